package com.lj.propertygang.home.shoprent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.OfficeShopListTest;

import org.junit.Test;

public class ShopRentActivityTest extends OfficeShopListTest {

	@Test
	public void customSizeAndSearchFilterAndPullsPage() throws Exception {
		open(ShopRentActivity.class);
		assertPaging(21);
		click(list, R.id.sizerl);
		BaseActivity sel = (BaseActivity) follow(list);
		type(sel, R.id.minp, "50");
		type(sel, R.id.maxp, "100");
		click(sel, R.id.sure);
		back(sel);
		assertEquals("50㎡~100㎡", text(list.findViewById(R.id.sizerl), R.id.mjtv));
		assertAllIn(R.id.des, 50, 100);

		click(list, R.id.searchRl);
		BaseActivity search = (BaseActivity) follow(list);
		type(search, R.id.searchet, "中关村");
		search.findViewById(R.id.searchet).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		back(search);
		assertEquals("中关村", text(list.findViewById(R.id.titlerl), R.id.searchet));
		assertAllIn(R.id.des, 50, 100);
		for (int i = 0; i < rows(); i++) {
			assertTrue(text(row(i), R.id.xq).contains("中关村"));
		}
	}
}
