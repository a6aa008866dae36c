/*
 * Tests OldHouseActivity's filters: a house type preset, a price preset followed by a custom
 * range, more-filters with their count, and a search hit. Each one reloads the list, which is
 * checked by its titles. It also covers top promotion, where a pinned row only toasts and a
 * logged-out user logs in before the pay popup. It ends with the failure, paging and order-sign
 * checks shared through ListTest.
 */
package com.lj.propertygang.home.oldhouse.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

public class OldHouseActivityTest extends ListTest {

	@Test
	public void pagesByTwenty() throws Exception {
		assertPages(OldHouseActivity.class);
	}

	@Test
	public void houseTypeReloadsWithRooms() throws Exception {
		chooseCity();
		OldHouseActivity a = open(OldHouseActivity.class);
		Activity picker = choose(a, R.id.hxrl);
		// Index 2 of the house type list is 二室, and the list reloads down to the one matching
		// listing.
		tap(picker, R.id.lv, 2);
		back(a, picker);
		assertEquals("二室", label(a, R.id.hxtv));
		assertEquals(asList("望京花园 南北通透两居"), titles(a));
	}

	@Test
	public void pricePickerTemplateAndCustomRangeInWan() throws Exception {
		chooseCity();
		OldHouseActivity a = open(OldHouseActivity.class);
		Activity picker = choose(a, R.id.sjrl);
		// The preset at index 2 is 200-400万; the custom range chosen after it replaces the preset,
		// giving 500~900万 and two listings in list order.
		tap(picker, R.id.lv, 2);
		back(a, picker);
		assertEquals("200-400万", label(a, R.id.sjtv));
		assertEquals(asList("五道口 小户型一居"), titles(a));

		picker = choose(a, R.id.sjrl);
		type(picker, R.id.minp, "500");
		type(picker, R.id.maxp, "900");
		click(picker, R.id.sure);
		back(a, picker);
		assertEquals("500~900万", label(a, R.id.sjtv));
		assertEquals(asList("望京花园 南北通透两居", "中关村 精装三居"), titles(a));
	}

	@Test
	public void moreFiltersShowTheirCount() throws Exception {
		chooseCity();
		OldHouseActivity a = open(OldHouseActivity.class);
		Activity picker = choose(a, R.id.morerl);
		// One grid tag plus a size range count as two filters, shown as 更多(2).
		tap(picker, R.id.dtgv, 1);
		type(picker, R.id.minsize, "40");
		type(picker, R.id.maxsize, "100");
		click(picker, R.id.sure);
		back(a, picker);
		assertEquals("更多(2)", label(a, R.id.moretv));
		assertEquals(asList("五道口 小户型一居"), titles(a));
	}

	@Test
	public void searchReloadsWithTheChosenHit() throws Exception {
		chooseCity();
		OldHouseActivity a = open(OldHouseActivity.class);
		Activity search = choose(a, R.id.searchRl);
		type(search, R.id.searchet, "中关村");
		final ListView hits = (ListView) search.findViewById(R.id.lv);
		// Search hits arrive asynchronously, so the test waits for a non-empty adapter before
		// clicking the first hit's r1 view.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return hits.getAdapter() != null && hits.getAdapter().getCount() > 0;
			}
		});
		hits.getAdapter().getView(0, null, hits).findViewById(R.id.r1).performClick();
		back(a, search);
		// The chosen hit's name, 中关村小区, fills the search field, and the list narrows to one
		// listing.
		assertEquals("中关村小区", label(a, R.id.searchet));
		assertEquals(asList("中关村 精装三居"), titles(a));
	}

	@Test
	public void topPromotion_pinnedToasts_loggedOutLogsInThenAlipayAnswersUnpaid() throws Exception {
		chooseCity();
		final OldHouseActivity a = open(OldHouseActivity.class);
		// mList is private, so ReflectionHelpers reaches it; setting expireTime to 1 on row 0 is
		// enough for its click to be treated as pinned, with no server change.
		List<HouseBean> rows = ReflectionHelpers.getField(a, "mList");
		rows.get(0).expireTime = 1;
		row(a, 0).findViewById(R.id.yzdrl).performClick();
		assertEquals("该信息已置顶", toast());

		row(a, 1).findViewById(R.id.yzdrl).performClick();
		// Unlike peek, get removes the login intent from the queue, and launch then starts
		// LoginActivity from it directly.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		LoginActivity login = launch(LoginActivity.class, started.intent);
		logIn(login, newAccount(), "123456");
		// Returning the login result opens the pay popup for row 1 without another click.
		returnResult(a, login);

		PopupWindow pay = shadowOf(app).getLatestPopupWindow();
		assertTrue(pay.isShowing());
		assertEquals("15.0元", text(pay.getContentView(), R.id.price));
		pay.getContentView().findViewById(R.id.zfbimg).performClick();
		pay.getContentView().findViewById(R.id.pay).performClick();
		awaitToast("支付失败");
	}

	@Test
	public void failedFirstLoadThenPullShowsThePage() throws Exception {
		// This test and the next set cityid 3 directly instead of calling chooseCity.
		setPref(PreferenceKeys.cityid, "3");
		assertPullAfterFailedFirstLoad(OldHouseActivity.class);
	}

	@Test
	public void sortAfterTheLastPagePagesAgain() throws Exception {
		setPref(PreferenceKeys.cityid, "3");
		assertSortAfterLastPage(OldHouseActivity.class);
	}

	@Test
	public void weChatOrderKeepsTheSlashesOfItsSign() throws Exception {
		assertEquals("q5/K+w==", weChatOrderSign(OldHouseActivity.class));
	}
}
