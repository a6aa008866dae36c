/*
 * Runs the app as a phone would against its backend. The splash finishes within a second and opens
 * MainActivity, whose tab B hosts MineActivity. HomeActivity, opened from tab A's intent, fills
 * its two grids to match an index that the test fetches itself. A user denied the phone-state
 * permission can register, log in and see their mobile on the Mine screen.
 */
package com.lj.propertygang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lj.propertygang.home.activity.HomeActivity;
import com.lj.propertygang.home.bean.IndexRequestBean;
import com.lj.propertygang.mine.activity.MineActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.Urls;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

public class AppStartTest extends AppTest {

	@Test
	public void splashLeadsToTabsAndHomeShowsTheIndex() throws Exception {
		AppstartActivity splash = launch(AppstartActivity.class, new Intent(app, AppstartActivity.class));
		// By the time 1000 ms of looper time has passed, the splash must have finished itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(splash.isFinishing());
		MainActivity main = (MainActivity) follow(splash);
		Intent tabA = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("A")).getContentAsIntent();
		Intent tabB = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("B")).getContentAsIntent();
		assertEquals(MineActivity.class.getName(), tabB.getComponent().getClassName());

		// The city goes into preferences before Home launches, so Home finds one already chosen.
		chooseCity();
		// Tab content doesn't start under this host, so Home is launched from tab A's intent.
		final HomeActivity home = launch(HomeActivity.class, tabA);
		final GridView houses = (GridView) home.findViewById(R.id.esfgv);
		final GridView companies = (GridView) home.findViewById(R.id.wygv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return houses.getAdapter() != null && companies.getAdapter() != null;
			}
		});
		// District 1 matches the city id that chooseCity stored, so this fetch should return the
		// same index that Home shows.
		IndexRequestBean index = new Gson().fromJson(HTTPRequestUtil.httGet(Urls.index + "?uid=&_district=1"),
				IndexRequestBean.class);
		// Requiring more than one item in each list keeps the count checks below from passing
		// trivially.
		assertTrue(index.data.ershou.size() > 1 && index.data.wuye.size() > 1);
		assertEquals(index.data.ershou.size(), houses.getAdapter().getCount());
		assertEquals(index.data.wuye.size(), companies.getAdapter().getCount());
		// A house row's name label shows its title, while a company row's name label shows the
		// company's name.
		assertEquals(index.data.ershou.get(0).title, text(houses.getAdapter().getView(0, null, houses), R.id.name));
		assertEquals(index.data.wuye.get(0).name, text(companies.getAdapter().getView(0, null, companies), R.id.name));
	}

	@Test
	public void aUserWhoDeniedPhoneStateLogsInAndSeesMine() throws Exception {
		// The permission is denied both on the application and on the TelephonyManager shadow, so
		// reading phone state fails by either path.
		shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		String mobile = newAccount();
		login(mobile, "123456");
		final MineActivity mine = launch(MineActivity.class, new Intent(app, MineActivity.class));
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The Mine screen fills its name label later, and that label shows the mobile.
				return mobile.equals(text(mine.getWindow().getDecorView(), R.id.name));
			}
		});
	}
}
