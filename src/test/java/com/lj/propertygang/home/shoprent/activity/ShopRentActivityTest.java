/*
 * Checks that ShopRentActivity's custom size range narrows and pages the list, and that a keyword
 * search after it keeps the range. The shared failure, paging and order-sign checks follow.
 */
package com.lj.propertygang.home.shoprent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;

import org.junit.Test;

public class ShopRentActivityTest extends ListTest {

	@Test
	public void customSizeAndSearchFilterAndPullsPage() throws Exception {
		chooseCity();
		ShopRentActivity a = open(ShopRentActivity.class);
		assertPages(a);
		Activity sel = choose(a, R.id.sizerl);
		// Size bounds are typed in square metres; 50 and 100 show as 50㎡~100㎡ and bound every des
		// row.
		type(sel, R.id.minp, "50");
		type(sel, R.id.maxp, "100");
		click(sel, R.id.sure);
		back(a, sel);
		assertEquals("50㎡~100㎡", text(a.findViewById(R.id.sizerl), R.id.mjtv));
		assertAllIn(a, R.id.des, 50, 100);

		Activity search = choose(a, R.id.searchRl);
		type(search, R.id.searchet, "中关村");
		// Enter in searchet submits the typed keyword; no hit is picked here, unlike the old house
		// search.
		search.findViewById(R.id.searchet).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		back(a, search);
		assertEquals("中关村", text(a.findViewById(R.id.titlerl), R.id.searchet));
		// The search keeps the size filter: rows still fall in 50 to 100, and each xq contains the
		// keyword.
		assertAllIn(a, R.id.des, 50, 100);
		for (int i = 0; i < adapter(a).getCount(); i++) {
			assertTrue(text(row(a, i), R.id.xq).contains("中关村"));
		}
	}

	@Test
	public void failedFirstLoadThenPullShowsThePage() throws Exception {
		chooseCity();
		assertPullAfterFailedFirstLoad(ShopRentActivity.class);
	}

	@Test
	public void sortAfterTheLastPagePagesAgain() throws Exception {
		chooseCity();
		assertSortAfterLastPage(ShopRentActivity.class);
	}

	@Test
	public void weChatOrderKeepsTheSlashesOfItsSign() throws Exception {
		assertEquals("q5/K+w==", weChatOrderSign(ShopRentActivity.class));
	}
}
