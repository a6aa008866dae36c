/*
 * Shows the detail screen for one resale listing, identified by the fang_id extra. onCreate binds
 * the views and starts getOldInfo on a worker thread. Each worker thread (getOldInfo,
 * getVillageInfo, getLonLatInfo, Collection) stores its result in a field and posts a numbered
 * message to myHandler, which runs on the main thread and then updates views, opens popups or
 * starts other screens. The click handlers share the listing data in bean, so the contact, map and
 * related-screen actions depend on the detail request having finished. Pictures go into a
 * ViewPager whose row of dots is kept in step by page index, and contact and share choices appear
 * in bottom popups.
 */
package com.lj.propertygang.home.oldhouse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.bean.HouseInfoBean;
import com.lj.propertygang.bean.HouseInfoRequestBean;
import com.lj.propertygang.home.activity.ImagePagerActivity;
import com.lj.propertygang.home.activity.MapZBActivity;
import com.lj.propertygang.home.bean.CollectionRequestBean;
import com.lj.propertygang.home.bean.ImgBean;
import com.lj.propertygang.home.bean.TelBean;
import com.lj.propertygang.home.oldhouse.adapter.TelAdapter;
import com.lj.propertygang.home.oldhouse.adapter.TelAdapter.OnPhoneClickListener;
import com.lj.propertygang.home.property.activity.PropertyInfoActivity;
import com.lj.propertygang.home.village.activity.VillageInfoActivity;
import com.lj.propertygang.home.village.bean.VillageReequestBean;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.LoadImageUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.UmengShareUtils;
import com.lj.propertygang.utils.Urls;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房产详情
 * 
 */
public class OldHouseInfoActivity extends BaseActivity {

	/**
	 * Holds one inflated dot view per picture, added in the same order as imgList.
	 */
	private LinearLayout dotcontaint;
	private ViewPager viewPager;
	private TextView xqTv, nameTv, zjTv, hxTv, mjTv, jzndTv, fwhxTv,
			zzlbTv, pbdtTv, cqxzTv, fwcxTv, zxqkTv, szlcTv, thblTv, dyqkTv,
			gnfsTv, jzlxTv, gpsjTv, hxmdTv, sfxqTv,djTv;
	/**
	 * Indicator dots and pager images, both filled by intLBView so that index i in each matches
	 * index i in imgList.
	 */
	private List<View> dots;
	private List<ImageView> imageViews;
	/**
	 * Both popups are rebuilt every time they open, so each stays null until its first use.
	 */
	private PopupWindow popPhone = null, popShare = null;
	private RelativeLayout ll_popup, Rl_popup;
	private View parentView;
	private TelAdapter mAdapter;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	/**
	 * Room pictures followed by house pictures; this order decides the image_index passed when a
	 * picture is tapped.
	 */
	private List<ImgBean> imgList = new ArrayList<ImgBean>();
	/**
	 * Contact people of the community, replaced wholesale by getVillageInfo before message 3 is
	 * posted.
	 */
	private List<TelBean> mList = new ArrayList<TelBean>();
	private String fang_id = "";
	private HouseInfoBean bean = new HouseInfoBean();
	/**
	 * isLogin is compared with "1" to decide whether favouriting runs at once or the login screen
	 * opens first.
	 */
	private String publicParam, userId, isLogin = "0";;
	private String cityCode;
	private UmengShareUtils umengShareUtils;
	/**
	 * Coordinates kept as strings, written by getLonLatInfo and forwarded unchanged to the map
	 * screen.
	 */
	private String mapLng, mapLat;

