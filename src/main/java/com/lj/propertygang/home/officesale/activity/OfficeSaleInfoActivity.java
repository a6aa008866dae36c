/*
 * Shows the detail page of an office-for-sale listing, chosen by the "fang_id" intent extra.
 * onCreate reads the user id and login flag from preferences and starts getInfo. Each network call
 * runs on its own thread, stores its parsed result in a field, then posts a numbered message to
 * myHandler, which runs on the main thread, closes the progress dialog and updates the UI. The
 * loaded detail fills the text views and the image pager; the contacts, map and favorite buttons
 * each start a further request whose reply arrives as message 3, 5 or 4. Sharing goes through a
 * popup over UmengShareUtils, and login for favoriting returns through onActivityResult with
 * request code 999.
 */
package com.lj.propertygang.home.officesale.activity;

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

public class OfficeSaleInfoActivity extends BaseActivity {
	private PopupWindow popPhone = null;
	private PopupWindow popShare = null;
	private View parentView;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	private List<ImageView> imageViews;
	private List<View> dots;
	private LinearLayout dotcontaint;
	private ViewPager viewPager;
	/**
	 * Holds the images in pager order, room pictures first and then house pictures; the index
	 * passed to the image viewer counts into this list.
	 */
	private List<ImgBean> imgList = new ArrayList<ImgBean>();
	/**
	 * Replaced by getVillageInfo's thread before it posts message 3; the handler then builds a new
	 * TelAdapter around the new list.
	 */
	private List<TelBean> mList = new ArrayList<TelBean>();
	private TelAdapter mAdapter;
	private RelativeLayout ll_popup;
	private RelativeLayout Rl_popup;
	/**
	 * Sent in every request for this listing and appended to each share link.
	 */
	private String fang_id = "";
	/**
	 * Starts empty and is replaced by getInfo's thread before it posts message 1; comuId, wid and
	 * comuInfo, read by later clicks, come from this object.
	 */
	private HouseInfoBean bean = new HouseInfoBean();
	private TextView xqTv, nameTv, zjTv, mjTv, szlcTv, djTv, wyfTv, fbsjTv, hxmdTv;
	private String isLogin="0";// 判断登录信息
	private String userId;
	private UmengShareUtils umengShareUtils;
	private String mapLng;
	private String mapLat;
	private ImageView collectImg;
	/**
	 * Common query string built from the user id and prefixed to every request path; Collection
	 * rebuilds it because a login may have changed the user id.
	 */
	private String publicParam;

	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		// Codes: 1 detail loaded, 3 contacts loaded, 4 favorite toggled, 5 coordinates loaded, -2
		// sent by Collection; any other code, including 2 and -1, ends in the failure toast. Every
		// message first closes the dialog shown before its request.
		public void handleMessage(android.os.Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				initData();
				// Example: 2 room pictures and 3 house pictures give 5 pages, indices 0–1 for
				// rooms and 2–4 for the house.
				imgList.addAll(bean.roomPicTxt);
				imgList.addAll(bean.housePicTxt);				
				// Runs after imgList is filled because the pager creates one page and one dot per
				// entry at that moment.
				intLBView();
			}else if(msg.what == 3){
				// The user may have left the screen while the contacts were loading; a popup on
				// its window would crash.
				if(isFinishing()){
					return;
				}
				// mAdapter must exist before InitPhonePopupwindow runs, because that method hands
				// it to the popup's ListView.
				mAdapter = new TelAdapter(OfficeSaleInfoActivity.this, mList);
				mAdapter.setOnPhoneClickListener(new TelAdapter.OnPhoneClickListener() {
					@Override
					public void onItemClick(int position) {
						// A tap on a contact closes the popup first, then dials that contact's
						// mobile number.
						popPhone.dismiss();
						ll_popup.clearAnimation();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+mList.get(position).mobile));
						startActivity(intent);
					}
				});
				InitPhonePopupwindow();
				// ll_popup is only assigned inside InitPhonePopupwindow, so the animation has to
				// start after that call.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(OfficeSaleInfoActivity.this, R.anim.activity_translate_in));
				popPhone.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
			}else if(msg.what == 4){
				// isCollection is set by Collection's thread before it posts message 4.
				if(isCollection){
					collectImg.setImageResource(R.drawable.collection_s);
				}else{
					collectImg.setImageResource(R.drawable.collection_n);
				}
			}else if(msg.what == 5){
				Intent intent=new Intent(OfficeSaleInfoActivity.this,MapZBActivity.class);
				intent.putExtra("mapLng", mapLng);
				intent.putExtra("mapLat", mapLat);
				startActivity(intent);
			}else if (msg.what == -2) {
				// Only Collection sends -2, for reply code 200011.
				clearLogin(true);
			} else {
				toastMessage("请求失败");
			}
		}
	};
	/**
	 * Reflects the action in the last favorite reply and starts false; the icon at load time comes
	 * from bean.isFavor instead, in initData.
	 */
	private boolean isCollection=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Kept as the anchor view for both popups' showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.officesaleinfo_activity, null);
		setContentView(parentView);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		SeLXRBg();
		fang_id=this.getIntent().getStringExtra("fang_id");
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");// 获取用户ID
		isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");// 判断登录信息
		// Computed once here and reused by getInfo, getVillageInfo and getLonLatInfo.
		publicParam = getPublicParam(userId);
		initView();
		// The handler closes this dialog whatever message getInfo posts.
		showDialog("正在查询");
		getInfo();
	}
	
	public void initView(){
		dotcontaint=(LinearLayout)findViewById(R.id.dots);
		viewPager=(ViewPager)findViewById(R.id.vp);
		xqTv=(TextView)findViewById(R.id.title);
		nameTv=(TextView)findViewById(R.id.name);
		zjTv=(TextView)findViewById(R.id.price);
		mjTv=(TextView)findViewById(R.id.size);
		szlcTv=(TextView)findViewById(R.id.szlc);
		djTv=(TextView)findViewById(R.id.dj);
		wyfTv=(TextView)findViewById(R.id.wyf);
		fbsjTv=(TextView)findViewById(R.id.fbsj);
		hxmdTv=(TextView)findViewById(R.id.hxmd);
		collectImg=(ImageView)findViewById(R.id.collectimg);
	}
	
	public void initData(){
		// The null check comes before equals; "1" shows the filled icon, any other value or null
		// shows the outline.
		if(bean.isFavor!=null&&bean.isFavor.equals("1")){
			collectImg.setImageResource(R.drawable.collection_s);
		}else{
			collectImg.setImageResource(R.drawable.collection_n);
		}
		xqTv.setText(bean.comuTitle);
		nameTv.setText(bean.title);
		zjTv.setText(bean.totalPriceTxt);
		// Units are appended here: square meters for area, per square meter for unit price, per
		// square meter per month for the property fee.
		mjTv.setText(bean.houseArea+"㎡");
		szlcTv.setText(bean.floorArea);
		djTv.setText(bean.unitPriceTxt+"元/㎡");
		wyfTv.setText(bean.propertyFee+"元/㎡/月");
		fbsjTv.setText(bean.createTimeTxt);
		hxmdTv.setText(bean.intro1);
	}
	
	public void getInfo(){
		new Thread() {
			public void run() {
				try {
					// fang_type is fixed to xiezi_shou, the same value Collection sends and the
					// share links use.
					String path = Urls.getdetail + publicParam+"&fang_type=xiezi_shou&fang_id="+fang_id;
					String token = (String) PreferencesUtils.getPfValue(OfficeSaleInfoActivity.this,
							PreferenceKeys.token, "String");
					String result=HTTPRequestUtil.httGet(path,token);
					// A null result and any exception both post -1, which the handler shows as a
					// failure toast.
					if (result == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						HouseInfoRequestBean resBean = gson.fromJson(result,HouseInfoRequestBean.class);
						// On code "100000" bean is replaced and 1 is posted; any other code posts
						// 2, which the handler also treats as a failure.
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							bean=resBean.data;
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
	 * Fetches the listing's village by bean.comuId, so it needs the detail to be loaded; only the
	 * linkman contact list is kept.
	 */
	public void getVillageInfo(){
		new Thread() {
			public void run() {
				try {
					String path = Urls.getxqdetail + publicParam+"&comu_id="+bean.comuId;
					// Unlike getInfo, no token is passed with this request.
					String result=HTTPRequestUtil.httGet(path);
					if (result == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						VillageReequestBean resBean = gson.fromJson(result,VillageReequestBean.class);
						if (resBean.code.equals("100000")) {
							msg.what = 3;
							mList=resBean.data.linkman;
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
	 * The ifs are chained without else; each compares against a different view id, so a click runs
	 * only its own branch.
	 */
	public void onClick(View view) {
		if(view.getId()==R.id.back){
			finish();
		}if(view.getId()==R.id.lxr){
			showDialog("");
			getVillageInfo();
		}if(view.getId()==R.id.map){
			showDialog("");
			getLonLatInfo();
		}if(view.getId()==R.id.sharerl){
			// The popup is rebuilt on every share click, and Rl_popup is assigned inside that
			// call, so the animation must follow it.
			InitSharePopupwindow();
			Rl_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			popShare.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
		}if(view.getId()==R.id.xqjs){
			Intent intent=new Intent(OfficeSaleInfoActivity.this,VillageInfoActivity.class);
			intent.putExtra("comuid", bean.comuId);
			startActivity(intent);
		}if(view.getId()==R.id.wyjs){
			Intent intent=new Intent(OfficeSaleInfoActivity.this,PropertyInfoActivity.class);
			intent.putExtra("wid", bean.wid);
			startActivity(intent);
		}if(view.getId()==R.id.allhouse){
			Intent intent=new Intent(OfficeSaleInfoActivity.this,OfficeSaleActivity.class);
			intent.putExtra("keyword", bean.comuTitle);
			// comuInfo.city comes from the detail reply, so this click relies on the detail being
			// loaded.
			intent.putExtra("cityCode", bean.comuInfo.city);
			startActivity(intent);
		}if(view.getId()==R.id.collectrl){
			// Without a login, LoginActivity starts with request 999 and favoriting resumes in
			// onActivityResult.
			if (isLogin.equals("1")) {
				showDialog("正在处理");
				Collection();
			} else {
				Intent intent = new Intent(OfficeSaleInfoActivity.this, LoginActivity.class);
				startActivityForResult(intent, 999);
			}
		}
	}
	
	/**
	 * Sends the same village request as getVillageInfo but keeps only the coordinates and posts 5,
	 * so the handler opens the map screen.
	 */
	public void getLonLatInfo(){
		new Thread() {
			public void run() {
				try {
					String path = Urls.getxqdetail + publicParam+"&comu_id="+bean.comuId;
					String result=HTTPRequestUtil.httGet(path);
					if (result == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						VillageReequestBean resBean = gson.fromJson(result,VillageReequestBean.class);
						if (resBean.code.equals("100000")) {
							msg.what = 5;
							mapLng=resBean.data.mapLng;
							mapLat=resBean.data.mapLat;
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

	public void intLBView() {
		// Fresh lists are made on each call, but dotcontaint is appended to rather than cleared,
		// so this runs once per loaded detail.
		imageViews = new ArrayList<ImageView>();
		dots=new ArrayList<View>();
		for (int i = 0; i < imgList.size(); i++) {
			ImageView imageView=new ImageView(this);
			mImageUtil.loadImage(imgList.get(i).origin_url, imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			
			View view=LayoutInflater.from(this).inflate(R.layout.dot, null);
			// The first dot comes from the dot2 layout so page 0 starts highlighted, matching the
			// listener's starting oldPosition of 0.
			if(i==0){
				view = LayoutInflater.from(this).inflate(R.layout.dot2, null);
			}
			// Only the inner v_dot view is kept; the page listener recolors that view.
			View dot =view.findViewById(R.id.v_dot);
			dots.add(dot);
			dotcontaint.addView(view);
		}
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Builds a new full-screen popup each time contacts arrive; its list shows mAdapter, so the
	 * handler creates the adapter first.
	 */
	public void InitPhonePopupwindow() {
		popPhone = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.phone_popupwindows, null);
		ll_popup =(RelativeLayout) view.findViewById(R.id.ll_popup);
		popPhone.setWidth(LayoutParams.MATCH_PARENT);
		popPhone.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable with focusable and outside-touchable lets the popup take outside
		// touches and the back key.
		popPhone.setBackgroundDrawable(new BitmapDrawable());
		popPhone.setFocusable(true);
		popPhone.setOutsideTouchable(true);
		popPhone.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn = (Button) view.findViewById(R.id.qx);
		ListView lv=(ListView) view.findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		// A tap on the backdrop or on the cancel button closes the popup and clears the slide-in
		// animation.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhone.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhone.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
	
	/**
	 * Builds the share popup the same way; each of the four targets closes it, creates
	 * UmengShareUtils with the listing title and a web link ending in fang_id, then calls that
	 * platform's share method.
	 */
	public void InitSharePopupwindow() {
		popShare = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.share_popupwindows, null);
		Rl_popup =(RelativeLayout) view.findViewById(R.id.ll_popup);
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
				popShare.dismiss();
				Rl_popup.clearAnimation();
			}
		});
		wb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				// A new helper is made on each tap; the field only keeps the most recent one.
				umengShareUtils = new UmengShareUtils(OfficeSaleInfoActivity.this,
						bean.title, "https://m.propertysite.example/index.html#/fang-detail/xiezi_shou/"+fang_id);
				umengShareUtils.SINAShare();
			}
		});
		pyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OfficeSaleInfoActivity.this,
						bean.title, "https://m.propertysite.example/index.html#/fang-detail/xiezi_shou/"+fang_id);
				umengShareUtils.WXCircleShare();
			}
		});
		wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OfficeSaleInfoActivity.this,
						bean.title, "https://m.propertysite.example/index.html#/fang-detail/xiezi_shou/"+fang_id);
				umengShareUtils.WXShare();
			}
		});
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(OfficeSaleInfoActivity.this,
						bean.title, "https://m.propertysite.example/index.html#/fang-detail/xiezi_shou/"+fang_id);
				umengShareUtils.QQShare();
			}
		});
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 999 comes only from the favorite click; result code 1 counts as a login, so the
		// flag is re-read and favoriting resumes. Other requests go to UMShareAPI so share
		// callbacks reach the SDK.
		if (requestCode == 999) {
			if (resultCode == 1) {
				isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");// 判断登录信息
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
		// Releases the share API's resources tied to this activity.
		UMShareAPI.get(this).release();
	}
	
	/**
	 * Toggles the favorite on the server. A reply action of "inc" sets isCollection true and any
	 * other action sets it false, then posts 4; code 200011 posts -2 and other codes post -1.
	 */
	public void Collection() {//收藏
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("fang_type", "xiezi_shou");
					params.put("fang_id", fang_id);
					String token = (String) PreferencesUtils.getPfValue(OfficeSaleInfoActivity.this,
							PreferenceKeys.token, "String");
					// The user id is re-read here because a login in between may have changed it.
					userId = (String) PreferencesUtils.getPfValue(OfficeSaleInfoActivity.this, PreferenceKeys.uid,"String");// 获取用户ID
					publicParam = getPublicParam(userId);
					String result = PostUtil.post(Urls.add + publicParam, params, null, token);
					if (result == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						CollectionRequestBean resBean = gson.fromJson(result,CollectionRequestBean.class);
						if (resBean.code.equals("100000")) {// 请求成功
							if(resBean.data.action!=null&&resBean.data.action.equals("inc")){
								isCollection=true;
							}else{
								isCollection=false;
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
			}
		}.start();
	}

	/**
	 * Serves the ImageViews built in intLBView; the count comes from imgList, which has the same
	 * size because both lists are filled in the same loop.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The click listener is set each time a page is created; it opens the viewer with the
			// whole imgList and this page's index.
			View view=imageViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OfficeSaleInfoActivity.this, ImagePagerActivity.class);
					// imgList is created as an ArrayList, so the cast lets the list travel as a
					// Serializable extra.
					intent.putExtra("image_urls",(Serializable)imgList);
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
			// Identity comparison is enough because instantiateItem returns the view itself.
			return view == object;
		}
	}
	
	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Starts at 0 to match the first dot, which intLBView inflates highlighted.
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
			// Example: moving from page 1 to page 3 resets dot 1 to normal, highlights dot 3 and
			// stores 3 in oldPosition.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}
}
