package com.lj.propertygang.home.rental.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.Urls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

public class RentalActivityTest extends ListTest {

	@Test
	public void pagesByTwenty() throws Exception {
		assertPages(RentalActivity.class);
	}

	@Test
	public void rentPresetReloadsWithItsRange() throws Exception {
		chooseCity();
		RentalActivity a = open(RentalActivity.class);
		Activity picker = choose(a, R.id.sjrl);
		assertEquals("选择价格", label(picker, R.id.title));
		tap(picker, R.id.lv, 5);
		back(a, picker);
		assertEquals("3000-4000元", label(a, R.id.sjtv));
		assertEquals(asList("中关村 合租主卧"), titles(a));
	}

	@Test
	public void moreFiltersForRent() throws Exception {
		chooseCity();
		RentalActivity a = open(RentalActivity.class);
		Activity picker = choose(a, R.id.morerl);
		tap(picker, R.id.dtgv, 1);
		click(picker, R.id.sure);
		back(a, picker);
		assertEquals("更多(1)", label(a, R.id.moretv));
		assertEquals(asList("中关村 合租主卧"), titles(a));
	}

	@Test
	public void topPromotionByWeChatReportsNothing() throws Exception {
		chooseCity();
		login(newAccount(), "123456");
		final RentalActivity a = open(RentalActivity.class);
		row(a, 0).findViewById(R.id.yzdrl).performClick();
		PopupWindow pay = shadowOf(app).getLatestPopupWindow();
		assertEquals("15.0元", text(pay.getContentView(), R.id.price));
		int toasts = ShadowToast.shownToastCount();
		pay.getContentView().findViewById(R.id.pay).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.flag;
			}
		});
		assertEquals(toasts, ShadowToast.shownToastCount());
		click(a, R.id.back);
		assertFalse(a.flag);
	}

	@Test
	public void pullDownAfterAFailedFirstLoadShowsTheList() throws Exception {
		chooseCity();
		RentalActivity a = openOffline(RentalActivity.class);
		assertEquals("请求失败", toast());
		assertTrue(pull(a, true));
		awaitReload(a, null);
		assertTrue(adapter(a).getCount() > 0);
	}

	@Test
	public void sortAfterTheLastPagePullsUpAgain() throws Exception {
		setPref(PreferenceKeys.cityid, "3");
		RentalActivity a = open(RentalActivity.class);
		assertTrue(pull(a, false));
		assertEquals(21, adapter(a).getCount());
		sort(a, R.id.timedown);
		assertEquals(0, list(a).getFooterViewsCount());
		assertTrue(pull(a, false));
		assertEquals(21, adapter(a).getCount());
	}

	@Test
	public void weChatOrderKeepsTheSlashesOfItsSign() throws Exception {
		chooseCity();
		login(newAccount(), "123456");
		final RentalActivity a = open(RentalActivity.class);
		HttpServer server = weChatOrderServer();
		String create = Urls.create;
		Urls.create = "http://localhost:" + server.getAddress().getPort() + "/order_top/create";
		try {
			row(a, 0).findViewById(R.id.yzdrl).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pay).performClick();
			await(new Callable<Boolean>() {
				public Boolean call() {
					return a.flag;
				}
			});
			java.lang.reflect.Field payobj = RentalActivity.class.getDeclaredField("payobj");
			payobj.setAccessible(true);
			assertEquals("q5/K+w==", ((JSONObject) payobj.get(a)).getString("sign"));
		} finally {
			Urls.create = create;
			server.stop(0);
		}
	}

	/** A server that answers an order for WeChat with its JSON's "/" escaped, as PHP's json_encode writes it. */
	private static HttpServer weChatOrderServer() throws IOException {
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
		return server;
	}
}
