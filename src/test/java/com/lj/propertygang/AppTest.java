package com.lj.propertygang;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.Urls;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.URI;
import java.util.concurrent.Callable;

/** The host's part for the app's tests: the phone, its user's taps and permissions, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void grantPermissions() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.WRITE_EXTERNAL_STORAGE, permission.READ_PHONE_STATE,
				permission.CALL_PHONE);
	}

	/** Runs the main looper until the condition holds (the app's threads post to it), at most 10 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Takes the backend stand-in off the network, as a phone without a connection finds it, or puts it back. */
	public static void network(boolean up) throws Exception {
		// The stand-in that the run started is the one the JVM's own class loader holds, not the sandbox's copy.
		Class<?> backend = ClassLoader.getSystemClassLoader().loadClass("backend.Backend");
		if (up) {
			backend.getMethod("start", int.class).invoke(null, URI.create(System.getProperty("propertygang.url")).getPort());
		} else {
			backend.getMethod("stop").invoke(null);
		}
	}

	@After
	public void networkBack() throws Exception {
		network(true);
	}

	/** Starts an activity as the system would, through onResume. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that the given one asked the system to start, now started. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	public static void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public String pref(String key) {
		return (String) PreferencesUtils.getPfValue(app, key, "String");
	}

	public void setPref(String key, String value) {
		PreferencesUtils.setPfValue(app, key, value, "String");
	}

	/** The verify code that the backend stand-in sent to this mobile, read as its user reads the SMS. */
	public static String sms(String mobile) throws Exception {
		return new String(Files.readAllBytes(Paths.get(System.getProperty("propertygang.sms"), mobile + ".txt")),
				"UTF-8").trim();
	}

	/** Chooses a city as CityActivity would store it (id 1 is 北京 in the stand-in's data). */
	public void chooseCity() {
		setPref(PreferenceKeys.cityid, "1");
		setPref(PreferenceKeys.cityname, "北京");
		setPref(PreferenceKeys.cityrealname, "北京");
	}

	private static int accounts;

	/** Registers a new mobile with the backend stand-in (password 123456), for tests that change an account. */
	public static String newAccount() throws Exception {
		String mobile = String.format("139%08d", (System.currentTimeMillis() * 100 + accounts++) % 100000000L);
		HTTPRequestUtil.httGet(Urls.getverifycode + "?uid=&mobile=" + mobile + "&type=reg");
		PostUtil.post(Urls.register + "?uid=", "mobile=" + mobile + "&verifyCode=" + sms(mobile) + "&password=123456");
		return mobile;
	}

	/** Logs in through LoginActivity's password tab, as its user would. */
	public void login(String mobile, String password) throws Exception {
		logIn(launch(LoginActivity.class, new Intent(app, LoginActivity.class)), mobile, password);
	}

	/** Logs in on an open LoginActivity through its password tab, as its user would. */
	public static void logIn(final LoginActivity login, String mobile, String password) throws Exception {
		click(login, R.id.psdrl);
		type(login, R.id.phone, mobile);
		type(login, R.id.password, password);
		click(login, R.id.login);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}
}
