package com.lj.propertygang.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class HomeTest extends AppTest {

	private HomeActivity home;

	private Intent opens(View v, Class<?> cls) {
		v.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private float lat(String key) {
		return (Float) PreferencesUtils.getPfValue(app, key, "java.lang.Float");
	}

	@Test
	public void noCityOpensTheCityListAndTheChoiceLoadsHome() throws Exception {
		home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
		CityActivity city = (CityActivity) follow(home);
		final ListView cities = (ListView) city.findViewById(R.id.lv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return cities.getAdapter() != null;
			}
		});
		View shanghai = cities.getAdapter().getView(1, null, cities);
		assertEquals("上海", text(shanghai, R.id.name));
		shanghai.performClick();
		returnResult(home, city);
		assertEquals("上海", ((TextView) home.findViewById(R.id.address)).getText().toString());
		assertEquals("2", pref(PreferenceKeys.cityid));
		final GridView houses = (GridView) home.findViewById(R.id.esfgv);
		final GridView companies = (GridView) home.findViewById(R.id.wygv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return lat(PreferenceKeys.lat) > 0 && houses.getAdapter() != null && companies.getAdapter() != null;
			}
		});
		assertEquals(31.2304f, lat(PreferenceKeys.lat), 1e-4);
		assertEquals(121.4737f, lat(PreferenceKeys.lon), 1e-4);
		View house = houses.getAdapter().getView(0, null, houses);
		assertTrue(text(house, R.id.xq).matches(".*(陆家嘴|张江).*"));
		assertTrue(opens(house, OldHouseInfoActivity.class).getStringExtra("fang_id").length() > 0);
		assertTrue(opens(companies.getAdapter().getView(0, null, companies), PropertyInfoActivity.class)
				.getStringExtra("wid").length() > 0);
		int[] ids = { R.id.esfrl, R.id.moreesf, R.id.zfrl, R.id.xzlczrl, R.id.xzlcsrl, R.id.spczrl, R.id.spcsrl,
				R.id.dtzfrl, R.id.zcjdrl, R.id.xqrl, R.id.morewy, R.id.leftrl };
		Class<?>[] screens = { OldHouseActivity.class, OldHouseActivity.class, RentalActivity.class,
				OfficeRentActivity.class, OfficeSaleActivity.class, ShopRentActivity.class, ShopSaleActivity.class,
				MapActivity.class, ZCActivity.class, VillageActivity.class, PropertyActivity.class, CityActivity.class };
		for (int i = 0; i < ids.length; i++) {
			Intent next = opens(home.findViewById(ids[i]), screens[i]);
			assertEquals(i < 7 ? "" : null, next.getStringExtra("keyword"));
		}

		View image = home.findViewById(R.id.imageView1);
		View bar = home.findViewById(R.id.searchrl);
		home.findViewById(R.id.myScrollView).scrollTo(0, image.getHeight() / 2);
		int half = bar.getBackground().getAlpha();
		assertTrue(half > 0 && half < 255);
		home.findViewById(R.id.myScrollView).scrollTo(0, image.getHeight());
		assertEquals(255, bar.getBackground().getAlpha());
	}

	/** Chooses the entry at position in the category popup and gives its list. */
	private ListView choose(int position) {
		click(home, R.id.rightrl);
		PopupWindow pop = ReflectionHelpers.getField(home, "pop");
		ListView entries = (ListView) pop.getContentView().findViewById(R.id.lv);
		entries.getAdapter().getView(position, null, entries).performClick();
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
		choose(2);
		ListView entries = choose(2);
		assertEquals("写字楼出租", ((TextView) home.findViewById(R.id.select)).getText().toString());
		TextView marked = (TextView) entries.getAdapter().getView(2, null, entries).findViewById(R.id.name);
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
		hit.findViewById(R.id.r1).performClick();
		returnResult(home, search);
		assertEquals(title, shadowOf(home).getNextStartedActivity().getStringExtra("keyword"));

		search = search("国贸");
		search.findViewById(R.id.searchet).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		returnResult(home, search);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(OfficeRentActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("国贸", list.getStringExtra("keyword"));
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
