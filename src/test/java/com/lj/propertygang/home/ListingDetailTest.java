/*
 * Drives the six listing detail activities through their fang_id extra and checks the fields each
 * screen fills from its detail reply. It also covers the picture pager and viewer, the contacts
 * popup and dialling, the surroundings map and its tabs, sharing, favourites and failures. Most
 * tests start with open, which launches a screen and then blocks in answered until the activity's
 * mDialog field is null, so assertions only run once the reply has been applied. The same wait
 * follows each click that starts a further request. Small helpers read a view's text (t), the
 * latest popup's views (popup), the source drawable of the favourite icon (icon) and an adapter's
 * size (count).
 */
package com.lj.propertygang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.lj.propertygang.AppTest;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.MainActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.activity.ImagePagerActivity;
import com.lj.propertygang.home.activity.MapZBActivity;
import com.lj.propertygang.home.bean.ImgBean;
import com.lj.propertygang.home.officerent.activity.OfficeRentInfoActivity;
import com.lj.propertygang.home.officesale.activity.OfficeSaleInfoActivity;
import com.lj.propertygang.home.oldhouse.activity.OldHouseInfoActivity;
import com.lj.propertygang.home.property.activity.PropertyInfoActivity;
import com.lj.propertygang.home.rental.activity.RentalActivity;
import com.lj.propertygang.home.rental.activity.RentalInfoActivity;
import com.lj.propertygang.home.shoprent.activity.ShopRentInfoActivity;
import com.lj.propertygang.home.shopsale.activity.ShopSaleInfoActivity;
import com.lj.propertygang.home.village.activity.VillageInfoActivity;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** The six listing detail screens (J12) and the surroundings map (J12a). */
public class ListingDetailTest extends AppTest {

	/** Opens a listing's detail screen and waits for fang/getdetail's answer. */
	<T extends BaseActivity> T open(Class<T> cls, String fangId) throws Exception {
		// The fang_id extra picks the listing, and each test passes ids whose fields it then
		// asserts, for example "1" for the old-house screen and "9" for whole-rent.
		T a = launch(cls, new Intent(app, cls).putExtra("fang_id", fangId));
		// Waiting here is what lets callers assert on views that are filled from the reply rather
		// than on the empty layout.
		answered(a);
		return a;
	}

