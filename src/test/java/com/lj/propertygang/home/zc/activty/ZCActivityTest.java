package com.lj.propertygang.home.zc.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.AppTest;
import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ZCActivityTest extends AppTest {

	@Test
	public void articlesComeTenAPageAndOpenTheirPage() throws Exception {
		ZCActivity zc = launch(ZCActivity.class, new Intent(app, ZCActivity.class));
		PullToRefreshListView ptr = (PullToRefreshListView) zc.findViewById(R.id.lv);
		final ListView list = ptr.getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(10, list.getCount());
		assertEquals("公积金贷款额度调整", text(list.getAdapter().getView(0, null, list), R.id.title));

		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		int[] ys = { 400, 300, 0, 0 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFooterViewsCount() == 1;
			}
		});
		assertEquals(11, list.getCount() - 1);

		list.getAdapter().getView(10, null, list).performClick();
		Intent page = shadowOf(zc).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("政策解读", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("/11"));
		assertTrue(HTTPRequestUtil.httGet(page.getStringExtra("url")).contains("物业费标准公示"));
	}
}
