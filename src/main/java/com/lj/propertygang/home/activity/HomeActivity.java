/*
 * Home screen that loads a city's second-hand and property listings into two grids. On start it
 * reads the saved city name and id; if either is empty it opens the city picker, otherwise it
 * loads at once. getList fetches and parses on a worker thread, stores the two lists in fields and
 * posts a message; myHandler then closes the dialog and builds both adapters on the main thread.
 * The index field, set from the category popup, decides which listing screen a search opens. A
 * city returned by the picker is saved, geocoded to store its centre, and loaded.
 */
package com.lj.propertygang.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.home.adapter.HomeOldHouseAdapter;
import com.lj.propertygang.home.adapter.SelectAdapter;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.bean.IndexRequestBean;
import com.lj.propertygang.home.bean.SelectBean;
import com.lj.propertygang.home.city.activity.CityActivity;
import com.lj.propertygang.home.officerent.activity.OfficeRentActivity;
import com.lj.propertygang.home.officesale.activity.OfficeSaleActivity;
import com.lj.propertygang.home.oldhouse.activity.OldHouseActivity;
import com.lj.propertygang.home.property.activity.PropertyActivity;
import com.lj.propertygang.home.property.adapter.WYAdapter;
import com.lj.propertygang.home.property.bean.WYBean;
import com.lj.propertygang.home.rental.activity.RentalActivity;
import com.lj.propertygang.home.search.activity.SearchActivity;
import com.lj.propertygang.home.shoprent.activity.ShopRentActivity;
import com.lj.propertygang.home.shopsale.activity.ShopSaleActivity;
import com.lj.propertygang.home.village.activity.VillageActivity;
import com.lj.propertygang.home.zc.activty.ZCActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.ScreenUtils;
import com.lj.propertygang.utils.Urls;
import com.lj.propertygang.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint warning raised by the new Float(...) calls in onScroll.
 */