	/** Waits until the screen's progress dialog is gone: its request has been answered. */
	static void answered(final BaseActivity a) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Completion is judged only by the activity clearing mDialog; nothing else is
				// watched.
				return a.mDialog == null;
			}
		});
	}

	static String t(Activity a, int id) {
		// Searches from the window's decor view rather than the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	View popup(int id) {
		// Reads the popup shown most recently anywhere in the app, so callers must have just
		// opened the popup they want to inspect.
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static int icon(Activity a) {
		// Compares the resource id the ImageView's drawable was created from, which is how the
		// tests tell collection_s from collection_n.
		return shadowOf(((ImageView) a.findViewById(R.id.collectimg)).getDrawable()).getCreatedFromResId();
	}

	static int count(Activity a, int id) {
		// Counts the adapter's items, not laid-out child rows, so items that would be off screen
		// are included.
		return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	@Test
	public void eachScreenShowsItsListingFields() throws Exception {
		Activity a = open(OldHouseInfoActivity.class, "1");
		assertEquals("望京花园 南北通透两居", t(a, R.id.name));
		assertEquals("62921元/㎡", t(a, R.id.djtv));
		assertEquals("是", t(a, R.id.pbdt));
		a = open(RentalInfoActivity.class, "9");
		assertEquals("6500元/月", t(a, R.id.price));
		assertEquals("2室1厅1卫", t(a, R.id.hx));
		a = open(ShopSaleInfoActivity.class, "23");
		assertEquals("420万", t(a, R.id.price));
		assertEquals("8米", t(a, R.id.mk));
		a = open(ShopRentInfoActivity.class, "20");
		assertEquals("35000元/月", t(a, R.id.price));
		assertEquals("押1付3", t(a, R.id.zjyf));
		a = open(OfficeSaleInfoActivity.class, "17");
		assertEquals("3600万", t(a, R.id.price));
		assertEquals("高层", t(a, R.id.szlc));
		a = open(OfficeRentInfoActivity.class, "14");
		assertEquals("8.5元/㎡/天", t(a, R.id.price));
		assertEquals("51000元", t(a, R.id.dj));
	}

	@Test
	public void rentTypeAndFlagsChooseWhatIsShown() throws Exception {
		// Listing 10 shows the hz block and hides zz, while listing 9 below hides hz and shows 整租
		// in czfs1.
		Activity shared = open(RentalInfoActivity.class, "10");
		assertEquals(View.VISIBLE, shared.findViewById(R.id.hz).getVisibility());
		assertEquals(View.GONE, shared.findViewById(R.id.zz).getVisibility());
		assertEquals("主卧", t(shared, R.id.czjs));
		// spptgv holds six items for this rental, while the shop-sale screen below has three, with
		// two each in sptzgv and klrqgv.
		assertEquals(6, count(shared, R.id.spptgv));
		Activity whole = open(RentalInfoActivity.class, "9");
		assertEquals(View.GONE, whole.findViewById(R.id.hz).getVisibility());
		assertEquals("整租", t(whole, R.id.czfs1));
		Activity shop = open(ShopSaleInfoActivity.class, "23");
		assertEquals(3, count(shop, R.id.spptgv));
		assertEquals(2, count(shop, R.id.sptzgv));
		assertEquals(2, count(shop, R.id.klrqgv));
	}

	@Test
	public void picturesPageByPageAndATapOpensTheViewerThere() throws Exception {
		OldHouseInfoActivity a = open(OldHouseInfoActivity.class, "1");
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.dots)).getChildCount());
		// Jumps to the third page without animation; idling the main looper lets the pager lay out
		// its pages before the search below.
		vp.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager keeps several pages as children; the one whose left edge equals the scroll
		// offset is the page on screen, so only it is clicked.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
				vp.getChildAt(i).performClick();
			}
		}
		// The title "3/3" counts pages from 1 while getCurrentItem counts from 0, so both show the
		// viewer opened on the tapped third picture.
		ImagePagerActivity viewer = (ImagePagerActivity) follow(a);
		assertEquals("3/3", t(viewer, R.id.title));
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.vp)).getCurrentItem());
		// The viewer gets the whole picture list as a serializable extra, not only the tapped one;
		// item 0's origin_url ends in /img/f1r.png.
		List<?> urls = (List<?>) viewer.getIntent().getSerializableExtra("image_urls");
		assertTrue(((ImgBean) urls.get(0)).origin_url.endsWith("/img/f1r.png"));
	}

	@Test
	public void contactsListTheCommunitysLinkmenAndATapDials() throws Exception {
		OldHouseInfoActivity a = open(OldHouseInfoActivity.class, "1");
		// Tapping lxr starts a contacts request, and the popup with the linkmen appears only after
		// it is answered.
		click(a, R.id.lxr);
		answered(a);
		ListView lv = (ListView) popup(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("王经理", text(lv.getChildAt(0), R.id.name));
		// Clicking a row starts ACTION_CALL with that linkman's number as a tel: URI, here
		// 13900000001.
		lv.getChildAt(0).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
	}

	@Test
	public void contactsAnsweredAfterLeavingOpenNoPopup() throws Exception {
		// The three screens with an lxr button are checked in turn, each paired with its listing
		// id by index.
		Class<?>[] screens = { OldHouseInfoActivity.class, ShopSaleInfoActivity.class, OfficeSaleInfoActivity.class };
		String[] ids = { "1", "23", "17" };
		for (int i = 0; i < screens.length; i++) {
			BaseActivity a = open(screens[i].asSubclass(BaseActivity.class), ids[i]);
			click(a, R.id.lxr);
			// Pressing back right after the contacts request leaves the screen before the reply;
			// once the reply arrives, no popup may have been shown.
			click(a, R.id.back);
			answered(a);
			// The class name is the assertion message, so a failure names the screen that still
			// showed a popup.
			assertNull(screens[i].getName(), shadowOf(app).getLatestPopupWindow());
		}
	}

	@Test
	public void mapOpensAtTheCommunityAndTabsMarkNearbyPlaces() throws Exception {
		OfficeRentInfoActivity a = open(OfficeRentInfoActivity.class, "14");
		click(a, R.id.map);
		answered(a);
		final MapZBActivity map = (MapZBActivity) follow(a);
		// The first marker sits at the listing's community, latitude 39.9087 within 1e-4.
		assertEquals(39.9087, map.mBaiduMap.getMarkers().get(0).getPosition().latitude, 1e-4);
		ViewGroup tabs = (ViewGroup) map.findViewById(R.id.mRadioGroup_content);
		assertEquals("银行", text(tabs.getChildAt(0), R.id.name));
		tabs.getChildAt(0).performClick();
		// Nearby places are added asynchronously after the tab click, so the wait ends once there
		// is more than the single marker present before.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return map.mBaiduMap.getMarkers().size() > 1;
			}
		});
		Marker bank = map.mBaiduMap.getMarkers().get(0);
		// Each place marker carries its name under "text" in its extra info bundle.
		String name = bank.getExtraInfo().getString("text");
		assertTrue(name.contains("银行"));
		// A marker click shows an info window whose view is a TextView with that name; a map click
		// on the marker's position removes it, leaving getInfoWindow null.
		map.mBaiduMap.performMarkerClick(bank);
		assertEquals(name, ((TextView) map.mBaiduMap.getInfoWindow().bitmap.view).getText().toString());
		map.mBaiduMap.performMapClick(bank.getPosition());
		assertNull(map.mBaiduMap.getInfoWindow());
	}

	@Test
	public void aTabWithNothingNearbyToastsAndMarksNothing() throws Exception {
		// 珠江新城花园 (广州): no 健身 place in the map stand-in's table there
		final MapZBActivity map = launch(MapZBActivity.class,
				new Intent(app, MapZBActivity.class).putExtra("mapLat", "23.1200").putExtra("mapLng", "113.3240"));
		((ViewGroup) map.findViewById(R.id.mRadioGroup_content)).getChildAt(7).performClick();
		// The 没有健身 toast marks the end of the empty search; the marker count is only meaningful
		// after it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "没有健身".equals(toast());
			}
		});
		// Launched directly with only mapLat and mapLng, the map carries no marker at all, not
		// even one for the centre.
		assertEquals(0, map.mBaiduMap.getMarkers().size());
	}

	@Test
	public void shareAsksForTheClientAppThenReportsTheResult() throws Exception {
		ShopRentInfoActivity a = open(ShopRentInfoActivity.class, "20");
		// Buttons and the client names expected in the toast are paired by index; pyq and wx both
		// need the 微信 client.
		int[] buttons = {R.id.wb, R.id.pyq, R.id.wx, R.id.qq};
		String[] clients = {"微博", "微信", "微信", "QQ"};
		for (int i = 0; i < buttons.length; i++) {
			// The share popup is opened anew each round so that popup() reads the latest one.
			click(a, R.id.sharerl);
			popup(buttons[i]).performClick();
			assertEquals("请先安装" + clients[i] + "客户端在分享！", toast());
		}
		// Installing a package named com.tencent.mm in the shadow package manager lets the wx
		// share go ahead; idling the main looper lets its result toast be posted.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		click(a, R.id.sharerl);
		popup(R.id.wx).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("成功了", toast());
	}

	@Test
	public void favouriteLogsInFirstAndFollowsTheServer() throws Exception {
		String mobile = newAccount();
		OfficeSaleInfoActivity a = open(OfficeSaleInfoActivity.class, "17");
		// Tapping collect while logged out starts LoginActivity instead of a request; after
		// logging in, the result is returned to a, which then sends the favourite request.
		click(a, R.id.collectrl);
		LoginActivity login = (LoginActivity) follow(a);
		logIn(login, mobile, "123456");
		returnResult(a, login);
		answered(a);
		assertEquals(R.drawable.collection_s, icon(a));
		// Reads the favourite list from the server with the stored token, so the check covers what
		// was saved remotely and not only the icon.
		String favs = HTTPRequestUtil.httGet(Urls.getfavlist + "?uid=&fang_type=xiezi_shou", pref(PreferenceKeys.token));
		assertTrue(favs.contains("国贸大厦 整层出售"));
		// A newly opened screen must show the collected icon from its detail reply, and a second
		// tap must switch it back to collection_n.
		a = open(OfficeSaleInfoActivity.class, "17");
		assertEquals(R.drawable.collection_s, icon(a));
		click(a, R.id.collectrl);
		answered(a);
		assertEquals(R.drawable.collection_n, icon(a));
	}

	@Test
	public void linksLeadToTheCommunityTheCompanyAndItsListings() throws Exception {
		RentalInfoActivity a = open(RentalInfoActivity.class, "9");
		// Each link starts its screen with values from listing 9's reply: comuid and wid are both
		// "1", and the list search gets the community name as keyword plus cityCode "1".
		click(a, R.id.xqjs);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VillageInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("comuid"));
		click(a, R.id.wyjs);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(PropertyInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("wid"));
		click(a, R.id.allhouse);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(RentalActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("望京花园", next.getStringExtra("keyword"));
		assertEquals("1", next.getStringExtra("cityCode"));
	}

	@Test
	public void failuresToastOrAskForANewLogin() throws Exception {
		// Listing 99 makes the detail request fail, which is reported by the 请求失败 toast.
		open(ShopSaleInfoActivity.class, "99");
		assertEquals("请求失败", toast());
		// A stored login with an expired token makes the collect request end in an AlertDialog;
		// its positive button sets isLogin back to "0" and starts MainActivity.
		setPref(PreferenceKeys.isLogin, "1");
		setPref(PreferenceKeys.token, "expired");
		ShopSaleInfoActivity a = open(ShopSaleInfoActivity.class, "23");
		click(a, R.id.collectrl);
		answered(a);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", pref(PreferenceKeys.isLogin));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
