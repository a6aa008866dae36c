/*
 * Shows the detail page for one office-for-rent listing, identified by the "fang_id" extra. Every
 * network call runs on a new background thread. That thread stores what it parsed in activity
 * fields, then posts a message code to myHandler, which runs on the main thread, closes the
 * progress dialog and updates the UI for that code. Code 1 fills the text views and builds the
 * image carousel, 3 opens the contact-phone popup, 4 refreshes the favourite icon, 5 opens the map
 * screen, and -2 clears the login. Toggling a favourite needs a login, which returns through
 * onActivityResult with request code 999.
 */
package com.lj.propertygang.home.officerent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class OfficeRentInfoActivity extends BaseActivity{
	private View parentView;
	/**
	 * Each page of the carousel is one entry of imageViews, and each is paired with the dot at the
	 * same index in dots.
	 */
	private ViewPager viewPager;		//轮播图
	private List<ImageView> imageViews;	//存放轮播图
	private List<View> dots;			//存放点
	private TextView xqTv,nameTv,zjTv,szlcTv,mjTv,djTv,wyfTv,fbsjTv,hxmdTv;
	private LinearLayout dotcontaint;	//点的布局
	private PopupWindow popPhone = null;
   	private PopupWindow popShare = null;
   	private RelativeLayout Rl_popup;
	private RelativeLayout ll_popup;
	private UmengShareUtils umengShareUtils;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	private List<ImgBean> imgList = new ArrayList<ImgBean>();
	private TelAdapter mAdapter;
	private List<TelBean> mList = new ArrayList<TelBean>();
	/**
	 * Listing id read from the launching intent in onCreate; used in the detail query, the
	 * favourite post and every share link.
	 */
	private String fang_id = "";
	/**
	 * publicParam is built from userId by getPublicParam and appended to every request URL;
	 * Collection re-reads both so a login finished in between is picked up.
	 */
	private String userId,publicParam;
	/**
	 * Replaced by getInfo on its worker thread before message 1 is sent; until then it is the
	 * empty default instance.
	 */
	private HouseInfoBean bean = new HouseInfoBean();
	/**
	 * "1" means logged in; this is the only value the favourite click accepts as logged in.
	 */
	private String isLogin = "0";
	private ImageView collectImg;
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Each request is started right after showDialog, so whichever message code arrives
			// closes that dialog.
			cancelDialog();

			if(msg.what == 1){
				//---------------------------初始化数据
				initData();

				// Room pictures come before house pictures, so both the carousel pages and the
				// index passed to the image pager follow this order.
				imgList.addAll(bean.roomPicTxt);
				imgList.addAll(bean.housePicTxt);
				//---------------------------初始化轮播图
				intLBView();
			}else if(msg.what == 3){
				// mAdapter must exist before InitPhonePopupwindow, which binds it to the popup's
				// list.
				mAdapter = new TelAdapter(OfficeRentInfoActivity.this,mList);
				mAdapter.setOnPhoneClickListener(new TelAdapter.OnPhoneClickListener() {
					@Override
					public void onItemClick(int position) {
						popPhone.dismiss();
						ll_popup.clearAnimation();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						// Dials the mobile number of the tapped contact, taken from mList, which
						// getVillageInfo filled before sending message 3.
						intent.setData(Uri.parse("tel:"+mList.get(position).mobile));

						startActivity(intent);
					}
				});
				InitPhonePopupwindow();
				// ll_popup is only set inside InitPhonePopupwindow, so the animation has to start
				// after that call.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(OfficeRentInfoActivity.this, R.anim.activity_translate_in));
				popPhone.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
			}else if(msg.what == 4){
				// isCollection was set by Collection from the server's action field just before
				// message 4.
				if(isCollection){
					collectImg.setImageResource(R.drawable.collection_s);
				}else{
					collectImg.setImageResource(R.drawable.collection_n);
				}
			}else if (msg.what == 5){
				// mapLng and mapLat were stored by getLonLatInfo before it sent message 5.
				Intent intent = new Intent(OfficeRentInfoActivity.this,MapZBActivity.class);
				intent.putExtra("mapLng",mapLng);
				intent.putExtra("mapLat",mapLat);
				startActivity(intent);
			}else if(msg.what == -2) {
				// Collection sends -2 when the server answers with code "200011".
				clearLogin(true);
			}else{
				// Covers -1 (null response or any exception) and 2 (the server returned a code
				// other than "100000").
				toastMessage("请求失败");
			}
		};
	};
	private boolean isCollection = false;
	private String mapLng,mapLat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.officerentinfo_activity,
				null);
		setContentView(parentView);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		SeLXRBg();
		fang_id = getIntent().getStringExtra("fang_id");
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");
		// Built once here from the stored uid and reused by getInfo, getVillageInfo and
		// getLonLatInfo.
		publicParam = getPublicParam(userId);
		initView();
		// The dialog stays up until getInfo posts either message 1 or a failure code.
		showDialog("正在查询");
		getInfo();
	}

	public void initView(){
		dotcontaint = (LinearLayout) this.findViewById(R.id.dots);
		viewPager =(ViewPager) this.findViewById(R.id.vp);
		xqTv = (TextView)this.findViewById(R.id.title);
		nameTv = (TextView)this.findViewById(R.id.name);
		zjTv = (TextView)this.findViewById(R.id.price);
		mjTv = (TextView)this.findViewById(R.id.size);
		szlcTv = (TextView)this.findViewById(R.id.szlc);
		djTv = (TextView)this.findViewById(R.id.dj);
		wyfTv = (TextView)this.findViewById(R.id.wyf);
		fbsjTv = (TextView)this.findViewById(R.id.fbsj);
		hxmdTv = (TextView)this.findViewById(R.id.hxmd);
		collectImg = (ImageView)this.findViewById(R.id.collectimg);
	}

	public void initData(){

		// Only the exact string "1" shows the filled icon; a null or any other value shows the
		// outline icon.
		if(bean.isFavor!=null&&bean.isFavor.equals("1")){
			collectImg.setImageResource(R.drawable.collection_s);
		}else{
			collectImg.setImageResource(R.drawable.collection_n);
		}
		xqTv.setText(bean.comuTitle);
		nameTv.setText(bean.title);
		// Price text and unit type are joined with no separator; likewise an area of 120 shows as
		// "120㎡" on the next line.
		zjTv.setText(bean.rentPriceTxt+bean.rentUnitType);
		mjTv.setText(bean.houseArea+"㎡");
		szlcTv.setText(bean.floorArea);
		djTv.setText(bean.rentPriceMonth+"元");
		wyfTv.setText(bean.propertyFee+"元/㎡/月");
		fbsjTv.setText(bean.createTimeTxt);
		hxmdTv.setText(bean.intro1);

	}
	public void getInfo() {
		new Thread(){
			public void run() {
				try {
					// Queries the detail endpoint with fang_type=xiezi_zu and this listing's id,
					// sending the stored token with the GET.
					String url = Urls.getdetail + publicParam+"&fang_type=xiezi_zu&fang_id="+fang_id;
					String token = (String) PreferencesUtils.getPfValue(OfficeRentInfoActivity.this, PreferenceKeys.token, "String");
					String requestResult = HTTPRequestUtil.httGet(url,token);
					if(requestResult == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						HouseInfoRequestBean resBean = gson.fromJson(requestResult,HouseInfoRequestBean.class);
						// "100000" is the success code; bean is assigned before sendMessage so the
						// handler reads the new data. A missing code throws NullPointerException,
						// which the catch turns into -1.
						if(resBean.code.equals("100000")) {
							msg.what = 1;
							bean = resBean.data;
						} else {
							msg.what = 2; // 没查到
						}
						myHandler.sendMessage(msg);
					}
				}catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}
		}.start();
	}


	/**
	 * Fetches the community detail for bean.comuId without a token and keeps only its contact list
	 * for the phone popup.
	 */
	public void getVillageInfo() {
		new Thread(){
			public void run() {
				try {
					String url = Urls.getxqdetail + publicParam+"&comu_id="+bean.comuId;
					String requestResult = HTTPRequestUtil.httGet(url);
					if(requestResult == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						VillageReequestBean resBean = gson.fromJson(requestResult,VillageReequestBean.class);
						if(resBean.code.equals("100000")) {
							msg.what = 3;
							// mList gets the server's list reference here; the handler creates the
							// adapter afterwards, so the adapter binds to this list.
							mList = resBean.data.linkman;
						} else {
							msg.what = 2; // 没查到
						}
						myHandler.sendMessage(msg);
					}
				}catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}
		}.start();
	}

	/**
	 * Dispatches by view id through independent checks; since ids differ, one click runs at most
	 * one branch.
	 */
	public void onClick(View v){
		if(v.getId() == R.id.back){
			this.finish();
		}
		// Contacts and map both call the same community endpoint; they differ only in which fields
		// they keep and which message code they send.
		if (v.getId() == R.id.lxr){
			showDialog("");
			getVillageInfo();
		}
		if(v.getId() == R.id.map){
			showDialog("");
			getLonLatInfo();
		}
		if (v.getId() == R.id.sharerl){
			InitSharePopupwindow();
			// Rl_popup is assigned inside InitSharePopupwindow, so the animation can only start
			// after it; a new share popup is built on every click.
			Rl_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			popShare.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
		}
		if(v.getId() == R.id.xqjs){
			Intent intent = new Intent(this,VillageInfoActivity.class);
			intent.putExtra("comuid", bean.comuId);
			this.startActivity(intent);
		}
		if(v.getId() == R.id.wyjs){
			Intent intent = new Intent(this,PropertyInfoActivity.class);
			intent.putExtra("wid", bean.wid);
			this.startActivity(intent);
		}
		if(v.getId() == R.id.allhouse){
			Intent intent = new Intent(this,OfficeRentActivity.class);
			intent.putExtra("keyword", bean.comuTitle);
			// Passes the listing's community title and city so the list screen searches the same
			// community.
			intent.putExtra("cityCode",bean.comuInfo.city);
			this.startActivity(intent);
		}
		if(v.getId() == R.id.collectrl){
			// When logged in the toggle runs at once; otherwise login opens with code 999 and
			// onActivityResult retries the toggle.
			if (isLogin.equals("1")){
				showDialog("正在处理");
				Collection();
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 999);
			}
		}
	}

	public void getLonLatInfo() {
		new Thread(){
			public void run() {
				try {
					// Same URL as getVillageInfo; only the coordinates are kept, and success is
					// reported as code 5.
					String url = Urls.getxqdetail + publicParam+"&comu_id="+bean.comuId;
					String requestResult = HTTPRequestUtil.httGet(url);
					if(requestResult == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						VillageReequestBean resBean = gson.fromJson(requestResult,VillageReequestBean.class);
						if(resBean.code.equals("100000")) {
							msg.what = 5;
							mapLng = resBean.data.mapLng;
							mapLat = resBean.data.mapLat;
						} else {
							msg.what = 2;
						}
						myHandler.sendMessage(msg);
					}
				}catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}
		}.start();
	}

	/**
	 * Builds one ImageView and one dot per picture; the first dot comes from the dot2 layout and
	 * the rest from dot. An empty imgList gives no pages and no dots.
	 */
	public void intLBView(){
		imageViews = new ArrayList<ImageView>(); 
		dots = new ArrayList<View>(); 
		for(int i=0;i<imgList.size();i++){
			ImageView imageView = new ImageView(OfficeRentInfoActivity.this);
			mImageUtil.loadImage(imgList.get(i).origin_url, imageView);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);

			View view = LayoutInflater.from(this).inflate(R.layout.dot, null);
			if(i==0){
				view = LayoutInflater.from(this).inflate(R.layout.dot2, null);
			}
			View dot = view.findViewById(R.id.v_dot);
			dots.add(dot);
			dotcontaint.addView(view);
		}

		viewPager.setAdapter(new MyAdapter());				//设置填充ViewPager页面的适配器
		// The listener keeps the focused dot in step with the selected page.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());	//设置页面更改的侦听器

	}

	/**
	 * Serves the prebuilt imageViews as pages; getCount uses imgList.size(), which matches
	 * imageViews because intLBView fills both in the same loop.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			// position is final so the click listener opens the full-screen pager at the tapped
			// image, passing the whole list.
			View view = imageViews.get(position);
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(OfficeRentInfoActivity.this, ImagePagerActivity.class);
					intent.putExtra("image_urls", (Serializable) imgList);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}});
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the first dot, which intLBView built from the dot2 layout.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {


		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


		}

		@Override
		public void onPageSelected(int position) {
			// For a move from page 0 to page 2, dot 0 is reset, dot 2 is focused, and oldPosition
			// becomes 2.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void InitPhonePopupwindow() {
		// A new popup is built for each display; it fills the screen and is focusable and
		// outside-touchable.
		popPhone = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.phone_popupwindows, null);
		ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);

		popPhone.setWidth(LayoutParams.MATCH_PARENT);
		popPhone.setHeight(LayoutParams.MATCH_PARENT);
		popPhone.setBackgroundDrawable(new BitmapDrawable());
		popPhone.setFocusable(true);
		popPhone.setOutsideTouchable(true);
		popPhone.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button btn = (Button) view
				.findViewById(R.id.qx);
		ListView lv = (ListView) view
				.findViewById(R.id.lv);
		// Requires mAdapter to exist already, which is why the handler creates it before calling
		// this method.
		lv.setAdapter(mAdapter);

		// Tapping the backdrop or the cancel button closes the popup and stops the slide-in
		// animation.
		parent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popPhone.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popPhone.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	public void InitSharePopupwindow() {
		popShare = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.share_popupwindows, null);
		Rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);

		popShare.setWidth(LayoutParams.MATCH_PARENT);
		popShare.setHeight(LayoutParams.MATCH_PARENT);
		popShare.setBackgroundDrawable(new BitmapDrawable());
		popShare.setFocusable(true);
		popShare.setOutsideTouchable(true);
		popShare.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		RelativeLayout wb = (RelativeLayout) view
				.findViewById(R.id.wb);
		RelativeLayout pyq = (RelativeLayout) view
				.findViewById(R.id.pyq);
		RelativeLayout wx = (RelativeLayout) view
				.findViewById(R.id.wx);
		RelativeLayout qq = (RelativeLayout) view
				.findViewById(R.id.qq);
		Button btn = (Button) view
				.findViewById(R.id.qx);

		parent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
			}
		});
		// Each share target builds a new share helper with the listing title and a link that ends
		// in fang_id, then calls that target's share method.
		wb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OfficeRentInfoActivity.this,bean.title,"https://m.listing.example/index.html#/fang-detail/xiezi_zu/"+fang_id);
				umengShareUtils.SINAShare();
			}
		});
		pyq.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OfficeRentInfoActivity.this,bean.title,"https://m.listing.example/index.html#/fang-detail/xiezi_zu/"+fang_id);
				umengShareUtils.WXCircleShare();
			}
		});
		wx.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OfficeRentInfoActivity.this,bean.title,"https://m.listing.example/index.html#/fang-detail/xiezi_zu/"+fang_id);
				umengShareUtils.WXShare();
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OfficeRentInfoActivity.this,bean.title,"https://m.listing.example/index.html#/fang-detail/xiezi_zu/"+fang_id);
				umengShareUtils.QQShare();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the login screen means the login succeeded: refresh isLogin and retry
		// the favourite toggle. Other request codes go to UMShareAPI so share callbacks finish.
		if (requestCode == 999) {
			if (resultCode == 1) {
				isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");
				showDialog("正在处理");
				Collection();
			}
		}else {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share API's resources tied to this activity.
		UMShareAPI.get(this).release();
	}
	/**
	 * Posts fang_type and fang_id to the add endpoint. The server's action field decides the new
	 * state: "inc" means favourited, and anything else means not.
	 */
	public void Collection() {
		new Thread(){
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("fang_type", "xiezi_zu");
					params.put("fang_id", fang_id);
					String token = (String) PreferencesUtils.getPfValue(OfficeRentInfoActivity.this, PreferenceKeys.token, "String");
					// Reloaded here because this can run right after a login from
					// onActivityResult, when the uid stored earlier may be stale.
					userId = (String) PreferencesUtils.getPfValue(OfficeRentInfoActivity.this, PreferenceKeys.uid, "String");
					publicParam = getPublicParam(userId);
					String result = PostUtil.post(Urls.add+publicParam, params,null,token);
					if(result == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						CollectionRequestBean resBean = gson.fromJson(result,CollectionRequestBean.class);
						if(resBean.code.equals("100000")) {
							msg.what = 4;
							if(resBean.data.action!=null&&resBean.data.action.equals("inc")){
								isCollection = true;
							}else{
								isCollection = false;
							}

						} else if(resBean.code.equals("200011")) {
							msg.what = -2;
						} else{
							// Any other server code is reported as a general failure.
							msg.what = -1;
						}
						myHandler.sendMessage(msg);
					}
				}catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}
		}.start();
	}
}
