/*
 * Tests VillageActivity, the community list. A row opens its detail, whose picture grid opens
 * ImagePagerActivity and whose six buttons open each listing screen with the community as keyword.
 * The list pages by ten, and its type, area and search filters reload page 1. Failed pulls keep
 * the rows and paging. Each test opens the screen through the private open, which calls chooseCity
 * first.
 */
package com.lj.propertygang.home.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.activity.ImagePagerActivity;
import com.lj.propertygang.home.officerent.activity.OfficeRentActivity;
import com.lj.propertygang.home.officesale.activity.OfficeSaleActivity;
import com.lj.propertygang.home.oldhouse.activity.OldHouseActivity;
import com.lj.propertygang.home.rental.activity.RentalActivity;
import com.lj.propertygang.home.shoprent.activity.ShopRentActivity;
import com.lj.propertygang.home.shopsale.activity.ShopSaleActivity;
import com.lj.propertygang.home.village.activity.VillageActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

public class VillageTest extends ListTest {

	private VillageActivity open() {
		chooseCity();
		return launch(VillageActivity.class, new Intent(app, VillageActivity.class));
	}

	@Test
	public void communityDetailShowsItAndOpensPicturesAndListings() throws Exception {
		VillageActivity v = open();
		// The first page holds 10 rows.
		awaitRows(list(v), 10);
		row(v, 0).performClick();
		final Activity info = follow(v);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return label(info, R.id.areaname).equals("望京花园");
			}
		});
		// The detail's fields are read after it loads: esfnum 2, and the build years joined into
		// one string.
		assertEquals("2", label(info, R.id.esfnum));
		assertEquals("1-6号楼 2003,7-12号楼 2005", label(info, R.id.jcnd));
		GridView gv = (GridView) info.findViewById(R.id.gv);
		// Clicking picture 1 starts ImagePagerActivity at index 1 with both picture URLs.
		gv.getAdapter().getView(1, null, gv).performClick();
		Intent pics = shadowOf(info).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals(1, pics.getIntExtra("image_index", 0));
		assertEquals(2, ((List<?>) pics.getSerializableExtra("image_urls")).size());
		// ids and lists pair by index: each button must start its listing screen with keyword set
		// to the community name and cityCode 1.
		int[] ids = { R.id.esfrl, R.id.zrl, R.id.spcsrl, R.id.spczrl, R.id.xcsrl, R.id.xczrl };
		Class<?>[] lists = { OldHouseActivity.class, RentalActivity.class, ShopSaleActivity.class,
				ShopRentActivity.class, OfficeSaleActivity.class, OfficeRentActivity.class };
		for (int i = 0; i < 6; i++) {
			click(info, ids[i]);
			Intent next = shadowOf(info).getNextStartedActivity();
			assertEquals(lists[i].getName(), next.getComponent().getClassName());
			assertEquals("望京花园", next.getStringExtra("keyword"));
			assertEquals("1", next.getStringExtra("cityCode"));
		}
	}

	/** Pages of 10; the type and area filters and a search each reload page 1 of the narrowed list. */
	@Test
	public void listPagesAndFiltersAndSearchReloadFromPageOne() throws Exception {
		VillageActivity v = open();
		ListView list = list(v);
		awaitRows(list, 10);
		pull(v, false);
		// Page 2 adds only 2 rows, 12 in all, fewer than a full page, and the footer appears.
		awaitRows(list, 12);
		assertEquals(1, list.getFooterViewsCount());

		Activity type = choose(v, R.id.lxrl);
		tap(type, R.id.lv, 2);
		// This screen takes picker results through returnResult rather than back.
		returnResult(v, type);
		awaitRows(list, 5);
		assertEquals("板楼", label(v, R.id.moretv));

		Activity area = choose(v, R.id.arearl);
		ListView lv1 = (ListView) area.findViewById(R.id.lv1);
		// The area picker loads 4 entries in its first column; picking entry 3 loads a second
		// column of 2, and sure applies the choice, labelled 东城区 with 4 rows.
		awaitRows(lv1, 4);
		lv1.getAdapter().getView(3, null, lv1).performClick();
		awaitRows((ListView) area.findViewById(R.id.lv2), 2);
		click(area, R.id.sure);
		returnResult(v, area);
		awaitRows(list, 4);
		assertEquals("东城区", label(v, R.id.areatv));

		Activity search = choose(v, R.id.searchRl);
		type(search, R.id.searchet, "南河");
		search.findViewById(R.id.searchet).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		returnResult(v, search);
		awaitRows(list, 1);
		assertEquals("南河苑", text(row(v, 0), R.id.name));
	}

	/** After the last page a filter reload pages again; a search that finds nothing shows no old rows. */
	@Test
	public void filterReloadAfterTheLastPagePagesAgainAndAnEmptyOneClearsTheRows() throws Exception {
		VillageActivity v = open();
		ListView list = list(v);
		awaitRows(list, 10);
		assertTrue(pull(v, false));
		awaitRows(list, 12);
		Activity type = choose(v, R.id.lxrl);
		// Type index 0 after the last page reloads page 1: back to 10 rows and no footer, and
		// another pull-up loads page 2 again.
		tap(type, R.id.lv, 0);
		returnResult(v, type);
		awaitRows(list, 10);
		assertEquals(0, list.getFooterViewsCount());
		assertTrue(pull(v, false));
		awaitRows(list, 12);

		Activity search = choose(v, R.id.searchRl);
		type(search, R.id.searchet, "无此小区");
		search.findViewById(R.id.searchet).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		returnResult(v, search);
		// A search with no hits toasts 无数据 and leaves 0 rows instead of the 12 shown before.
		awaitToast("无数据");
		assertEquals(0, adapter(v).getCount());
	}

	/** A failed pull keeps the shown rows and paging; the next pull-up asks for the same page. */
	@Test
	public void failedPullKeepsRowsAndPaging() throws Exception {
		VillageActivity v = open();
		ListView list = list(v);
		awaitRows(list, 10);
		assertTrue(pullOffline(v, true));
		awaitToast("请求失败");
		assertEquals(10, adapter(v).getCount());
		// An offline pull-up adds no rows and no footer, so paging has not advanced; the next
		// online pull-up then gives 12.
		assertTrue(pullOffline(v, false));
		assertEquals(10, adapter(v).getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertTrue(pull(v, false));
		awaitRows(list, 12);
	}
}
