package com.lj.propertygang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ljia.widget.pulltorefresh.LoadingLayout;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.AppTest;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.Urls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The host's part for the list screens' tests: opening a list, its user's pulls, and the rows it shows. */
public abstract class ListTest extends AppTest {

	/** Opens a list screen as Home does (keyword "") and waits for its first page. */
	public <T extends Activity> T open(Class<T> cls) throws Exception {
		T a = launch(cls, new Intent(app, cls).putExtra("keyword", ""));
		awaitReload(a, null);
		return a;
	}

	/** Opens a list screen as Home does while the phone has no connection, and waits until its first load has failed. */
	public <T extends BaseActivity> T openOffline(Class<T> cls) throws Exception {
		network(false);
		final T a = launch(cls, new Intent(app, cls).putExtra("keyword", ""));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.mDialog == null;
			}
		});
		network(true);
		return a;
	}

	/** A pull (as pull) while the phone has no connection; true if it started a load. */
	public static boolean pullOffline(Activity a, boolean down) throws Exception {
		network(false);
		try {
			return pull(a, down);
		} finally {
			network(true);
		}
	}

	public static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
	}

	public static ListAdapter adapter(Activity a) {
		ListAdapter ad = list(a).getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Waits until the screen has set a new adapter in place of the given one (a reload from page 1). */
	public static void awaitReload(final Activity a, final ListAdapter old) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(a) != null && adapter(a) != old;
			}
		});
	}

	/** Waits until the list shows n rows (the no-more footer aside). */
	public static void awaitRows(final ListView list, final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == n;
			}
		});
	}

	public static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a filter button of the list screen and returns the picker that it opened. */
	public static Activity choose(Activity a, int id) throws Exception {
		click(a, id);
		return follow(a);
	}

	/** Hands the finished picker's result back to the list screen and waits for its reload. */
	public static void back(Activity a, Activity picker) throws Exception {
		assertTrue(picker.isFinishing());
		ListAdapter old = adapter(a);
		returnResult(a, picker);
		awaitReload(a, old);
	}

	/** Taps row pos of a picker's list or grid, once it has rows. */
	public static void tap(Activity picker, int id, final int pos) throws Exception {
		final AdapterView<?> v = (AdapterView<?>) picker.findViewById(id);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return v.getAdapter() != null && v.getAdapter().getCount() > pos;
			}
		});
		v.getAdapter().getView(pos, null, v).performClick();
	}

	public static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	public static View row(Activity a, int i) {
		return adapter(a).getView(i, null, list(a));
	}

	public static List<String> titles(Activity a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < adapter(a).getCount(); i++) {
			l.add(text(row(a, i), R.id.name));
		}
		return l;
	}

	/** Drags the list down (or, scrolled to its end, up) past its header or footer and lets go; true if it loaded. */
	public static boolean pull(Activity a, boolean down) throws Exception {
		final PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv);
		list(a).setSelection(down ? 0 : list(a).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		int h = 0;
		for (LoadingLayout l : ptr.getLoadingLayoutProxy(true, true).getLayouts()) {
			h = Math.max(h, l.getHeight());
		}
		int dy = down ? h + 20 : -h - 20;
		long t = SystemClock.uptimeMillis();
		int[] ys = { 300, 300 + dy / 2, 300 + dy, 300 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		if (ptr.getScrollY() == 0) {
			return false;
		}
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ptr.getScrollY() == 0;
			}
		});
		return true;
	}

	/** Taps a button of the list's sort popup and waits for the reload. */
	public void sort(Activity a, int button) throws Exception {
		click(a, R.id.order);
		ListAdapter old = adapter(a);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		awaitReload(a, old);
	}

	/** The leading number of a text of row i, e.g. 50 of "50㎡•中层". */
	public static double num(Activity a, int i, int id) {
		return Double.parseDouble(text(row(a, i), id).split("[^0-9.]")[0]);
	}

	public static void assertAllIn(Activity a, int id, double min, double max) {
		assertTrue(adapter(a).getCount() > 0);
		for (int i = 0; i < adapter(a).getCount(); i++) {
			assertTrue(text(row(a, i), id), num(a, i, id) >= min && num(a, i, id) <= max);
		}
	}

	/** Paging of a list whose city (广州, id 3) has 21 listings of its type. */
	public void assertPages(Class<? extends Activity> cls) throws Exception {
		setPref(PreferenceKeys.cityid, "3");
		assertPages(open(cls));
	}

	/** Paging of a list of 21 rows: 20, then 1 and the no-more footer; pull-down reloads page 1 and shows its time. */
	public static void assertPages(Activity a) throws Exception {
		assertEquals(20, adapter(a).getCount());
		assertTrue(pull(a, false));
		assertEquals(21, adapter(a).getCount());
		assertEquals(1, list(a).getFooterViewsCount());
		assertTrue("pull-up is off after a short page", !pull(a, false));
		assertTrue(pull(a, true));
		assertEquals(20, adapter(a).getCount());
		assertEquals(0, list(a).getFooterViewsCount());
		assertTrue(text(a.findViewById(R.id.lv), com.alnerio.ljia.R.id.header_time).matches(".*:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(pull(a, false));
		assertEquals(21, adapter(a).getCount());
	}

	/** A first load without a connection fails; a pull-down once it is back shows the first page (a city of 21 listings). */
	public void assertPullAfterFailedFirstLoad(Class<? extends BaseActivity> cls) throws Exception {
		BaseActivity a = openOffline(cls);
		assertEquals("请求失败", toast());
		assertTrue(pull(a, true));
		awaitReload(a, null);
		assertEquals(20, adapter(a).getCount());
	}

	/** After the last page, a sort starts over from page 1 and pull-up loads again (a city of 21 listings). */
	public void assertSortAfterLastPage(Class<? extends Activity> cls) throws Exception {
		Activity a = open(cls);
		assertTrue(pull(a, false));
		sort(a, R.id.timedown);
		assertEquals(0, list(a).getFooterViewsCount());
		assertTrue(pull(a, false));
		assertEquals(21, adapter(a).getCount());
	}

	/**
	 * Pins row 0 and pays by WeChat, against a server that answers the order with its JSON's "/"
	 * escaped, as PHP's json_encode writes it; returns the sign that the screen keeps for the payment.
	 */
	public String weChatOrderSign(Class<? extends Activity> cls) throws Exception {
		login(newAccount(), "123456");
		chooseCity();
		final Activity a = open(cls);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] b = ("{\"code\":\"100000\",\"msg\":\"\",\"data\":{\"appid\":\"wx00000000backend\",\"partnerid\":\"1000000001\","
						+ "\"prepayid\":\"wx1\",\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1700000000\","
						+ "\"package\":\"Sign=WXPay\",\"sign\":\"q5\\/K+w==\"}}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
		String create = Urls.create;
		Urls.create = "http://localhost:" + server.getAddress().getPort() + "/order_top/create";
		try {
			row(a, 0).findViewById(R.id.yzdrl).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pay).performClick();
			await(new Callable<Boolean>() {
				public Boolean call() {
					return ReflectionHelpers.<Boolean>getField(a, "flag");
				}
			});
			return ReflectionHelpers.<JSONObject>getField(a, "payobj").getString("sign");
		} finally {
			Urls.create = create;
			server.stop(0);
		}
	}
}
