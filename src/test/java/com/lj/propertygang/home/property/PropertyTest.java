package com.lj.propertygang.home.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.property.activity.PropertyActivity;
import com.lj.propertygang.utils.PreferenceKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class PropertyTest extends ListTest {

	private PropertyActivity open() throws Exception {
		chooseCity();
		PropertyActivity p = launch(PropertyActivity.class, new Intent(app, PropertyActivity.class));
		awaitRows(list(p), 10);
		return p;
	}

	@Test
	public void companyRowOpensItsDetail() throws Exception {
		PropertyActivity p = open();
		assertEquals("安居物业", text(row(p, 0), R.id.name));
		row(p, 0).performClick();
		final View info = follow(p).getWindow().getDecorView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.name).equals("安居物业");
			}
		});
		assertEquals("4", text(info, R.id.xq));
		assertEquals("010-5550101", text(info, R.id.mobile));
	}

	/** Pull-up adds the next page of 10 and, when short, ends paging; pull-down reloads page 1. */
	@Test
	public void pullsPageByTen() throws Exception {
		PropertyActivity p = open();
		ListView list = list(p);
		pull(p, false);
		awaitRows(list, 11);
		assertEquals(1, list.getFooterViewsCount());
		pull(p, true);
		awaitRows(list, 10);
		assertEquals(0, list.getFooterViewsCount());
	}

	/** A failed first load or pull keeps the list, its rows and its paging; the next pull loads. */
	@Test
	public void failedLoadsKeepTheListAndItsPaging() throws Exception {
		chooseCity();
		PropertyActivity p = openOffline(PropertyActivity.class);
		ListView list = list(p);
		assertTrue(pull(p, true));
		awaitRows(list, 10);
		ShadowToast.reset();
		assertTrue(pullOffline(p, true));
		awaitToast("请求失败");
		assertEquals(10, adapter(p).getCount());
		assertEquals(View.VISIBLE, p.findViewById(R.id.lv).getVisibility());
		assertTrue(pullOffline(p, false));
		assertEquals(10, adapter(p).getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertTrue(pull(p, false));
		awaitRows(list, 11);
	}

	/** A refresh that finds no company shows the tip and leaves the list to be pulled again. */
	@Test
	public void emptyRefreshShowsTheTipAndCanBePulledAgain() throws Exception {
		setPref(PreferenceKeys.cityid, "4"); // a city where no company is listed
		PropertyActivity p = launch(PropertyActivity.class, new Intent(app, PropertyActivity.class));
		awaitReload(p, null);
		assertTrue(pull(p, true));
		assertEquals(View.VISIBLE, p.findViewById(R.id.get_list_fail_tip_ly).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.lv).getVisibility());
		assertTrue(pull(p, true));
	}
}