@SuppressLint("UseValueOf")
public class HomeActivity extends BaseActivity implements MyScrollView.OnScrollListener,
		OnGetGeoCoderResultListener {
	private TextView select, address, searchEt;
	private RelativeLayout llSearch;
	private ImageView mImage;
	/**
	 * Rebuilt by InitPopupwindow on every open; the category click handler dismisses it after
	 * recording the choice.
	 */
	private PopupWindow pop = null;
	private MyScrollView myScrollView;
	private GridView houseGv, wyGv;
	private HomeOldHouseAdapter houseAdapter;
	private WYAdapter wyAdapter;
	/**
	 * Replaced wholesale by getList on the worker thread rather than filled in place, so the
	 * handler builds adapters over the new references.
	 */
	private List<HouseBean> mHouseList = new ArrayList<HouseBean>();
	private List<WYBean> mWyList = new ArrayList<WYBean>();
	private int statusHeight;
	/**
	 * Appended to Urls.index by getList; rebuilt after a new city is saved so the next fetch
	 * reflects it.
	 */
	private String publicParam, cityname, cityid;
	private List<SelectBean> selectBeans = new ArrayList<SelectBean>();
	private SelectAdapter selectAdapter;
	/**
	 * Position of the chosen category in selectBeans, 0 to 5. It starts at 0 to match the first
	 * entry being marked selected.
	 */
	private int index = 0;

	/**
	 * Created in init; geocode results arrive in onGetGeoCodeResult.
	 */
	GeoCoder mSearch = null;

	/**
	 * Receives 1 on success, 2 when the server code is not the success code, and -1 on a null
	 * response or any exception; 2 and -1 both show the failure toast.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the dialog opened before every getList call, whatever the outcome.
			cancelDialog();
			if (msg.what == 1) {
				houseAdapter = new HomeOldHouseAdapter(HomeActivity.this,
						mHouseList);
				wyAdapter = new WYAdapter(HomeActivity.this, mWyList);
				houseGv.setAdapter(houseAdapter);
				wyGv.setAdapter(wyAdapter);
			} else {
				toastMessage("请求失败");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Initialises the map SDK before init creates the GeoCoder.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.home_activity);
		// Kept for onScroll, which measures the header image against the bottom of the status bar.
		statusHeight = ScreenUtils.getStatusHeight(HomeActivity.this);
		publicParam = getPublicParam("");
		init();
	}

	private void init() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		address = (TextView) findViewById(R.id.address);
		select = (TextView) findViewById(R.id.select);
		llSearch = (RelativeLayout) findViewById(R.id.searchrl);
		searchEt = (TextView) findViewById(R.id.searchet);
		mImage = (ImageView) findViewById(R.id.imageView1);

		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		houseGv = (GridView) findViewById(R.id.esfgv);
		wyGv = (GridView) findViewById(R.id.wygv);
		houseGv.setFocusable(false);
		wyGv.setFocusable(false);


		myScrollView.setOnScrollListener(this);
		// The order of these six entries must match the index chains in Jump and in
		// onActivityResult request 2, where position 0 opens OldHouseActivity and position 5 opens
		// ShopSaleActivity.
		selectBeans.add(new SelectBean("二手房", "1"));
		selectBeans.add(new SelectBean("租房", "2"));
		selectBeans.add(new SelectBean("写字楼出租", "3"));
		selectBeans.add(new SelectBean("写字楼出售", "4"));
		selectBeans.add(new SelectBean("商铺出租", "5"));
		selectBeans.add(new SelectBean("商铺出售", "6"));
		selectBeans.get(0).isSelect = true;

		selectAdapter = new SelectAdapter(this, selectBeans);
		selectAdapter
				.setOnSelectClickListener(new SelectAdapter.OnSelectClickListener() {

					@Override
					public void onItemClick(int position) {
						select.setText(selectBeans.get(position).name);
						if (index != -1) {
							selectBeans.get(index).isSelect = false;
						}
						// Marked after the old mark is cleared, so re-choosing the chosen entry keeps it.
						selectBeans.get(position).isSelect = true;
						index = position;
						pop.dismiss();
					}
				});

		// An empty value for either key means no city has been chosen yet.
		cityname = (String) PreferencesUtils.getPfValue(HomeActivity.this,
				PreferenceKeys.cityname, "String");
		cityid = (String) PreferencesUtils.getPfValue(HomeActivity.this,
				PreferenceKeys.cityid, "String");

		// On first run the picker's result comes back as request 0, and that branch saves the city
		// and starts the load.
		if (cityname.equals("") || cityid.equals("")) {
			Intent intent = new Intent(HomeActivity.this, CityActivity.class);
			startActivityForResult(intent, 0);
		} else {
			address.setText(cityname);
			showDialog("正在查询");
			getList();
		}

	}

	/**
	 * Opens the listing screen for the current index, passing the search box text as "keyword";
	 * index must be 0 to 5 for an intent to exist.
	 */
	public void Jump() {
		Intent intent = null;
		String keyword = searchEt.getText().toString();
		if (index == 0) {
			intent = new Intent(HomeActivity.this, OldHouseActivity.class);
		} else if (index == 1) {
			intent = new Intent(HomeActivity.this, RentalActivity.class);
		} else if (index == 2) {
			intent = new Intent(HomeActivity.this, OfficeRentActivity.class);
		} else if (index == 3) {
			intent = new Intent(HomeActivity.this, OfficeSaleActivity.class);
		} else if (index == 4) {
			intent = new Intent(HomeActivity.this, ShopRentActivity.class);
		} else if (index == 5) {
			intent = new Intent(HomeActivity.this, ShopSaleActivity.class);
		}
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	/**
	 * 
	 * 获取总高度 动态设置listview高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// 因为这里我们知道每项的高度都是一样的，所以我们只计算第一项的高度
		View listItem = listAdapter.getView(0, null, listView);
		// Zero for both specs is MeasureSpec.UNSPECIFIED, so the row reports its natural height.
		listItem.measure(0, 0);
		// This is the first row's height times a fixed 4, whatever the row count; dividers are
		// then added for count - 1. With a 40px row, a 1px divider and 6 entries, the height is
		// 160 + 5 = 165.
		totalHeight = (totalHeight + listItem.getMeasuredHeight()) * 4;

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onScroll(int scrollY) {
		int[] location = new int[2];
		mImage.getLocationOnScreen(location);
		scrollY = -location[1] + statusHeight;
		int imgHeight = mImage.getHeight();

		// Only acts once the image has been laid out, so the division below never uses a zero
		// height.
		if (mImage != null && imgHeight > 0) {
			if (scrollY < 0) {
				llSearch.getBackground().setAlpha(0);
			} else if (scrollY < imgHeight) {
				// Scales the distance scrolled into 0 to 255 alpha. With scrollY 150 and an image
				// 300 tall, 150 / 300 * 255 gives 127.
				int progress = (int) (new Float(scrollY) / new Float(imgHeight) * 255);
				llSearch.getBackground().setAlpha(progress);
			} else {
				llSearch.getBackground().setAlpha(255);
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id, so each id starts one screen. The city picker uses
	 * request 0 and the search screen uses request 2; both results are handled in
	 * onActivityResult.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.rightrl) {
			// The popup is built anew each time, then anchored below the category label.
			InitPopupwindow();

			pop.showAsDropDown(select);
		}
		if (v.getId() == R.id.jsqrl) {
			Intent intent = new Intent(HomeActivity.this, WebActivity.class);
			intent.putExtra("title", "计算器");
			intent.putExtra("url", "http://calc.example/jisuanqi");
			startActivity(intent);
		}
		if (v.getId() == R.id.esfrl) {
			Intent intent = new Intent(HomeActivity.this, OldHouseActivity.class);
			intent.putExtra("keyword", "");
			startActivity(intent);
		}
		if (v.getId() == R.id.dtzfrl) {
			Intent intent = new Intent(HomeActivity.this, MapActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.moreesf) {
			Intent intent = new Intent(HomeActivity.this, OldHouseActivity.class);
			intent.putExtra("keyword", "");
			startActivity(intent);
		}
		if (v.getId() == R.id.zcjdrl) {
			Intent intent = new Intent(HomeActivity.this, ZCActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.zfrl) {
			Intent intent = new Intent(HomeActivity.this, RentalActivity.class);
			intent.putExtra("keyword", "");
			startActivity(intent);
		}
		if (v.getId() == R.id.xzlczrl) {
			Intent intent = new Intent(HomeActivity.this, OfficeRentActivity.class);
			intent.putExtra("keyword", "");
			startActivity(intent);
		}
		if (v.getId() == R.id.xzlcsrl) {
			Intent intent = new Intent(HomeActivity.this, OfficeSaleActivity.class);
			intent.putExtra("keyword", "");
			startActivity(intent);
		}
		if (v.getId() == R.id.spczrl) {
			Intent intent = new Intent(HomeActivity.this, ShopRentActivity.class);
			intent.putExtra("keyword", "");
			startActivity(intent);
		}
		if (v.getId() == R.id.spcsrl) {
			Intent intent = new Intent(HomeActivity.this, ShopSaleActivity.class);
			intent.putExtra("keyword", "");
			startActivity(intent);
		}
		if (v.getId() == R.id.xqrl) {
			Intent intent = new Intent(HomeActivity.this, VillageActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.leftrl) {
			Intent intent = new Intent(HomeActivity.this, CityActivity.class);
			startActivityForResult(intent, 0);
		}
		if (v.getId() == R.id.morewy) {
			Intent intent = new Intent(HomeActivity.this, PropertyActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.searchRl) {
			Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
			String keyword = searchEt.getText().toString();
			intent.putExtra("keyword", keyword);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == 1) {
				Bundle b = data.getExtras();
				String realname = b.getString("realname");
				String name = b.getString("name");
				String id = b.getString("id");
				// Saves all three city values before the reload, so later screens and restarts
				// read the new city.
				PreferencesUtils.setPfValue(HomeActivity.this,
						PreferenceKeys.cityrealname, realname, "String");
				PreferencesUtils.setPfValue(HomeActivity.this,
						PreferenceKeys.cityname, name, "String");
				PreferencesUtils.setPfValue(HomeActivity.this,
						PreferenceKeys.cityid, id, "String");
				address.setText(name);
				// The real name is passed as both city and address; the coordinates arrive
				// asynchronously in onGetGeoCodeResult.
				mSearch.geocode(new GeoCodeOption().city(realname).address(
						realname));
				publicParam = getPublicParam("");
				showDialog("正在查询");
				getList();
			}
			break;
		// Uses the same index-to-screen mapping as Jump, but takes the keyword from the search
		// screen's result instead of the text box.
		case 2:
			if (resultCode == 1) {
				Intent intent = null;
				Bundle b = data.getExtras();
				String keyword = b.getString("keyword");

				if (index == 0) {
					intent = new Intent(HomeActivity.this, OldHouseActivity.class);
				} else if (index == 1) {
					intent = new Intent(HomeActivity.this, RentalActivity.class);
				} else if (index == 2) {
					intent = new Intent(HomeActivity.this, OfficeRentActivity.class);
				} else if (index == 3) {
					intent = new Intent(HomeActivity.this, OfficeSaleActivity.class);
				} else if (index == 4) {
					intent = new Intent(HomeActivity.this, ShopRentActivity.class);
				} else if (index == 5) {
					intent = new Intent(HomeActivity.this, ShopSaleActivity.class);
				}
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}

		}
	}

	/**
	 * Builds the category popup around selectAdapter, sizes its list, and makes taps on the root
	 * layout close it.
	 */
	public void InitPopupwindow() {

		View mview = getLayoutInflater().inflate(R.layout.pop_select, null);

		pop = new PopupWindow(mview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false) {

			@Override
			public void dismiss() {
				super.dismiss();
			}
		};

		// Focusable and outside-touchable with a background drawable, so touches outside the popup
		// or the back key dismiss it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pop.setBackgroundDrawable(new BitmapDrawable());

		RelativeLayout parent = (RelativeLayout) mview.findViewById(R.id.parent);
		ListView lv = (ListView) mview.findViewById(R.id.lv);
		lv.setAdapter(selectAdapter);

		// Must run after setAdapter, because the height is measured from the adapter's first row
		// and its item count.
		setListViewHeightBasedOnChildren(lv);

		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}

	/**
	 * Runs the request on a new thread. The list fields are assigned before sendMessage, so the
	 * handler reads the new lists when it builds adapters.
	 */
	public void getList() {

		new Thread() {

			public void run() {
				try {
					String url = Urls.index + publicParam;
					String response = HTTPRequestUtil.httGet(url);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						IndexRequestBean resBean = gson.fromJson(response, IndexRequestBean.class);
						// "100000" is treated as the success code. A missing code or malformed
						// JSON throws here and ends in the catch block as -1.
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							mHouseList = resBean.data.ershou;
							mWyList = resBean.data.wuye;
						} else {
							msg.what = 2;
						}
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}

		}.start();
	}

	/**
	 * Set only by a successful geocode; it stays null until then.
	 */
	private LatLng cityCentre = null;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed or empty geocode leaves the previously saved lat and lon in place.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			cityCentre = result.getLocation();
			PreferencesUtils.setPfValue(HomeActivity.this, PreferenceKeys.lat,
					(float) cityCentre.latitude, "java.lang.Float");
			PreferencesUtils.setPfValue(HomeActivity.this, PreferenceKeys.lon,
					(float) cityCentre.longitude, "java.lang.Float");

		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// Only failures are reported; a successful reverse-geocode result is not used.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			toastMessage("抱歉，未能找到结果");
		}
	}
}
