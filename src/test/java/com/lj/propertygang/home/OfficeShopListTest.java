package com.lj.propertygang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.AppTest;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;

import java.util.concurrent.Callable;

/** An office or shop list screen as its user drives it: open it, pull it, pick a filter, read its rows. */
public abstract class OfficeShopListTest extends AppTest {
	protected BaseActivity list;
	protected PullToRefreshListView ptr;
	protected ListView lv;

	/** Opens the screen as the home buttons do (北京, empty keyword) and waits for page 1. */
	protected <T extends BaseActivity> T open(Class<T> cls) throws Exception {
		chooseCity();
		T a = launch(cls, new Intent(app, cls).putExtra("keyword", ""));
		list = a;
		ptr = (PullToRefreshListView) a.findViewById(R.id.lv);
		lv = ptr.getRefreshableView();
		awaitLoaded();
		return a;
	}

	/** Waits until the "正在获取" dialog of a reload is gone. */
	protected void awaitLoaded() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.mDialog == null && lv.getAdapter() != null;
			}
		});
	}

	protected static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	protected int rows() {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	protected View row(int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The leading number of a text of row i, e.g. 50 of "50㎡•中层". */
	protected double num(int i, int id) {
		return Double.parseDouble(text(row(i), id).split("[^0-9.]")[0]);
	}

	protected void assertAllIn(int id, double min, double max) {
		assertTrue(rows() > 0);
		for (int i = 0; i < rows(); i++) {
			assertTrue(text(row(i), id), num(i, id) >= min && num(i, id) <= max);
		}
	}

	/** Returns a picker's result to the list and waits for the reload. */
	protected void back(BaseActivity picker) throws Exception {
		assertTrue(picker.isFinishing());
		returnResult(list, picker);
		awaitLoaded();
	}

	/** Drags the list by dy (down is positive) and lets go, then waits until the rows number n. */
	protected void pull(int dy, final int n) throws Exception {
		lv.setSelection(dy > 0 ? 0 : rows() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		int[] ys = { 200, 200 + dy / 2, 200 + dy, 200 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ptr.getScrollY() == 0 && rows() == n;
			}
		});
	}

	/** Page 1 is full (20 rows); pull up adds the short page 2 and the no-more footer; pull down reloads page 1. */
	protected void assertPaging(int all) throws Exception {
		assertEquals(20, rows());
		pull(-800, all);
		assertEquals(1, lv.getFooterViewsCount());
		pull(800, 20);
		assertEquals(0, lv.getFooterViewsCount());
		assertTrue(text(ptr, com.alnerio.ljia.R.id.header_time).matches(".*:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
