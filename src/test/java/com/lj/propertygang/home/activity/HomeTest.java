/*
 * Exercises HomeActivity: the first launch without a stored city, the category popup and how it
 * steers the search result, the search screen's keyword requests against a local HTTP server, and
 * the calculator link. The home field holds the activity under test and is read by opens, choose
 * and search, so these must run after a test has launched it. opens clicks a view, asserts which
 * activity started next and returns that Intent for checks on its extras. Stored latitude and
 * longitude are read back as Floats through PreferencesUtils.
 */
package com.lj.propertygang.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lj.propertygang.AppTest;
import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.home.city.activity.CityActivity;
import com.lj.propertygang.home.officerent.activity.OfficeRentActivity;
import com.lj.propertygang.home.officesale.activity.OfficeSaleActivity;
import com.lj.propertygang.home.oldhouse.activity.OldHouseActivity;
import com.lj.propertygang.home.oldhouse.activity.OldHouseInfoActivity;
import com.lj.propertygang.home.property.activity.PropertyActivity;
import com.lj.propertygang.home.property.activity.PropertyInfoActivity;
import com.lj.propertygang.home.rental.activity.RentalActivity;
import com.lj.propertygang.home.search.activity.SearchActivity;
import com.lj.propertygang.home.shoprent.activity.ShopRentActivity;
import com.lj.propertygang.home.shopsale.activity.ShopSaleActivity;
import com.lj.propertygang.home.village.activity.VillageActivity;
import com.lj.propertygang.home.zc.activty.ZCActivity;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class HomeTest extends AppTest {

	/**
	 * Set by each test that launches HomeActivity; the helpers below all act on it.
	 */
	private HomeActivity home;

	private Intent opens(View v, Class<?> cls) {
		v.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// When the click started nothing, next is null and this line throws instead of the
		// assertion failing.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private float lat(String key) {
		// The stored value is cast to Float, so a value of another type makes this throw.
		return (Float) PreferencesUtils.getPfValue(app, key, "java.lang.Float");
	}

	@Test
	public void noCityOpensTheCityListAndTheChoiceLoadsHome() throws Exception {
		home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
		// With no city stored, the home screen starts CityActivity at once.
		CityActivity city = (CityActivity) follow(home);
		final ListView cities = (ListView) city.findViewById(R.id.lv);
		// The city list is filled from a reply, so its adapter stays null until then.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return cities.getAdapter() != null;
			}
		});
		// Position 1 is 上海; its row is built straight from the adapter and clicked, then the
		// picker's result is handed back to home.
		View shanghai = cities.getAdapter().getView(1, null, cities);
		assertEquals("上海", text(shanghai, R.id.name));
		shanghai.performClick();
		returnResult(home, city);
		assertEquals("上海", ((TextView) home.findViewById(R.id.address)).getText().toString());
		// Choosing 上海 stores cityid "2".
		assertEquals("2", pref(PreferenceKeys.cityid));
		final GridView houses = (GridView) home.findViewById(R.id.esfgv);
		final GridView companies = (GridView) home.findViewById(R.id.wygv);
		// The wait needs a stored latitude above 0 as well as both grid adapters, since the
		// coordinates and the two lists arrive separately.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return lat(PreferenceKeys.lat) > 0 && houses.getAdapter() != null && companies.getAdapter() != null;
			}
		});
		assertEquals(31.2304f, lat(PreferenceKeys.lat), 1e-4);
		assertEquals(121.4737f, lat(PreferenceKeys.lon), 1e-4);
		View house = houses.getAdapter().getView(0, null, houses);
		assertTrue(text(house, R.id.xq).matches(".*(陆家嘴|张江).*"));
		// A house row must pass a non-empty fang_id and a company row a non-empty wid.
		assertTrue(opens(house, OldHouseInfoActivity.class).getStringExtra("fang_id").length() > 0);
		assertTrue(opens(companies.getAdapter().getView(0, null, companies), PropertyInfoActivity.class)
				.getStringExtra("wid").length() > 0);
		// ids and screens are paired by index: esfrl and moreesf both open OldHouseActivity, and
		// leftrl opens CityActivity.
		int[] ids = { R.id.esfrl, R.id.moreesf, R.id.zfrl, R.id.xzlczrl, R.id.xzlcsrl, R.id.spczrl, R.id.spcsrl,
				R.id.dtzfrl, R.id.zcjdrl, R.id.xqrl, R.id.morewy, R.id.leftrl };
		Class<?>[] screens = { OldHouseActivity.class, OldHouseActivity.class, RentalActivity.class,
				OfficeRentActivity.class, OfficeSaleActivity.class, ShopRentActivity.class, ShopSaleActivity.class,
				MapActivity.class, ZCActivity.class, VillageActivity.class, PropertyActivity.class, CityActivity.class };
		for (int i = 0; i < ids.length; i++) {
			Intent next = opens(home.findViewById(ids[i]), screens[i]);
			// The first seven entries, the listing screens, get an empty keyword extra; the other
			// five get none, so getStringExtra returns null.
			assertEquals(i < 7 ? "" : null, next.getStringExtra("keyword"));
		}

		View image = home.findViewById(R.id.imageView1);
		View bar = home.findViewById(R.id.searchrl);
		// Scrolling half of imageView1's height leaves the search bar's background partly
		// transparent, and scrolling its full height makes it opaque at 255.
		home.findViewById(R.id.myScrollView).scrollTo(0, image.getHeight() / 2);
		int half = bar.getBackground().getAlpha();
		assertTrue(half > 0 && half < 255);
		home.findViewById(R.id.myScrollView).scrollTo(0, image.getHeight());
		assertEquals(255, bar.getBackground().getAlpha());
	}

	/** Chooses the entry at position in the category popup and gives its list. */
	private ListView choose(int position) {
		click(home, R.id.rightrl);
		// pop is a private field of HomeActivity, read through reflection.
		PopupWindow pop = ReflectionHelpers.getField(home, "pop");
		ListView entries = (ListView) pop.getContentView().findViewById(R.id.lv);
		entries.getAdapter().getView(position, null, entries).performClick();
		// Choosing an entry must also close the popup.
		assertFalse(pop.isShowing());
		return entries;
	}

	private SearchActivity search(String keyword) throws Exception {
		click(home, R.id.searchRl);
		SearchActivity search = (SearchActivity) follow(home);
		type(search, R.id.searchet, keyword);
		return search;
	}

	@Test
	public void chosenCategoryListsWhatTheSearchReturns() throws Exception {
		chooseCity();
		home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
		// The same entry is chosen twice, so the label and the highlighted row checked below must
		// survive a repeated choice.
		choose(2);
		ListView entries = choose(2);
		assertEquals("写字楼出租", ((TextView) home.findViewById(R.id.select)).getText().toString());
		TextView marked = (TextView) entries.getAdapter().getView(2, null, entries).findViewById(R.id.name);
		// The chosen row's name is drawn in R.color.main.
		assertEquals(home.getResources().getColor(R.color.main), marked.getCurrentTextColor());

		SearchActivity search = search("望京");
		final ListView hits = (ListView) search.findViewById(R.id.lv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return hits.getAdapter() != null && hits.getAdapter().getCount() > 0;
			}
		});
		View hit = hits.getAdapter().getView(0, null, hits);
		String title = text(hit, R.id.title);
		assertTrue(title.contains("望京"));
		// Clicking a hit's r1 row returns its title to home, which starts a list with that title
		// as keyword.
		hit.findViewById(R.id.r1).performClick();
		returnResult(home, search);
		assertEquals(title, shadowOf(home).getNextStartedActivity().getStringExtra("keyword"));

		search = search("国贸");
		// Pressing Enter returns the typed text; with 写字楼出租 chosen, home opens OfficeRentActivity
		// with 国贸 as keyword.
		search.findViewById(R.id.searchet).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		returnResult(home, search);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(OfficeRentActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("国贸", list.getStringExtra("keyword"));
	}

	/**
	 * Points the search at a server of the test's own. It answers each keyword that it decodes
	 * with one hit, the keyword + "小区", and holds the answer for "望" until held opens.
	 */
	private static HttpServer searchServer(final List<String> asked, final CountDownLatch held) throws Exception {
		// Port 0 lets the system pick a free port; the cached pool lets the held "望" request block
		// one thread while later requests are answered on others.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String k = "";
				// The raw query is split before decoding, so an encoded & inside a keyword stays
				// in its pair and 望京&国贸 arrives whole.
				for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
					if (kv.startsWith("keyword=")) {
						k = URLDecoder.decode(kv.substring(8), "UTF-8");
					}
				}
				// asked is a CopyOnWriteArrayList because handler threads add to it while the test
				// thread reads it.
				asked.add(k);
				try {
					if (k.equals("望")) {
						held.await();
					}
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// The body has code "100000" and a single list item titled with the keyword
				// followed by 小区.
				byte[] b = ("{\"code\":\"100000\",\"data\":{\"list\":[{\"id\":\"1\",\"title\":\"" + k + "小区\"}]}}")
						.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
		// Urls.search is a static field, so it is replaced here and put back in the test's finally
		// block.
		Urls.search = "http://localhost:" + server.getAddress().getPort() + "/search/get";
		return server;
	}

	@Test
	public void searchSendsTheTypedKeywordAndShowsOnlyItsReply() throws Exception {
		List<String> asked = new CopyOnWriteArrayList<String>();
		CountDownLatch held = new CountDownLatch(1);
		// Saved so the finally block can restore the search address for other tests.
		String search = Urls.search;
		HttpServer server = searchServer(asked, held);
		try {
			SearchActivity s = launch(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("keyword", ""));
			// Typing 望 and then 望京&国贸 sends two requests; the first is held so that its reply
			// comes after the second.
			type(s, R.id.searchet, "望");
			type(s, R.id.searchet, "望京&国贸");
			final ListView hits = (ListView) s.findViewById(R.id.lv);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return hits.getAdapter() != null;
				}
			});
			// The reply for "望" comes last: wait until it is posted, then let it be handled.
			held.countDown();
			// Polls for up to 10 seconds until the main looper has work queued, meaning the late 望
			// reply was posted; idle() then runs it.
			long end = System.currentTimeMillis() + 10000;
			while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(asked.toString(), asked.contains("望京&国贸"));
			// The list must still show the 望京&国贸 reply after the late one for 望 was handled.
			assertEquals("望京&国贸小区", text(hits.getAdapter().getView(0, null, hits), R.id.title));
		} finally {
			server.stop(0);
			Urls.search = search;
		}
	}

	@Test
	public void calculatorOpensItsPage() throws Exception {
		chooseCity();
		home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
		click(home, R.id.jsqrl);
		WebActivity web = (WebActivity) follow(home);
		assertEquals("计算器", ((TextView) web.findViewById(R.id.titletv)).getText().toString());
		assertEquals("http://calc.example/jisuanqi", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
	}
}
