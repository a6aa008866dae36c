/*
 * Covers RentalActivity. A rent preset and the more-filters each reload the list. A WeChat
 * top-promotion order adds no toast and sets flag, which the back button clears. The failure,
 * paging and order-sign checks are shared through ListTest.
 */
package com.lj.propertygang.home.rental.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.utils.PreferenceKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class RentalActivityTest extends ListTest {

	@Test
	public void pagesByTwenty() throws Exception {
		assertPages(RentalActivity.class);
	}

	@Test
	public void rentPresetReloadsWithItsRange() throws Exception {
		chooseCity();
		RentalActivity a = open(RentalActivity.class);
		Activity picker = choose(a, R.id.sjrl);
		assertEquals("选择价格", label(picker, R.id.title));
		// Index 5 in the rent list is 3000-4000元, and only one listing falls in it.
		tap(picker, R.id.lv, 5);
		back(a, picker);
		assertEquals("3000-4000元", label(a, R.id.sjtv));
		assertEquals(asList("中关村 合租主卧"), titles(a));
	}

	@Test
	public void moreFiltersForRent() throws Exception {
		chooseCity();
		RentalActivity a = open(RentalActivity.class);
		Activity picker = choose(a, R.id.morerl);
		// A single grid tag with no size range counts as one filter, 更多(1).
		tap(picker, R.id.dtgv, 1);
		click(picker, R.id.sure);
		back(a, picker);
		assertEquals("更多(1)", label(a, R.id.moretv));
		assertEquals(asList("中关村 合租主卧"), titles(a));
	}

	@Test
	public void topPromotionByWeChatReportsNothing() throws Exception {
		chooseCity();
		login(newAccount(), "123456");
		final RentalActivity a = open(RentalActivity.class);
		row(a, 0).findViewById(R.id.yzdrl).performClick();
		PopupWindow pay = shadowOf(app).getLatestPopupWindow();
		assertEquals("15.0元", text(pay.getContentView(), R.id.price));
		// The toast count taken before pay lets the test show that sending the WeChat order adds
		// no toast.
		int toasts = ShadowToast.shownToastCount();
		pay.getContentView().findViewById(R.id.pay).performClick();
		// a.flag turns true some time after pay and is false again once back is clicked.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.flag;
			}
		});
		assertEquals(toasts, ShadowToast.shownToastCount());
		click(a, R.id.back);
		assertFalse(a.flag);
	}

	@Test
	public void failedFirstLoadThenPullShowsThePage() throws Exception {
		setPref(PreferenceKeys.cityid, "3");
		assertPullAfterFailedFirstLoad(RentalActivity.class);
	}

	@Test
	public void sortAfterTheLastPagePagesAgain() throws Exception {
		setPref(PreferenceKeys.cityid, "3");
		assertSortAfterLastPage(RentalActivity.class);
	}

	@Test
	public void weChatOrderKeepsTheSlashesOfItsSign() throws Exception {
		assertEquals("q5/K+w==", weChatOrderSign(RentalActivity.class));
	}
}
