/*
 * Checks the demo's pull-to-refresh list with synthetic drags. A pull-down past the header reloads
 * rows 0 to 20 and stamps the header with an update time. A pull-up at the end appends rows up to
 * 28 and then leaves further pull-ups inert. A drag shorter than the header starts nothing. Before
 * each test, open starts MainActivity afresh and measures the header so that drag distances scale
 * with it.
 */
package com.alnerio.ljia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(DemoRunner.class)
public class DemoTest {

	private PullToRefreshListView ptr;
	private ListView list;
	private TextView headerTime;
	private int headerHeight;

	@Before
	public void open() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ptr = (PullToRefreshListView) a.findViewById(R.id.camera_listview);
		list = ptr.getRefreshableView();
		headerTime = (TextView) ptr.findViewById(R.id.header_time);
		// The header's height is taken from the time label's parent. Asserting it positive keeps
		// the drags below from collapsing to zero.
		headerHeight = ((View) headerTime.getParent()).getHeight();
		assertTrue(headerHeight > 0);
	}

	/** Drags by dy (down is positive) and lets go. */
	private void pull(int dy) {
		long t = SystemClock.uptimeMillis();
		// For dy = 100 the y values are 200, 250, 300, 300: a press, two moves and a release at
		// the final point. A negative dy drags upward.
		int[] ys = { 200, 200 + dy / 2, 200 + dy, 200 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
	}

	private void waitForRefreshEnd() throws InterruptedException {
		// Polls at most 1000 times with 5 ms sleeps, about 5 s in all, idling the looper each
		// round so posted work can run. A refresh has ended once the scroll is back at 0.
		for (int i = 0; i < 1000 && ptr.getScrollY() != 0; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, ptr.getScrollY());
	}

	private void assertRows(int from, int to) {
		// Footers are excluded from the count, so rows from 0 to "to" mean to + 1 items, and each
		// item is its own index as a string.
		assertEquals(to + 1, list.getAdapter().getCount() - list.getFooterViewsCount());
		for (int i = from; i <= to; i++) {
			assertEquals("" + i, list.getAdapter().getItem(i));
		}
	}

	@Test
	public void opensWithRows_pullDownReloadsThemAndShowsTime() throws Exception {
		assertRows(0, 20);
		assertEquals("", headerTime.getText().toString());
		pull(headerHeight + 20);
		// While refreshing, the view holds a scroll of exactly -headerHeight, which keeps the
		// header fully in sight.
		assertEquals(-headerHeight, ptr.getScrollY());
		waitForRefreshEnd();
		assertRows(0, 20);
		assertTrue(headerTime.getText().toString(),
				headerTime.getText().toString().matches("上次更新时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void pullUpAtEndAddsLastPage_thenFooterPullsAreOff() throws Exception {
		list.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		pull(-(headerHeight + 20));
		assertTrue(ptr.getScrollY() > 0);
		waitForRefreshEnd();
		assertRows(0, 28);
		assertEquals(1, list.getFooterViewsCount());

		list.setSelection(29);
		shadowOf(Looper.getMainLooper()).idle();
		pull(-(headerHeight + 20));
		// After the last page, a second pull-up leaves the scroll at 0, so no load starts.
		assertEquals(0, ptr.getScrollY());
	}

	@Test
	public void pullShortOfHeaderStartsNothing() {
		pull(headerHeight - 10);
		assertEquals(0, ptr.getScrollY());
		shadowOf(Looper.getMainLooper()).idle();
		// Even after idling, the time label stays empty, which shows that no refresh ran.
		assertEquals("", headerTime.getText().toString());
	}
}
