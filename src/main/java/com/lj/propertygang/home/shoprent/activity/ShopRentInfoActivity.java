/*
 * Shows the detail page for one shop-for-rent listing, chosen by the "fang_id" intent extra.
 * Network work runs on plain background threads in getInfo, getVillageInfo, getLonLatInfo and
 * Collection. Each thread parses a JSON reply with Gson, stores what it needs in fields (bean,
 * mList, mapLng/mapLat, isCollection), then posts a message code to myHandler. On the main thread,
 * myHandler closes the progress dialog and acts on the code: 1 fills the page and image carousel,
 * 3 opens the contact popup, 4 updates the favorite icon, 5 opens the map, -2 calls clearLogin,
 * and any other code shows a failure toast. Clicks are routed through onClick, and the login
 * result comes back through onActivityResult.
 */
package com.lj.propertygang.home.shoprent.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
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
import com.lj.propertygang.home.adapter.InfoAdapter;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 商铺租详情
 */
public class ShopRentInfoActivity extends BaseActivity {
	/**
	 * Receives one inflated dot layout per carousel image, in the same order as imageViews.
	 */
	private LinearLayout dotcontaint;
    //装在ImageView的集合
    private List<ImageView> imageViews;
    //装着点的集合
    private List<View> dots;
    private ViewPager viewPager;
    private View parentView;
    /**
     * Both popups are rebuilt each time they are opened, so these hold only the most recent
     * instance.
     */
    private PopupWindow popPhone = null;
    private PopupWindow popShare = null;
    /**
     * Animated inner panel of the share popup; ll_popup is the matching panel of the phone popup.
     */
    private RelativeLayout Rl_popup;
    private RelativeLayout ll_popup;
    private LoadImageUtil mImageUtil = new LoadImageUtil();
    /**
     * Room pictures followed by house pictures, filled on message 1; it drives the pager count and
     * is passed whole to ImagePagerActivity.
     */
    private List<ImgBean> imgList = new ArrayList<ImgBean>();
    /**
     * Contact list, replaced by the getVillageInfo thread before message 3 builds the TelAdapter
     * from it.
     */
    private List<TelBean> mList = new ArrayList<TelBean>();
    private TelAdapter mAdapter;
    private TextView xqTv;
    private TextView nameTv;
    private TextView zjTv;
    private TextView mjTv;
    private TextView szlcTv;
    private TextView zjyfTv;
    private TextView mkTv;
    private TextView cgTv;
    private TextView wyfTv;
    private TextView fbsjTv;
    private TextView hxmdTv;
    private GridView ptGv;
    private GridView tzGv;
    private GridView rqGv;
    private InfoAdapter facilityAdapter;
    private InfoAdapter featureAdapter;
    private InfoAdapter customerAdapter;
    /**
     * Query fragment from getPublicParam(userId), appended directly after each base URL;
     * Collection rebuilds it because the user may have just logged in.
     */
    private String publicParam;
    private String fang_id = "";
    /**
     * Replaced by the getInfo thread before message 1 is sent; until then it is an empty bean, so
     * clicks that read its fields see unset values.
     */
    private HouseInfoBean bean = new HouseInfoBean();
    private UmengShareUtils umengShareUtils;
    /**
     * Labels whose flag is "1", collected by initData for the three grids.
     */
    private List<String> facilityList = new ArrayList<String>();
    private List<String> featureList = new ArrayList<String>();
    private List<String> customerList = new ArrayList<String>();
    /**
     * Compared against "1" to decide whether adding a favorite needs a login first.
     */
    private String isLogin = "0";
    private String userId;
    /**
     * Set by getLonLatInfo just before message 5, which passes them to MapZBActivity.
     */
    private String mapLng;
    private String mapLat;
    private ImageView collectImg;
    /**
     * Runs on the main thread that creates it, so worker threads post codes here instead of
     * touching views; cancelDialog runs first for every code.
     */
    @SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
        	cancelDialog();
        	// Detail loaded: bind the text fields, then build the carousel from room pictures
        	// followed by house pictures.
        	if (msg.what == 1) {
        		initData();
        		imgList.addAll(bean.roomPicTxt);
        		imgList.addAll(bean.housePicTxt);
        		intLBView();
        	} else if (msg.what == 3) {
        		// The adapter is created from the contact list the worker thread just stored in
        		// mList.
        		mAdapter = new TelAdapter(ShopRentInfoActivity.this, mList);
		        mAdapter.setOnPhoneClickListener(new OnPhoneClickListener() {
					@Override
					public void onItemClick(int position) {
						// Picking a contact closes the popup and starts ACTION_CALL, which dials
						// right away instead of opening the dialer, using that contact's mobile
						// number.
						popPhone.dismiss();
						ll_popup.clearAnimation();
						Intent intent = new Intent();
				    	intent.setAction(Intent.ACTION_CALL);
				    	intent.setData(Uri.parse("tel:" + mList.get(position).mobile));
				    	startActivity(intent);
					}
				});
                // Must run after mAdapter is assigned, because InitPhonePopupwindow gives mAdapter
                // to the popup's ListView.
                InitPhonePopupwindow();
    	    	// ll_popup only exists once InitPhonePopupwindow has inflated the popup, so the
    	    	// animation starts after that call.
    	    	ll_popup.startAnimation(AnimationUtils.loadAnimation(ShopRentInfoActivity.this, R.anim.activity_translate_in));
    	    	popPhone.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
            } else if (msg.what == 4) {
            	// isCollection was written by the Collection thread from the server's action
            	// field.
            	if (isCollection) {
            		collectImg.setImageResource(R.drawable.collection_s);
            	} else {
            		collectImg.setImageResource(R.drawable.collection_n);
            	}
            } else if (msg.what == 5) {
            	Intent intent = new Intent(ShopRentInfoActivity.this, MapZBActivity.class);
    			intent.putExtra("mapLng", mapLng);
    			intent.putExtra("mapLat", mapLat);
    			startActivity(intent);
            } else if (msg.what == -2) {
            	// Sent by Collection when the reply code is "200011".
            	clearLogin(true);
            } else {
            	// Covers -1 (null response or exception) and 2 (a reply code other than "100000").
            	toastMessage("请求失败");
            } 
        }
    };
    /**
     * Written on the Collection thread and read by the handler on message 4.
     */
    private boolean isCollection = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The inflated root is kept as the anchor view for both popups' showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.shoprentinfo_activity, null);
		setContentView(parentView);
		// Registers this screen in the shared CloseActivity.activityList.
		CloseActivity.activityList.add(this);
		SetTitleBg();
		SeLXRBg();
		fang_id = getIntent().getStringExtra("fang_id");
		userId = (String) PreferencesUtils.getPfValue(ShopRentInfoActivity.this, PreferenceKeys.uid, "String");
		isLogin = (String) PreferencesUtils.getPfValue(ShopRentInfoActivity.this, PreferenceKeys.isLogin, "String");
		// Built once here from the stored uid; the GET requests reuse it as it stands.
		publicParam = getPublicParam(userId);
		initView();
		// Closed by cancelDialog in myHandler when getInfo posts its result, whether it succeeded
		// or failed.
		showDialog("正在查询");
		getInfo();
	}
	
	
	public void initView() {
		dotcontaint = (LinearLayout) findViewById(R.id.dots);
		viewPager = (ViewPager) findViewById(R.id.vp);
		xqTv = (TextView) findViewById(R.id.title);
		nameTv = (TextView) findViewById(R.id.name);
		zjTv = (TextView) findViewById(R.id.price);
		mjTv = (TextView) findViewById(R.id.size);
		szlcTv = (TextView) findViewById(R.id.szlc);
	    zjyfTv = (TextView)findViewById(R.id.zjyf);
	    mkTv = (TextView)findViewById(R.id.mk);
	    cgTv = (TextView)findViewById(R.id.cg);
	    wyfTv = (TextView)findViewById(R.id.wyf);
	    fbsjTv = (TextView)findViewById(R.id.fbsj);
	    hxmdTv = (TextView)findViewById(R.id.hxmd);
	    ptGv = (GridView)findViewById(R.id.spptgv);
	    ptGv.setFocusable(false);
	    tzGv = (GridView)findViewById(R.id.sptzgv);
	    tzGv.setFocusable(false);
	    rqGv = (GridView)findViewById(R.id.klrqgv);
	    rqGv.setFocusable(false);
	    collectImg = (ImageView)findViewById(R.id.collectimg);
	}
	
	public void initData() {
		// The icon starts filled only when isFavor is exactly "1"; null or any other value shows
		// the empty icon.
		if (bean.isFavor != null && bean.isFavor.equals("1"))
			collectImg.setImageResource(R.drawable.collection_s);
		else
			collectImg.setImageResource(R.drawable.collection_n);
		xqTv.setText(bean.comuTitle);
		nameTv.setText(bean.title);
		// Price and unit are joined with no separator, e.g. rentPriceTxt "3000" gives "3000"
		// followed directly by rentUnitType.
		zjTv.setText(bean.rentPriceTxt + bean.rentUnitType);
		mjTv.setText(bean.shopArea + "㎡");
		szlcTv.setText(bean.floorTypeDetail);
		// Deposit and payment counts go into a fixed pattern, e.g. payTypeYa "1" and payTypeFu "3"
		// give "押1付3".
		zjyfTv.setText("押" + bean.payTypeYa + "付" + bean.payTypeFu);
		mkTv.setText(bean.shopWidth + "米");
		cgTv.setText(bean.shopHeight + "米");
		wyfTv.setText(bean.propertyFee + "元/㎡/月");
		fbsjTv.setText(bean.createTimeTxt);
		hxmdTv.setText(bean.intro1);
		// Each element is a map from label to flag, and only keys whose value equals "1" are kept,
		// e.g. {"a":"1","b":"0"} adds just "a"; the lists are appended to, not cleared first.
		for (int i = 0; i < bean.shopFacility.size(); i++) {
        	Iterator<Entry<String, String>> entries = bean.shopFacility.get(i).entrySet().iterator();
        	while (entries.hasNext()) {
        	    Map.Entry<String, String> entry = entries.next();
        	    if (entry.getValue().equals("1")) {
        	    	facilityList.add(entry.getKey());
        	    }
        	}
        }
		for (int i = 0; i < bean.shopFeature.size(); i++) {
        	Iterator<Entry<String, String>> entries = bean.shopFeature.get(i).entrySet().iterator();
        	while (entries.hasNext()) {
        	    Map.Entry<String, String> entry = entries.next();
        	    if (entry.getValue().equals("1")) {
        	    	featureList.add(entry.getKey());
        	    }
        	}
        }
		for (int i = 0; i < bean.shopCustomer.size(); i++) {
        	Iterator<Entry<String, String>> entries = bean.shopCustomer.get(i).entrySet().iterator();
        	while (entries.hasNext()) {
        	    Map.Entry<String, String> entry = entries.next();
        	    if (entry.getValue().equals("1")) {
        	    	customerList.add(entry.getKey());
        	    }
        	}
        }
		// Each grid gets its own InfoAdapter over the matching label list.
		facilityAdapter = new InfoAdapter(this, facilityList);
		ptGv.setAdapter(facilityAdapter);
		featureAdapter = new InfoAdapter(this, featureList);
		tzGv.setAdapter(featureAdapter);
		customerAdapter = new InfoAdapter(this, customerList);
		rqGv.setAdapter(customerAdapter);
	}
	
	public void getInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Detail request for this listing, with fang_type fixed to shangpu_zu and
					// fang_id from the intent.
					String url = Urls.getdetail + publicParam + "&fang_type=shangpu_zu&fang_id=" + fang_id;
					// The stored token goes with the detail GET; the community requests below are
					// sent without one.
					String token = (String) PreferencesUtils.getPfValue(ShopRentInfoActivity.this, PreferenceKeys.token, "String");
					String response = HTTPRequestUtil.httGet(url, token);
					// A null response means the request failed and is posted as -1.
					if (response == null)
						myHandler.sendEmptyMessage(-1);
					else {
						Message msg = new Message();
						Gson gson = new Gson();
						HouseInfoRequestBean resBean = gson.fromJson(response, HouseInfoRequestBean.class);
						// Only "100000" counts as success; any other code is posted as 2, which
						// the handler turns into the failure toast.
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							// bean is assigned before the message is sent, so the handler reads
							// the new data on message 1.
							bean = resBean.data;
						} else {
							msg.what = 2;
						}
						myHandler.sendMessage(msg);
					}	
				} catch (Exception e) {
					// Parse errors, including a missing code field, land here as well and are
					// posted as -1.
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}

			}
		}.start();
	}
	
	public void getVillageInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Needs bean.comuId from an earlier successful getInfo; it fetches community
					// details to get the contact list.
					String url = Urls.getxqdetail + publicParam + "&comu_id=" + bean.comuId;
					String response = HTTPRequestUtil.httGet(url);
					if (response == null)
						myHandler.sendEmptyMessage(-1);
					else {
						Message msg = new Message();
						Gson gson = new Gson();
						VillageReequestBean resBean = gson.fromJson(response, VillageReequestBean.class);
						if (resBean.code.equals("100000")) {
							msg.what = 3;
							// The community's linkman list replaces mList, then message 3 opens
							// the contact popup.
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

			}
		}.start();
	}	
	
	/**
	 * Each id is checked with its own if, so a back click still runs the remaining comparisons
	 * after finish().
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.back)
			finish();
		// Contacts are fetched fresh on each click, and the popup opens only when the reply
		// arrives on message 3.
		if (view.getId()==R.id.lxr) {
			showDialog("");
			getVillageInfo();
		}
		// Coordinates are looked up on each click, and the map opens on message 5.
		if (view.getId()==R.id.map) {
			showDialog("");
			getLonLatInfo();
		}
		// The share popup is built anew and its panel slides in before it is shown.
		if (view.getId()==R.id.sharerl) {
			InitSharePopupwindow();
			Rl_popup.startAnimation(AnimationUtils.loadAnimation(ShopRentInfoActivity.this, R.anim.activity_translate_in));
	    	popShare.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
		}
		if (view.getId()==R.id.xqjs) {
			Intent intent = new Intent(ShopRentInfoActivity.this, VillageInfoActivity.class);
			intent.putExtra("comuid", bean.comuId);
			startActivity(intent);
		}
		if (view.getId()==R.id.wyjs) {
			Intent intent = new Intent(ShopRentInfoActivity.this, PropertyInfoActivity.class);
			intent.putExtra("wid", bean.wid);
			startActivity(intent);
		}
		// Opens the shop listing screen, using the community title as the search keyword and the
		// community's city code.
		if (view.getId()==R.id.allhouse) {
			Intent intent = new Intent(ShopRentInfoActivity.this, ShopRentActivity.class);
			intent.putExtra("keyword", bean.comuTitle);
			intent.putExtra("cityCode", bean.comuInfo.city);
			startActivity(intent);
		}
		// If logged in, the favorite request is sent now; otherwise login opens with request 999,
		// and onActivityResult retries the request after it succeeds.
		if (view.getId() == R.id.collectrl) {
			if (isLogin.equals("1")) {
        		showDialog("正在处理");
        		Collection();
        	} else {
        		Intent intent = new Intent(ShopRentInfoActivity.this,LoginActivity.class);
        		startActivityForResult(intent,999);
        	}
		}
	}
	
	public void getLonLatInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Same community endpoint as getVillageInfo, but only the map coordinates are
					// taken from the reply.
					String url = Urls.getxqdetail + publicParam + "&comu_id=" + bean.comuId;
					String response = HTTPRequestUtil.httGet(url);
					if (response == null)
						myHandler.sendEmptyMessage(-1);
					else {
						Message msg = new Message();
						Gson gson = new Gson();
						VillageReequestBean resBean = gson.fromJson(response, VillageReequestBean.class);
						if (resBean.code.equals("100000")) {
							// The coordinates are stored before the message, so the handler's map
							// intent carries them.
							msg.what = 5;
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

			}
		}.start();
	}	
	
	//初始化轮播图
    public void intLBView() {
        // Both lists are rebuilt on each call, but dots are added to dotcontaint without removing
        // any already there.
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        for (int i = 0; i < imgList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each page shows the image's origin_url, cropped to fill the page.
            mImageUtil.loadImage(imgList.get(i).origin_url ,imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            
            View view = LayoutInflater.from(this).inflate(R.layout.dot,null);
            // The first dot uses the dot2 layout, so it starts in the selected state, matching the
            // page listener's starting oldPosition of 0.
            if (i==0)
        	view =  LayoutInflater.from(this).inflate(R.layout.dot2,null);
            View dot = view.findViewById(R.id.v_dot);
            dots.add(dot);
            dotcontaint.addView(view);
        }
        // With an empty imgList, no pages or dots are created and the pager shows nothing.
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
	
	public void InitPhonePopupwindow() { 
		// A fresh window and view are made on each call, so ll_popup always points at the newest
		// popup's panel.
		popPhone = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.phone_popupwindows, null); 
		ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup); 
		
		popPhone.setWidth(LayoutParams.MATCH_PARENT);
		popPhone.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable is set together with focusable and outside-touchable so that
		// touches outside the content close the window.
		popPhone.setBackgroundDrawable(new BitmapDrawable());
		popPhone.setFocusable(true); 
		popPhone.setOutsideTouchable(true); 
		popPhone.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent); 
		Button btn = (Button) view.findViewById(R.id.qx);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		
		// Tapping the full-screen parent or the cancel button closes the popup and stops its panel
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
	
	public void InitSharePopupwindow() { 
		
		popShare = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.share_popupwindows, null); 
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
				popShare.dismiss();
				Rl_popup.clearAnimation();
			}
		});
		
		wb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				// Each share target closes the popup, builds a UmengShareUtils from the listing
				// title and a page link ending in fang_id, and calls that target's share method.
				umengShareUtils = new UmengShareUtils(ShopRentInfoActivity.this, bean.title, "https://m.listings.example/index.html#/fang-detail/shangpu_zu/" + fang_id);
				umengShareUtils.SINAShare();
			}
		});
		
		pyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(ShopRentInfoActivity.this, bean.title, "https://m.listings.example/index.html#/fang-detail/shangpu_zu/" + fang_id);
				umengShareUtils.WXCircleShare();
			}
		});
		
		wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(ShopRentInfoActivity.this, bean.title, "https://m.listings.example/index.html#/fang-detail/shangpu_zu/" + fang_id);
				umengShareUtils.WXShare();
			}
		});
		
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
				Rl_popup.clearAnimation();
				umengShareUtils = new UmengShareUtils(ShopRentInfoActivity.this, bean.title, "https://m.listings.example/index.html#/fang-detail/shangpu_zu/" + fang_id);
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
		// 999 is the login request from the favorite button; result code 1 rereads the login flag
		// and sends the favorite request again.
		if (requestCode == 999) {
        	if (resultCode == 1) {
        		isLogin = (String) PreferencesUtils.getPfValue(ShopRentInfoActivity.this, PreferenceKeys.isLogin, "String");
        		showDialog("正在处理");
        		Collection();
        	}
    	} else { 
    		// Any other request result is passed to UMShareAPI so the share library can finish its
    		// callbacks.
    		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    	}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share library's hold on this activity when the activity is destroyed.
		UMShareAPI.get(this).release();
	}
	
	public void Collection() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The favorite POST sends the listing type and id as form parameters.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("fang_type", "shangpu_zu");
		        	params.put("fang_id", fang_id);
		        	String token = (String) PreferencesUtils.getPfValue(ShopRentInfoActivity.this, PreferenceKeys.token, "String");
		        	// uid and token are reread from preferences because a login may have just
		        	// stored new values.
		        	userId = (String) PreferencesUtils.getPfValue(ShopRentInfoActivity.this, PreferenceKeys.uid, "String");
					publicParam = getPublicParam(userId);
		        	String response = PostUtil.post(Urls.add + publicParam, params, null, token);
					if (response == null)
						myHandler.sendEmptyMessage(-1);
					else {
						Message msg = new Message();
						Gson gson = new Gson();
						CollectionRequestBean resBean = gson.fromJson(response, CollectionRequestBean.class);
						if (resBean.code.equals("100000")) {
							// The reply's action decides the icon: "inc" means favorited, and
							// anything else, null included, means not favorited.
							if (resBean.data.action != null && resBean.data.action.equals("inc"))
								isCollection = true;
							else 
								isCollection = false;
							msg.what = 4;
						} else if (resBean.code.equals("200011")){
							msg.what = -2;
						} else {
							// Other codes are posted as -1 and end in the failure toast.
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
	
	   //ViewPager适配器
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // imgList and imageViews are built in the same loop, so their sizes match.
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        //将一个view对象添加到container里，并返回一个和该view相对的object
        @Override
        public Object instantiateItem(View container, final int position) {
        	// Each page opens the full-screen image viewer with the whole imgList and this page's
        	// index.
        	View view = imageViews.get(position);
        	view.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(ShopRentInfoActivity.this, ImagePagerActivity.class);
    				// imgList is created as an ArrayList, so it can be passed as a Serializable
    				// extra.
    				intent.putExtra("image_urls", (Serializable)imgList);
    				intent.putExtra("image_index", position);
    				startActivity(intent);
    			}
    		});
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        //从当前container中删除指定位置的view
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
    	/**
    	 * Index of the dot that is lit now. For example, moving from page 0 to page 1 resets dot 0
    	 * to dot_normal, sets dot 1 to dot_focused, and stores 1 here.
    	 */
    	private int oldPosition = 0;
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        //当前页面被滑动，position：当前页面
        @Override
        public void onPageSelected(int position) {
            //把上一个页面设置为默认背景
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            //把当前页面设置为选中背景
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            //更换当前的页面（oldPosition作为旧位置）
            oldPosition = position;
        }
    }
	 
}