	private ImageView collectImg;

	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message closes the progress dialog, so each request that showed one ends it
			// whether it succeeded or failed.
			cancelDialog();
			if (msg.what == 1) {
				initData();
				// Appended after initData so room pictures come first; with 3 room and 2 house
				// pictures, page 3 is the first house picture.
				imgList.addAll(bean.roomPicTxt);
				imgList.addAll(bean.housePicTxt);
				intLBView();
			} else if (msg.what == 3) {
				// The user may have left the screen while the contacts were loading; a popup on
				// its window would crash.
				if (isFinishing()) {
					return;
				}
				// A fresh adapter and popup are made each time, so the list shows the latest
				// contacts.
				mAdapter = new TelAdapter(OldHouseInfoActivity.this, mList);
				mAdapter.setOnPhoneClickListener(new OnPhoneClickListener() {

					@Override
					public void onItemClick(int position) {
						// The popup closes before dialling; ACTION_CALL places the call directly
						// instead of opening the dialer.
						popPhone.dismiss();
						ll_popup.clearAnimation();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + mList.get(position).mobile));
						startActivity(intent);
					}
				});

				InitPhonePopupwindow();
				ll_popup.startAnimation(AnimationUtils.loadAnimation(OldHouseInfoActivity.this,
						R.anim.activity_translate_in));
				popPhone.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);

			} else if (msg.what == 4) {
				// isCollection was written by the Collection thread before it posted this message.
				if (isCollection) {
					collectImg.setImageResource(R.drawable.collection_s);
				} else {
					collectImg.setImageResource(R.drawable.collection_n);
				}
			} else if (msg.what == 5) {
				Intent intent = new Intent(OldHouseInfoActivity.this, MapZBActivity.class);
        		intent.putExtra("mapLng", mapLng);
        		intent.putExtra("mapLat", mapLat);
        		startActivity(intent);
				
			} else if (msg.what == -2) {
				clearLogin(true);
			} else {
				toastMessage("请求失败");
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence before super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The inflated root is kept as the anchor that both popups are shown against.
		parentView = getLayoutInflater().inflate(R.layout.oldhouseinfo_activity, null);
		setContentView(parentView);
		CloseActivity.activityList.add(this);

		fang_id = getIntent().getStringExtra("fang_id");
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");
		// publicParam is built once here and reused by every GET request; Collection rebuilds it.
		publicParam = getPublicParam(userId);
		initView();
		// The dialog stays up until myHandler receives the result of getOldInfo.
		showDialog("正在查询");
		getOldInfo();
	}

	public void initView() {
		dotcontaint = (LinearLayout) findViewById(R.id.dots);
		viewPager = (ViewPager) findViewById(R.id.vp);

		xqTv = (TextView) findViewById(R.id.title);
		nameTv = (TextView) findViewById(R.id.name);
		zjTv = (TextView) findViewById(R.id.price);
		hxTv = (TextView) findViewById(R.id.hx);
		mjTv = (TextView) findViewById(R.id.size);
		jzndTv = (TextView) findViewById(R.id.jznd);
		fwhxTv = (TextView) findViewById(R.id.fwhx);
		zzlbTv = (TextView) findViewById(R.id.zzlb);

		pbdtTv = (TextView) findViewById(R.id.pbdt);
		cqxzTv = (TextView) findViewById(R.id.cqxz);
		fwcxTv = (TextView) findViewById(R.id.fwcx);
		zxqkTv = (TextView) findViewById(R.id.zxqk);

		szlcTv = (TextView) findViewById(R.id.szlc);
		thblTv = (TextView) findViewById(R.id.thbl);
		dyqkTv = (TextView) findViewById(R.id.dyqk);
		gnfsTv = (TextView) findViewById(R.id.gnfs);
		jzlxTv = (TextView) findViewById(R.id.jzlx);
		gpsjTv = (TextView) findViewById(R.id.gpsj);
		hxmdTv = (TextView) findViewById(R.id.hxmd);
		sfxqTv = (TextView) findViewById(R.id.sfxq);
		djTv = (TextView) findViewById(R.id.djtv);

		collectImg = (ImageView) findViewById(R.id.collectimg);
		SeLXRBg();
		SetTitleBg();
	}

	public void initData() {
		// Only the exact string "1" marks the listing as already favourited; null or any other
		// value shows the empty icon.
		if(bean.isFavor != null&&bean.isFavor.equals("1")){
			collectImg.setImageResource(R.drawable.collection_s);
		}else{
			collectImg.setImageResource(R.drawable.collection_n);
		}
		xqTv.setText(bean.comuTitle);
		nameTv.setText(bean.title);
		djTv.setText(bean.unitPriceTxt +"元/㎡");
		zjTv.setText(bean.totalPriceTxt);
		// Layout text built from four counts; for example 3, 2, 1 and 1 give 3室2厅1厨1卫. The same
		// text also goes into fwhxTv.
		hxTv.setText(bean.houseRoom + "室" + bean.houseParlor + "厅"
				+ bean.housekitchen + "厨" + bean.houseBath + "卫");
		mjTv.setText(bean.houseArea + "㎡");
		jzndTv.setText(bean.houseYear + "年");
		fwhxTv.setText(bean.houseRoom + "室" + bean.houseParlor + "厅"
				+ bean.housekitchen + "厨" + bean.houseBath + "卫");
		zzlbTv.setText(bean.houseType);

		// The flag is mapped by character replacement: "1" becomes 是 and "0" becomes 否, and every
		// 1 or 0 inside a longer string is replaced too.
		pbdtTv.setText(bean.isElevator.replaceAll("1", "是").replaceAll("0", "否"));
		cqxzTv.setText(bean.propertyType);
		fwcxTv.setText(bean.directionType);
		zxqkTv.setText(bean.decorateType);

		// Floor shown as current/total; for example, floorNow 5 and floorTotal 18 give 5/18层.
		szlcTv.setText(bean.floorNow + "/" + bean.floorTotal + "层");
		// Elevators and households per landing; for example, 2 and 4 give 2梯4户.
		thblTv.setText(bean.elevatorCount + "梯" + bean.elevatorHouseCount
				+ "户");
		dyqkTv.setText(bean.isMortgage.replaceAll("1", "是").replaceAll("0", "否"));
		gnfsTv.setText(bean.heatingType);
		jzlxTv.setText(bean.equityType);
		gpsjTv.setText(bean.createTimeTxt);
		hxmdTv.setText(bean.intro2);
		sfxqTv.setText(bean.intro1);

	}

	// 获取二手房房产详情
	public void getOldInfo() {

		// The network call runs off the main thread, and its result travels back only through
		// myHandler.
		new Thread() {
			public void run() {
				try {
					String url = Urls.getdetail + publicParam
							+ "&fang_type=ershou&fang_id="
							+ fang_id;
					// This request sends the stored token, unlike the two community requests
					// below.
					String token = (String) PreferencesUtils.getPfValue(
							OldHouseInfoActivity.this, PreferenceKeys.token, "String");

					String response = HTTPRequestUtil.httGet(url,token);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						HouseInfoRequestBean resBean = gson.fromJson(response,
								HouseInfoRequestBean.class);
						// Only a code of 100000 counts as success; bean is replaced before the
						// message is sent, so the handler sees the new data.
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							bean = resBean.data;
						} else {
							msg.what = 2;

						}
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Parse errors and any other exception end as message -1, the same as an empty
					// response.
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			};

		}.start();

	}

	// 获取小区信息
	public void getVillageInfo() {

		// Looks up the community by bean.comuId, so it relies on getOldInfo having filled bean
		// first.
		new Thread() {
			public void run() {
				try {
					// 请求接口
					String url = Urls.getxqdetail + publicParam
							+ "&comu_id=" + bean.comuId;
					String response = HTTPRequestUtil.httGet(url);

					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						VillageReequestBean resBean = gson.fromJson(response,
								VillageReequestBean.class);
						if (resBean.code.equals("100000")) {
							msg.what = 3;
							// The contact list is swapped in on this thread, and message 3 then
							// builds the adapter from it.
							mList = resBean.data.linkman;

						} else {
							msg.what = 2;

						}
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			};

		}.start();

	}

	// 获取经纬度
	public void getLonLatInfo() {

		// Calls the same community endpoint as getVillageInfo but keeps only the coordinates.
		new Thread() {
			public void run() {
				try {
					// 请求接口
					String url = Urls.getxqdetail + publicParam
							+ "&comu_id=" + bean.comuId;
					String response = HTTPRequestUtil.httGet(url);

					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						VillageReequestBean resBean = gson.fromJson(response,
								VillageReequestBean.class);
						if (resBean.code.equals("100000")) {
							// On success the coordinates are stored first, so message 5 can open
							// the map screen with them.
							msg.what = 5;
							//获取经纬度
							mapLng = resBean.data.mapLng;
							mapLat = resBean.data.mapLat;

						} else {
							msg.what = 2;

						}
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			};

		}.start();

	}

	/**
	 * Map and contacts show a dialog and start a request whose answer arrives as message 5 or 3.
	 * Share opens its popup at once, and the remaining branches start other screens with values
	 * taken from bean.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
		if (v.getId() == R.id.map) {
			showDialog("");
			 getLonLatInfo();
		}
		if (v.getId() == R.id.lxr) {
			showDialog("");
			getVillageInfo();
		}
		if (v.getId() == R.id.sharerl) {
			InitSharePopupwindow();
			Rl_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			popShare.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
		}
		if (v.getId() == R.id.xqjs) {
			Intent intent = new Intent(this, VillageInfoActivity.class);
			intent.putExtra("comuid", bean.comuId);
			startActivity(intent);

		}
		if (v.getId() == R.id.wyjs) {
			Intent intent = new Intent(this, PropertyInfoActivity.class);
			intent.putExtra("wid", bean.wid);
			startActivity(intent);

		}
		if (v.getId() == R.id.allhouse) {
			Intent intent = new Intent(this, OldHouseActivity.class);
			intent.putExtra("keyword", bean.comuTitle);
			// bean.comuInfo must already be filled by the detail response when this link is
			// tapped.
			intent.putExtra("cityCode", bean.comuInfo.city);
			startActivity(intent);

		}
		if (v.getId() == R.id.collectrl) {
			// When not logged in, the login screen opens with request code 999, and
			// onActivityResult resumes the favourite action.
			if(isLogin.equals("1")){
				showDialog("正在处理");
				Collection();
			}else{
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, 999);
			}
			
		}
	}

	/**
	 * Called from message 1 once imgList is filled; builds one ImageView and one dot per picture,
	 * then attaches the adapter and page listener.
	 */
	public void intLBView() {
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		for (int i = 0; i < imgList.size(); i++) {
			ImageView imageView;

			imageView = new ImageView(this);
			mImageUtil.loadImage(imgList.get(i).origin_url, imageView);

			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);

			View view = LayoutInflater.from(this).inflate(R.layout.dot, null);
			// The first dot comes from the dot2 layout so it starts out selected, matching page 0
			// and oldPosition 0 in MyPageChangeListener.
			if (i == 0) {
				view = LayoutInflater.from(this).inflate(R.layout.dot2, null);
			}
			View dot = view.findViewById(R.id.v_dot);
			dots.add(dot);
			dotcontaint.addView(view);
		}

		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Pages are the ImageViews made in intLBView; each view is itself the key object, so
	 * isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return imgList.size();

		}

		@Override
		public Object instantiateItem(View container, final int position) {

			View view = imageViews.get(position);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OldHouseInfoActivity.this,
							ImagePagerActivity.class);
					// Passes the whole picture list plus the tapped index, so the full-screen
					// viewer opens on the same picture.
					intent.putExtra("image_urls", (Serializable) imgList);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}
			});

			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

	}

	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Index of the currently highlighted dot; it starts at 0 because the first dot is drawn
		 * selected.
		 */
		int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Moving from page 0 to page 2 resets dot 0 to normal, highlights dot 2 and records 2
			// for the next change.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}

	// 弹窗
	public void InitPhonePopupwindow() {

		// A new popup is built on each call and stored in the field so its own click handlers can
		// dismiss it.
		popPhone = new PopupWindow(this);

		View view = this.getLayoutInflater().inflate(
				R.layout.phone_popupwindows, null);
		ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
		popPhone.setWidth(LayoutParams.MATCH_PARENT);
		popPhone.setHeight(LayoutParams.MATCH_PARENT);
		// A background is set so that, together with focusable and outside-touchable, a tap
		// outside the content closes the popup.
		popPhone.setBackgroundDrawable(new BitmapDrawable());
		popPhone.setFocusable(true);
		popPhone.setOutsideTouchable(true);
		popPhone.setContentView(view);

		// parent fills the popup, so a tap on the area around the list dismisses it just as the
		// cancel button does.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn = (Button) view.findViewById(R.id.qx);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(mAdapter);

		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				popPhone.dismiss();
				// The animation started on ll_popup when opening is cleared on every close.
				ll_popup.clearAnimation();
			}
		});
		// 取消按钮
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				popPhone.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	// 分享弹窗
	public void InitSharePopupwindow() {

		// Built the same way as the phone popup, with four share targets that each close the popup
		// before sharing.
		popShare = new PopupWindow(this);

		View view = this.getLayoutInflater().inflate(
				R.layout.share_popupwindows, null);
		Rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
		popShare.setWidth(LayoutParams.MATCH_PARENT);
		popShare.setHeight(LayoutParams.MATCH_PARENT);
		popShare.setBackgroundDrawable(new BitmapDrawable());
		popShare.setFocusable(true);
		popShare.setOutsideTouchable(true);
		popShare.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		RelativeLayout wb = (RelativeLayout) view.findViewById(R.id.wb);
		RelativeLayout pyq = (RelativeLayout) view.findViewById(R.id.pyq);
		RelativeLayout wx = (RelativeLayout) view.findViewById(R.id.wx);
		RelativeLayout qq = (RelativeLayout) view.findViewById(R.id.qq);
		Button btn = (Button) view.findViewById(R.id.qx);

		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				popShare.dismiss();
				Rl_popup.clearAnimation();
			}
		});

		// 微博
		wb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				popShare.dismiss();
				Rl_popup.clearAnimation();
				// Each target creates a new share helper from the listing title and a detail link
				// that ends with fang_id.
				umengShareUtils = new UmengShareUtils(OldHouseInfoActivity.this, bean.title,
						"https://m.listings.example/index.html#/fang-detail/ershou/"+fang_id);
				umengShareUtils.SINAShare();

			}
		});
		// 朋友圈
		pyq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OldHouseInfoActivity.this, bean.title,
						"https://m.listings.example/index.html#/fang-detail/ershou/"+fang_id);
				umengShareUtils.WXCircleShare();

			}
		});
		// 微信
		wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OldHouseInfoActivity.this, bean.title,
						"https://m.listings.example/index.html#/fang-detail/ershou/"+fang_id);
				umengShareUtils.WXShare();

			}
		});
		// qq
		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OldHouseInfoActivity.this, bean.title,
						"https://m.listings.example/index.html#/fang-detail/ershou/"+fang_id);
				umengShareUtils.QQShare();

			}
		});
		// 取消按钮
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				popShare.dismiss();
				Rl_popup.clearAnimation();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 999 comes from the favourite button. A result code of 1 from the login
		// screen re-reads the login flag and retries the favourite action, and any other request
		// code is handed to the share API so share callbacks complete.
		if(requestCode == 999){
			if(resultCode== 1){
				isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");
				showDialog("正在处理");
				Collection();
			}
		}else{
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share API resources tied to this activity.
		UMShareAPI.get(this).release();
	}

	// 收藏 fang_type 房产类型 fang_id 房产id

	private boolean isCollection = false;

	/**
	 * Sends a favourite request for this listing; the action field in the response tells whether
	 * the listing ended up favourited.
	 */
	public void Collection() {

		new Thread() {
			public void run() {
				try {
					// 请求接口
					HashMap<String, String> params = new HashMap<String, String>();

					params.put("fang_type", "ershou");
					params.put("fang_id", fang_id);

					// Token and uid are re-read and publicParam rebuilt because this may run right
					// after a login started from this screen.
					String token = (String) PreferencesUtils.getPfValue(
							OldHouseInfoActivity.this, PreferenceKeys.token, "String");
					userId = (String) PreferencesUtils.getPfValue(
							OldHouseInfoActivity.this, PreferenceKeys.uid, "String");
					
					publicParam = getPublicParam(userId);

					String url = Urls.add + publicParam;
					String response = PostUtil.post(url, params,
							null,token);

					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						CollectionRequestBean resBean = gson.fromJson(response,
								CollectionRequestBean.class);
						if (resBean.code.equals("100000")) {
							if (resBean.data.action != null) {
								// Only the action inc marks the listing as favourited; any other
								// value, or a missing action, clears the state.
								if (resBean.data.action.equals("inc")) {
									isCollection = true;
								} else {
									isCollection = false;
								}

							} else {
								isCollection = false;
							}
							msg.what = 4;

						} else if (resBean.code.equals("200011")) {
							msg.what = -2;
						} else {
							msg.what = -1;
						}
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			};

		}.start();

	}

}
