/*
 * Tests ShopSaleActivity. A custom price in 万 followed by a size preset narrows the list until it
 * empties. The sort codes written to order_type are compared across three listing screens. Failed
 * top-promotion orders show the server's message or an alert dialog. The shared failure, paging
 * and order-sign checks come last.
 */
package com.lj.propertygang.home.shopsale.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.oldhouse.activity.OldHouseActivity;
import com.lj.propertygang.home.rental.activity.RentalActivity;
import com.lj.propertygang.utils.PreferenceKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ShopSaleActivityTest extends ListTest {

	@Test
	public void pagesByTwenty() throws Exception {
		assertPages(ShopSaleActivity.class);
	}

	@Test
	public void customPriceInWanThenSizePreset() throws Exception {
		chooseCity();
		ShopSaleActivity a = open(ShopSaleActivity.class);
		Activity picker = choose(a, R.id.yzjrl);
		type(picker, R.id.minp, "400");
		type(picker, R.id.maxp, "500");
		click(picker, R.id.sure);
		back(a, picker);
		assertEquals("400~500万", label(a, R.id.sjtv));
		assertEquals(asList("望京花园 底商出售"), titles(a));

		picker = choose(a, R.id.sizerl);
		assertEquals("选择面积", label(picker, R.id.title));
		tap(picker, R.id.lv, 2);
		back(a, picker);
		// The 20-50平米 size preset combined with the 400~500万 price still in force matches nothing,
		// so the list empties and 无数据 is toasted.
		assertEquals("20-50平米", label(a, R.id.mjtv));
		assertEquals(Collections.emptyList(), titles(a));
		assertEquals("无数据", toast());
	}

	@Test
	public void sortCodesPerType() throws Exception {
		chooseCity();
		// Buttons run priceup, pricedown, mjup, mjdown, timedown; old house and rental use codes 4
		// and 5 for the size sorts, shop sale uses 6 and 7, and all three use 1 for timedown.
		assertSortCodes(open(OldHouseActivity.class), "2", "3", "4", "5", "1");
		assertSortCodes(open(RentalActivity.class), "2", "3", "4", "5", "1");
		assertSortCodes(open(ShopSaleActivity.class), "2", "3", "6", "7", "1");
	}

	private void assertSortCodes(Activity a, String... codes) throws Exception {
		int[] buttons = { R.id.priceup, R.id.pricedown, R.id.mjup, R.id.mjdown, R.id.timedown };
		for (int i = 0; i < 5; i++) {
			sort(a, buttons[i]);
			// order_type is private and held as a String, so it is read by reflection after each
			// sort click.
			assertEquals(codes[i], ReflectionHelpers.getField(a, "order_type"));
		}
	}

	@Test
	public void orderFailuresShowTheServerMsgOrClearLogin() throws Exception {
		chooseCity();
		login(newAccount(), "123456");
		ShopSaleActivity a = open(ShopSaleActivity.class);
		List<HouseBean> rows = ReflectionHelpers.getField(a, "mList");
		// Id 0 names no listing, so the order fails and the server's message 房源不存在 becomes the
		// toast.
		rows.get(0).id = "0";
		pay(a, 0);
		awaitToast("房源不存在");

		// With an unusable token the second order fails with an alert dialog instead of a toast.
		setPref(PreferenceKeys.token, "expired");
		pay(a, 1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		});
	}

	/**
	 * Clicks the row's yzdrl, then pay in the popup that click opens; the user is logged in first
	 * so the click opens the popup rather than login.
	 */
	private void pay(Activity a, int row) {
		row(a, row).findViewById(R.id.yzdrl).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pay).performClick();
	}

	@Test
	public void failedFirstLoadThenPullShowsThePage() throws Exception {
		setPref(PreferenceKeys.cityid, "3");
		assertPullAfterFailedFirstLoad(ShopSaleActivity.class);
	}

	@Test
	public void sortAfterTheLastPagePagesAgain() throws Exception {
		setPref(PreferenceKeys.cityid, "3");
		assertSortAfterLastPage(ShopSaleActivity.class);
	}

	@Test
	public void weChatOrderKeepsTheSlashesOfItsSign() throws Exception {
		assertEquals("q5/K+w==", weChatOrderSign(ShopSaleActivity.class));
	}
}
