/*
 * Tests ZCActivity's article list. The first page has ten articles, a pull-up adds one more and a
 * footer, a row opens WebActivity on the article's page, and failed pulls keep the list and its
 * rows. It runs without chooseCity.
 */
package com.lj.propertygang.home.zc.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.utils.HTTPRequestUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ZCActivityTest extends ListTest {

	@Test
	public void articlesComeTenAPageAndOpenTheirPage() throws Exception {
		ZCActivity zc = launch(ZCActivity.class, new Intent(app, ZCActivity.class));
		final ListView list = list(zc);
		awaitReload(zc, null);
		assertEquals(10, list.getCount());
		assertEquals("公积金贷款额度调整", text(row(zc, 0), R.id.title));

		pull(zc, false);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFooterViewsCount() == 1;
			}
		});
		// ListView.getCount includes footer views, so the one footer is taken off to count 11
		// article rows.
		assertEquals(11, list.getCount() - 1);

		row(zc, 10).performClick();
		Intent page = shadowOf(zc).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("政策解读", page.getStringExtra("title"));
		// The eleventh row's URL ends with /11, and fetching it returns that article's text.
		assertTrue(page.getStringExtra("url").endsWith("/11"));
		assertTrue(HTTPRequestUtil.httGet(page.getStringExtra("url")).contains("物业费标准公示"));
	}

	/** After a failed first load a failed header pull keeps the list to pull again; a failed one keeps its rows. */
	@Test
	public void failedPullsKeepTheListAndItsRows() throws Exception {
		ZCActivity zc = openOffline(ZCActivity.class);
		ShadowToast.reset();
		// After the offline first load, an offline header pull still leaves lv visible, so an
		// online pull can then fill it with 10 rows.
		assertTrue(pullOffline(zc, true));
		awaitToast("请求失败");
		assertEquals(View.VISIBLE, zc.findViewById(R.id.lv).getVisibility());
		assertTrue(pull(zc, true));
		awaitRows(list(zc), 10);
		assertTrue(pullOffline(zc, true));
		assertEquals(10, adapter(zc).getCount());
	}
}
