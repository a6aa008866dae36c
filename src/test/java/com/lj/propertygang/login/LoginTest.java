/*
 * Exercises login through LoginActivity. It covers SMS-code login with the send button's
 * countdown, the stored login preferences, and the push id reaching the account. It checks fields
 * and server messages in both code and password modes, resets a password through
 * ForgetPsdActivity, and follows the user agreement links. Account state is read back through
 * info, which calls user/getinfo with the stored token.
 */
package com.lj.propertygang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.lj.propertygang.AppTest;
import com.lj.propertygang.MainActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.register.RegisterActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.Urls;

import org.junit.Test;

import java.time.Duration;

public class LoginTest extends AppTest {

	/** The account as user/getinfo answers it for this token (its code and data). */
	public static JsonObject info(String token) {
		// The query leaves uid empty and passes the token to httGet; the reply body is parsed as
		// one JSON object.
		return JsonParser.parseString(HTTPRequestUtil.httGet(Urls.getinfo + "?uid=", token)).getAsJsonObject();
	}

	@Test
	public void smsCodeLoginCountsDownStoresTheLoginAndSendsThePushId() throws Exception {
		launch(MainActivity.class, new Intent(app, MainActivity.class));
		String mobile = newAccount();
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		Button yzm = (Button) login.findViewById(R.id.yzmbtn);
		type(login, R.id.phone, mobile);
		click(login, R.id.yzmbtn);
		// The regex matches the countdown while it reads 50 to 59 seconds, which shows the code
		// was sent and counting has begun.
		await(() -> yzm.getText().toString().matches("重新获取\\(5\\dS\\)"));
		assertEquals("发送成功", toast());
		assertFalse(yzm.isClickable());
		// Advancing the main looper's clock by 60 seconds runs the whole countdown, after which
		// the button reads 重新获取 again and accepts clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", yzm.getText().toString());
		assertTrue(yzm.isClickable());

		// In code mode the password field takes the SMS code, fetched for the new account with
		// sms.
		type(login, R.id.password, sms(mobile));
		click(login, R.id.login);
		await(login::isFinishing);
		// The activity finishes with result code 1, isLogin becomes 1, and the stored uid matches
		// the uid info reports for the stored token.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("1", pref(PreferenceKeys.isLogin));
		JsonObject user = info(pref(PreferenceKeys.token)).getAsJsonObject("data");
		assertEquals(mobile, user.get("mobile").getAsString());
		assertEquals(user.get("uid").getAsString(), pref(PreferenceKeys.uid));
		String clientId = PushManager.getInstance().getClientid(app);
		// The push id reaches the account some time after login, so the test waits for push_token
		// to appear before comparing it to PushManager's client id.
		await(() -> info(pref(PreferenceKeys.token)).getAsJsonObject("data").has("push_token"));
		assertEquals(clientId, info(pref(PreferenceKeys.token)).getAsJsonObject("data").get("push_token").getAsString());
	}

	@Test
	public void loginChecksTheFieldsAndShowsTheServersAnswer() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(login, R.id.phone, "");
		click(login, R.id.yzmbtn);
		assertEquals("请输入手机号", toast());
		click(login, R.id.login);
		assertEquals("请输入手机号", toast());
		// 10000000000 is not a registered number, so sending a code brings back 该手机号未注册.
		type(login, R.id.phone, "10000000000");
		click(login, R.id.yzmbtn);
		await(() -> "该手机号未注册".equals(toast()));
		type(login, R.id.phone, "13800000001");
		click(login, R.id.login);
		assertEquals("请输入验证码", toast());
		// A wrong code passes the local checks and is rejected only by the server.
		type(login, R.id.password, "000000");
		click(login, R.id.login);
		await(() -> "验证码错误".equals(toast()));

		// psdrl switches to password mode; with an empty phone the prompt there is 请输入用户名 rather
		// than 请输入手机号.
		click(login, R.id.psdrl);
		click(login, R.id.login);
		assertEquals("请输入密码", toast());
		type(login, R.id.password, "wrong");
		click(login, R.id.login);
		await(() -> "手机号或密码错误".equals(toast()));
		type(login, R.id.phone, "");
		click(login, R.id.login);
		assertEquals("请输入用户名", toast());
		assertFalse(login.isFinishing());
		// No failed attempt may finish the activity or mark the user logged in.
		assertFalse("1".equals(pref(PreferenceKeys.isLogin)));
	}

	@Test
	public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
		String mobile = newAccount();
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		// The forget link is reached after switching to password mode.
		click(login, R.id.psdrl);
		click(login, R.id.forgetpsd);
		ForgetPsdActivity forget = (ForgetPsdActivity) follow(login);
		type(forget, R.id.phoneEt, mobile);
		click(forget, R.id.getJYMBtn);
		await(() -> "发送成功".equals(toast()));
		type(forget, R.id.password, sms(mobile));
		type(forget, R.id.password1, "abc789");
		type(forget, R.id.password2, "abc789");
		click(forget, R.id.save);
		await(forget::isFinishing);
		assertEquals("找回成功", toast());
		// Logging in with the new password shows the reset took effect.
		login(mobile, "abc789");
		assertEquals("1", pref(PreferenceKeys.isLogin));
	}

	@Test
	public void forgotPasswordChecksTheFieldsAndTheCode() throws Exception {
		ForgetPsdActivity forget = launch(ForgetPsdActivity.class, new Intent(app, ForgetPsdActivity.class));
		click(forget, R.id.getJYMBtn);
		assertEquals("请输入手机号", toast());
		type(forget, R.id.phoneEt, "13800000001");
		click(forget, R.id.save);
		assertEquals("请输入验证码", toast());
		type(forget, R.id.password, "000000");
		type(forget, R.id.password1, "abc789");
		// A mismatched second password is caught locally before any request; once it matches, the
		// wrong code is rejected by the server.
		type(forget, R.id.password2, "abc780");
		click(forget, R.id.save);
		assertEquals("两次输入密码不一致", toast());
		type(forget, R.id.password2, "abc789");
		click(forget, R.id.save);
		await(() -> "验证码错误".equals(toast()));
		assertFalse(forget.isFinishing());
	}

	@Test
	public void userAgreementOpensWebActivityFromLoginAndRegister() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		click(login, R.id.xybtn);
		Activity web = follow(login);
		assertTrue(web instanceof WebActivity);
		assertEquals("用户协议", text(web.getWindow().getDecorView(), R.id.titletv));
		// The register screen opened from login has its own agreement button leading to the same
		// page.
		click(login, R.id.register);
		RegisterActivity register = (RegisterActivity) follow(login);
		click(register, R.id.xybtn);
		web = follow(register);
		assertEquals("用户协议", text(web.getWindow().getDecorView(), R.id.titletv));
	}
}
