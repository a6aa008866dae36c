package com.lj.propertygang.home.village;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.AppTest;
import com.lj.propertygang.R;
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

public class VillageTest extends AppTest {

	/** Waits until the list shows n rows (the no-more footer aside). */
	public static void rows(final ListView list, final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == n;
			}
		});
	}

	/** The user drags the list by dy (down is positive) from its end or top, and lets go. */
	public static void pull(PullToRefreshListView ptr, int dy) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		int[] a = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, a[i], 100, 300 + dy * Math.min(i, 2) / 2, 0));
		}
	}

	private VillageActivity open() {
		chooseCity();
		return launch(VillageActivity.class, new Intent(app, VillageActivity.class));
	}

	@Test
	public void communityDetailShowsItAndOpensPicturesAndListings() throws Exception {
		VillageActivity v = open();
		ListView list = ((PullToRefreshListView) v.findViewById(R.id.lv)).getRefreshableView();
		rows(list, 10);
		list.getAdapter().getView(0, null, list).performClick();
		final Activity info = follow(v);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(info.getWindow().getDecorView(), R.id.areaname).equals("望京花园");
			}
		});
		assertEquals("2", text(info.getWindow().getDecorView(), R.id.esfnum));
		assertEquals("1-6号楼 2003,7-12号楼 2005", text(info.getWindow().getDecorView(), R.id.jcnd));
		GridView gv = (GridView) info.findViewById(R.id.gv);
		gv.getAdapter().getView(1, null, gv).performClick();
		Intent pics = shadowOf(info).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals(1, pics.getIntExtra("image_index", 0));
		assertEquals(2, ((List<?>) pics.getSerializableExtra("image_urls")).size());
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
		PullToRefreshListView ptr = (PullToRefreshListView) v.findViewById(R.id.lv);
		ListView list = ptr.getRefreshableView();
		rows(list, 10);
		pull(ptr, -250);
		rows(list, 12);
		assertEquals(1, list.getFooterViewsCount());

		click(v, R.id.lxrl);
		Activity type = follow(v);
		ListView types = (ListView) type.findViewById(R.id.lv);
		types.getAdapter().getView(2, null, types).performClick();
		returnResult(v, type);
		rows(list, 5);
		assertEquals("板楼", text(v.getWindow().getDecorView(), R.id.moretv));

		click(v, R.id.arearl);
		final Activity area = follow(v);
		final ListView lv1 = (ListView) area.findViewById(R.id.lv1);
		rows(lv1, 4);
		lv1.getAdapter().getView(3, null, lv1).performClick();
		rows((ListView) area.findViewById(R.id.lv2), 2);
		click(area, R.id.sure);
		returnResult(v, area);
		rows(list, 4);
		assertEquals("东城区", text(v.getWindow().getDecorView(), R.id.areatv));

		click(v, R.id.searchRl);
		Activity search = follow(v);
		type(search, R.id.searchet, "南河");
		search.findViewById(R.id.searchet).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		returnResult(v, search);
		rows(list, 1);
		assertEquals("南河苑", text(list.getAdapter().getView(0, null, list), R.id.name));
	}
}
