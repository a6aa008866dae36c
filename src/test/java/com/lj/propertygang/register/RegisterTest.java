/*
 * Robolectric tests of registration: a full sign-up using the SMS code, the field checks and
 * server errors shown as toasts, and a password with form-special and non-ASCII characters. Codes
 * come from the inherited sms helper, and success is proved by logging in with the new password.
 */
package com.lj.propertygang.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.lj.propertygang.AppTest;
import com.lj.propertygang.R;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.Urls;

import org.junit.Test;

import java.util.HashMap;

public class RegisterTest extends AppTest {

	@Test
	public void registerThenLoginWithTheNewPassword() throws Exception {
		// Builds an 11-digit number from a 3-digit prefix and the clock's last 8 digits. For
		// example, 1700000012345678 ms gives 13712345678, so reruns get new numbers.
		String mobile = String.format("137%08d", System.currentTimeMillis() % 100000000L);
		RegisterActivity register = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
		Button yzm = (Button) register.findViewById(R.id.yzmbtn);
		type(register, R.id.phone, mobile);
		click(register, R.id.yzmbtn);
		// Waits until the button shows a countdown label, a 5, one digit and S, before the sent
		// code is read.
		await(() -> yzm.getText().toString().matches("5\\dS"));
		type(register, R.id.password, sms(mobile));
		type(register, R.id.password1, "pw2468");
		type(register, R.id.password2, "pw2468");
		click(register, R.id.register);
		await(register::isFinishing);
		assertEquals("注册成功", toast());
		login(mobile, "pw2468");
		assertEquals("1", pref(PreferenceKeys.isLogin));
	}

	@Test
	public void registerChecksTheFieldsAndShowsTheServersAnswer() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
		type(register, R.id.phone, "10000000001");
		// The checks fire in field order, one toast per click: code, password, confirmation,
		// match. Only the last step reaches the server.
		click(register, R.id.register);
		assertEquals("请输入验证码", toast());
		type(register, R.id.password, "000000");
		click(register, R.id.register);
		assertEquals("请输入密码", toast());
		type(register, R.id.password1, "pw2468");
		click(register, R.id.register);
		assertEquals("请输入确认密码", toast());
		type(register, R.id.password2, "pw2460");
		click(register, R.id.register);
		assertEquals("两次输入密码不一致", toast());
		type(register, R.id.password2, "pw2468");
		click(register, R.id.register);
		await(() -> "验证码错误".equals(toast()));

		type(register, R.id.phone, "13800000001");
		click(register, R.id.yzmbtn);
		// An already registered number is refused by the server. The button keeps its original
		// label, so no countdown started, and the screen stays open.
		await(() -> "该手机号已注册".equals(toast()));
		assertEquals("获取验证码", text(register.getWindow().getDecorView(), R.id.yzmbtn));
		assertFalse(register.isFinishing());
	}

	@Test
	public void aPasswordWithSymbolsIsKeptAsTyped() throws Exception {
		String mobile = String.format("136%08d", System.currentTimeMillis() % 100000000L);
		// Holds &, +, = and %, which a form body must encode, plus a non-ASCII character.
		String password = "a&b+c=d%密";
		RegisterActivity register = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
		type(register, R.id.phone, mobile);
		click(register, R.id.yzmbtn);
		await(() -> !register.findViewById(R.id.yzmbtn).isClickable());
		type(register, R.id.password, sms(mobile));
		type(register, R.id.password1, password);
		type(register, R.id.password2, password);
		click(register, R.id.register);
		await(register::isFinishing);
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("mobile", mobile);
		form.put("ltype", "pwd");
		form.put("password", password);
		// Logs in directly through PostUtil with the raw password and expects the quoted success
		// code, proving the server stored it as typed.
		assertTrue(PostUtil.post(Urls.login + "?uid=", form, null, null).contains("\"100000\""));
		login(mobile, password);
		assertEquals("1", pref(PreferenceKeys.isLogin));
	}
}
