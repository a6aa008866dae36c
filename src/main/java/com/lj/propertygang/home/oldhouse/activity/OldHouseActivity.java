/*
 * Shows a paged list of second-hand ("ershou") house listings from Urls.getflist, and lets the
 * user filter, sort, search and pay to pin a listing. Filter and sort choices live in fields that
 * Params() turns into the query string. Child activities report new choices to onActivityResult,
 * which resets pageNo to 1 and calls getList. getList and Order run on plain threads and report to
 * myHandler by message code, while pull-to-refresh runs GetInfoListTask, which merges pages into
 * mList. Paying goes from item click through a login check to the pay popup, Order, then Pay.WXPay
 * or Pay.ZFBPay, after which the list reloads from page 1.
 */
package com.lj.propertygang.home.oldhouse.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnerio.ljia.widget.PullToRefreshFooter;
import com.alnerio.ljia.widget.PullToRefreshHeader;
import com.alnerio.ljia.widget.pulltorefresh.IPullToRefresh;
import com.alnerio.ljia.widget.pulltorefresh.LoadingLayout;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshBase;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.adapter.HouseAdapter;
import com.lj.propertygang.home.bean.FangRequestBean;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.housearea.activity.AreaActivity;
import com.lj.propertygang.home.housearea.bean.AreaBean;
import com.lj.propertygang.home.houseprice.activity.HousePriceActivity;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;
import com.lj.propertygang.home.housetype.activity.HouseTypeActivity;
import com.lj.propertygang.home.housetype.bean.HouseTypeBean;
import com.lj.propertygang.home.morechoose.MoreChooseActivity;
import com.lj.propertygang.home.morechoose.bean.HouseMoreBean;
import com.lj.propertygang.home.search.activity.SearchActivity;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.Pay;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;
import com.lj.propertygang.zfbpay.PayResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OldHouseActivity extends BaseActivity {
	private PullToRefreshListView mListView = null;
	
	/**
	 * Made visible or hidden only by GetInfoListTask, which hides it at the start of a pull-down.
	 */
	private LinearLayout mGeListFailTipLy = null;
	
	/**
	 * Footer added under the list once a page returns fewer than 20 items, and removed before
	 * every fresh load.
	 */
	private View mNoMoreView;
	
	private HouseAdapter mAdapter;

	/**
	 * Backs the adapter. Message 1 replaces this reference and builds a new adapter over it, while
	 * GetInfoListTask clears and appends in place so that notifyDataSetChanged sees the change.
	 */
	private List<HouseBean> mList = new ArrayList<HouseBean>();

	private ListView listView;

	/**
	 * One-based page number sent as page= by Params. Each fresh load sets it to 1, and
	 * GetInfoListTask increments it for a pull-up.
	 */
	private int pageNo = 1;

	private ImageView sortImg;
	
	private ImageView topImg;

	private TextView areaTv;
	
	private ImageView areaImg;
	
	private TextView hxTv;
	
	private ImageView hxImg;
	
	private TextView sjTv;
	
	private ImageView sjImg;
	
	private TextView moreTv;
	
	private ImageView moreImg;
	
	private TextView searchEt;
	
	private PopupWindow popSort = null;

	private PopupWindow popPay = null;

	private LinearLayout ll_popup;

	private RelativeLayout rl_popup;

	private View parentView;
	
	/**
	 * Value 0 and "0" are what onActivityResult treats as no restriction, so the screen starts
	 * unfiltered.
	 */
	private HouseTypeBean htBean = new HouseTypeBean("不限", 0, false);
	
	private HouseSelectBean hpBean = new HouseSelectBean("不限", "0", false);

	private HouseMoreBean hsBean = new HouseMoreBean();

	/**
	 * onCreate sets both ids to "0", which onActivityResult reads as no area chosen.
	 */
	private AreaBean areabean1 = new AreaBean();

	private AreaBean areabean2 = new AreaBean();

	/**
	 * When this is "2", a non-"0" id in areabean2 wins over areabean1 as district_id.
	 */
	private String arealist = "1";

	private String district_id = "0";
	
	/**
	 * Empty until the sort popup sets it to a value from "1" to "5".
	 */
	private String order_type="";
	
	private String fang_type = "ershou";
	
	private String keyword = "";
	
	private String publicParam;

	private String userId;
	
		/**
		 * Count of "more" filters returned by MoreChooseActivity. It only drives the label text.
		 */
		private int selectNum = 0;
		
		private String house_area="";
		
		private String is_elevator="";
		
		private String house_type="";
		
		private String floor_now="";
		
		private String direction_type="";
		
		private String decorate_type="";
		
		private String total_price="";
		
		private int house_room=0;
	
	/**
	 * Only "1" counts as logged in. A null from preferences falls to the login path.
	 */
	private String isLogin = "0";

	/**
	 * Position of the tapped item. InitPayPopupwindow and Order both read mList.get(payindex).
	 */
	private int payindex = 0;

	/**
	 * Written by Order's worker thread before it sends message 2, and read by case 2.
	 */
	private JSONObject payobj;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there. Every
	 * message first calls cancelDialog, which closes the progress dialog opened before the
	 * request.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			switch (msg.what) {
			case 1:
				// A new adapter is built over the new list each time, keeping mAdapter and mList
				// on the same object.
				mList = (List<HouseBean>) msg.obj;
				if (mList.size() == 0) {
					toastMessage("无数据");
				}
				mAdapter = new HouseAdapter(OldHouseActivity.this, mList);
				mAdapter.setOnSelectClickListener(new HouseAdapter.OnSelectClickListener() {
					@Override
					public void onItemClick(int position) {
						payindex = position;
						// A positive expireTime blocks paying again and only shows a toast.
						if (mList.get(payindex).expireTime > 0) {
							toastMessage("该信息已置顶");
						} else {
							if (isLogin != null && isLogin.equals("1")) {
								InitPayPopupwindow();
								rl_popup.startAnimation(AnimationUtils.loadAnimation(OldHouseActivity.this, R.anim.activity_translate_in));
								popPay.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
							} else {
								Intent intent = new Intent(OldHouseActivity.this, LoginActivity.class);
								// Request code 1. onActivityResult reopens the pay popup for the
								// same payindex when login returns result 1.
								startActivityForResult(intent, 1);
							}
						}
					}
				});
				mListView.setAdapter(mAdapter);
				break;
			case 2:
				// Sent by Order after the server accepts the order. paytype, chosen in the popup,
				// picks the path, and the thread has already stored payobj or zfbInfo.
				if (paytype.equals("1")) {
					// Registers the "begin" receiver before starting the WeChat payment so that
					// broadcast can reload the list afterwards. flag records the registration so
					// back or onDestroy can undo it exactly once.
					registerBoradcastReceiver();
					Pay.WXPay(payobj, OldHouseActivity.this);
				} else if (paytype.equals("2")) {
					Pay.ZFBPay(zfbInfo, OldHouseActivity.this, zfbHandler);
				}
				break;
			case 3:
				// msgInfo holds the server's msg field, set by Order before sending 3.
				toastMessage(msgInfo);
				break;
			case -2:
				// Order maps response code "200011" to -2.
				clearLogin(true);
				break;
			// Covers -1, which the network threads send on a null response, a non-success code or
			// any exception.
			default:
				toastMessage("请求失败");
				break;
			}
		}
	};

	/**
	 * Reloads from page 1 and clears the no-more footer state, the same steps zfbHandler takes on
	 * its success branch.
	 */
	public BroadcastReceiver mBroadcastReceiveroh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("begin")) {
				pageNo = 1;
				showDialog("正在获取");
				getList();
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView().removeFooterView(mNoMoreView);
			}
		}
	};

	/**
	 * True only between registerBoradcastReceiver and the first unregister in onClick or
	 * onDestroy.
	 */
	public boolean flag = false;

	/**
	 * Passed to Pay.ZFBPay and given a Map of results. Only resultStatus "9000" reaches the reload
	 * branch, and anything else shows a failure toast.
	 */
	private Handler zfbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				toastMessage("支付成功");
				pageNo = 1;
				showDialog("正在获取");
				getList();
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView().removeFooterView(mNoMoreView);
			} else {
				toastMessage("支付失败");
			}
		};
	};

	/**
	 * Text of the last non-success Order response, shown by message 3.
	 */
	private String msgInfo = "";

	private String zfbInfo = "";
	
	/**
	 * "1" selects Pay.WXPay and "2" selects Pay.ZFBPay. InitPayPopupwindow resets it to "1" each
	 * time it opens.
	 */
	private String paytype = "1";

	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before the content view is set, so it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.oldhouse_activity, null);
		setContentView(parentView);
		// The activity registers itself in CloseActivity.activityList.
		CloseActivity.activityList.add(this);
		keyword =getIntent().getStringExtra("keyword");
		// With no cityCode extra, the search is not limited to a district ("0").
		district_id = getIntent().getStringExtra("cityCode") != null ? getIntent().getStringExtra("cityCode") : "0";
		userId = (String) PreferencesUtils.getPfValue(OldHouseActivity.this, PreferenceKeys.uid, "String");
		isLogin = (String) PreferencesUtils.getPfValue(OldHouseActivity.this, PreferenceKeys.isLogin, "String");
		// publicParam is built once here from the stored uid. Order rebuilds it before posting, in
		// case the user logged in since.
		publicParam = getPublicParam(userId);
		areabean1.id = "0";
		areabean2.id = "0";
		initView();
	}
	
	/**
	 * Only keyword is URL-encoded, and every other value is appended as stored. With the starting
	 * state and no keyword this gives
	 * "&fang_type=ershou&keyword=&district_id=0&...&house_room=0&...&order_type=&page=1&count=20".
	 * The count of 20 is the page size that GetInfoListTask compares against.
	 */
	public String Params(){
		return "&fang_type="+fang_type+"&keyword="+URLEncoder.encode(keyword)+"&district_id="+district_id+
				"&house_area="+house_area+"&total_price="+total_price+"&floor_now="+floor_now+"&is_elevator="+is_elevator+
				"&house_room="+house_room+"&house_type="+house_type+"&direction_type="+direction_type+"&decorate_type="+decorate_type+
				"&order_type="+order_type+"&page="+pageNo+"&count=20";
	}
	
	public void initView() {
		SetTitleBg();
		areaTv = (TextView) findViewById(R.id.areatv);
		hxTv = (TextView) findViewById(R.id.hxtv);
		sjTv = (TextView) findViewById(R.id.sjtv);
		areaImg = (ImageView) findViewById(R.id.areaimg);
		hxImg = (ImageView) findViewById(R.id.hximg);
		sjImg = (ImageView) findViewById(R.id.sjimg);
		sortImg = (ImageView) findViewById(R.id.order);
		topImg = (ImageView) findViewById(R.id.top);
		moreTv = (TextView) findViewById(R.id.moretv);
		moreImg = (ImageView) findViewById(R.id.moreimg);
		searchEt = (TextView) findViewById(R.id.searchet);
		searchEt.setText(keyword);
		mListView = (PullToRefreshListView) findViewById(R.id.lv);	
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
		// Headers get PullToRefreshHeader, whose refresh time GetInfoListTask sets. Footers get
		// the EMPTY_NO_MORE style.
		mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
				return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
			}
		});
		// BOTH lets a pull-down refresh (headerOrFooter true) and a pull-up load the next page,
		// both through GetInfoListTask.
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter) {
				if (!isFinishing()) {
					new GetInfoListTask(headerOrFooter).execute();
				}
			}
		});
		listView = mListView.getRefreshableView();
		// Estimates how far the list has scrolled from recorded item heights, because ListView
		// gives no total offset. It swaps the sort button for the back-to-top button.
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
		    // Keyed by adapter position. Only items that have been first visible are recorded, so
		    // a skipped position adds 0 to the estimate.
		    private SparseArray recordSp = new SparseArray(0);
		    private int mCurrentfirstVisibleItem = 0;

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {

		    }

		    @Override
		    public void onScroll(
		            AbsListView view, int firstVisibleItem,
		            int visibleItemCount, int totalItemCount) {

		        mCurrentfirstVisibleItem = firstVisibleItem;

		        View firstView = view.getChildAt(0);

		        if (null != firstView) {

		            ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
		            
		            if (null == itemRecord) {
		                itemRecord = new ItemRecod();
		            }
		            
		            itemRecord.height = firstView.getHeight();
		            itemRecord.top = firstView.getTop();
		            recordSp.append(firstVisibleItem, itemRecord);
		            
		            // Example: items 0 and 1 recorded at 300 and 250, and item 2 first visible
		            // with top -40, gives h = 550 + 40 = 590. That is above item 2's own height,
		            // so the top button shows.
		            int h = getScrollY();

		            // Show the back-to-top button once scrolled past the first item
		            if(h > itemRecord.height){
		            	
		            	 sortImg.setVisibility(View.GONE);
		            	 topImg.setVisibility(View.VISIBLE);
		            }else{
		            	 sortImg.setVisibility(View.VISIBLE);
		            	 topImg.setVisibility(View.GONE);
		            }
		            
		        }
		    }
		    private int getScrollY() {
		        int height = 0;
		        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
		            Object obj = recordSp.get(i);
		            if (obj instanceof ItemRecod) {
		               height += ((ItemRecod) obj).height;
		            }
		        }
		        
		        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
		        
		        if (null == itemRecod) {
		            itemRecod = new ItemRecod();
		        }
		        
		        // The first child's top is zero or negative once it is partly scrolled off, so
		        // subtracting it adds the hidden part.
		        return height - itemRecod.top;
		    }
		    
		    class ItemRecod {
			    int height = 0;
			    int top = 0;
			  } 
		});
		// Initial load with every filter at its default.
		showDialog("正在获取");
		getList();
	}

	/**
	 * Loads page pageNo on a plain thread and hands the outcome to myHandler. The server list goes
	 * with message 1, and the handler swaps it in for mList on the main thread.
	 */
	public void getList(){
		// Clears any no-more state from an earlier short page so pull-up works again after a fresh
		// load.
		mListView.setFooterRefreshEnabled(true);
		mListView.getRefreshableView().removeFooterView(mNoMoreView);
		new Thread() {
			public void run() {
				try {
					String params = Params();
			        String url = Urls.getflist + publicParam+params;
					String response = HTTPRequestUtil.httGet(url);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						// A null bean or missing code throws inside the try and ends as -1 through
						// the catch.
						FangRequestBean resBean = gson.fromJson(response, FangRequestBean.class);
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							msg.obj = resBean.data.list;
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

	/**
	 * Listens only for the "begin" action, which the WX payment path is expected to trigger.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilteroh = new IntentFilter();
		myIntentFilteroh.addAction("begin");
		// Set before registering so back and onDestroy know an unregister is needed. Unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		flag = true;
		registerReceiver(mBroadcastReceiveroh, myIntentFilteroh);
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when onClick's back branch already unregistered and cleared flag.
		if (flag) {
			flag = false;
			unregisterReceiver(mBroadcastReceiveroh);
		}
	}

	/**
	 * Posts fang_type, the tapped listing's id and pay_type to Urls.create with the stored token,
	 * then reports to myHandler. It is only called with the paytype field, so the paytype checks
	 * inside see the same value as pay_type.
	 */
	public void Order(final String pay_type) {
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("fang_type", "ershou");
					params.put("fang_id", mList.get(payindex).id);
					params.put("pay_type", pay_type);
					String token = (String) PreferencesUtils.getPfValue(OldHouseActivity.this, PreferenceKeys.token, "String");
					userId = (String) PreferencesUtils.getPfValue(OldHouseActivity.this, PreferenceKeys.uid, "String");
					publicParam = getPublicParam(userId);
					String response = PostUtil.post(Urls.create + publicParam, params, null, token);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						// A reply that is not JSON, or lacks code or data, throws and is reported
						// as -1.
						JSONObject all = new JSONObject(response);
						Message msg = new Message();
						String code = all.get("code").toString();
						// Only "100000" is treated as success, and only then is payobj or zfbInfo
						// stored before message 2.
						if (code.equals("100000")) {
							if(paytype.equals("1")){
								payobj = all.getJSONObject("data");
							} else if(paytype.equals("2")){
								zfbInfo = all.get("data").toString();
							}
							msg.what = 2;
						} else if(code.equals("200011")) {
							msg.what = -2;
						} else{
							msg.what = 3;
							msgInfo = all.get("msg").toString();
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

	public void InitPayPopupwindow() {
		// Each opening starts from the first payment choice and builds a fresh popup, so no choice
		// carries over.
		paytype = "1";
		popPay = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.pay_pop, null);
		rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
		popPay.setWidth(LayoutParams.MATCH_PARENT);
		popPay.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable lets a PopupWindow close on an outside touch or back press.
		popPay.setBackgroundDrawable(new BitmapDrawable());
		popPay.setFocusable(true);
		popPay.setOutsideTouchable(true);
		popPay.setContentView(view);
		// topPrice is divided by 100 for display. For example, 1500 shows as "15.0元" because a
		// float is printed.
		float price = (mList.get(payindex).topPrice*1.0f)/100.0f;
		TextView priceTv = (TextView) view.findViewById(R.id.price);
		priceTv.setText(price+"元");
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn = (Button) view.findViewById(R.id.pay);
		final ImageView wxImg = (ImageView) view.findViewById(R.id.wximg);
		final ImageView zfbImg = (ImageView) view.findViewById(R.id.zfbimg);
		// Taps on the full-screen parent outside the panel close the popup.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popPay.dismiss();
				rl_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog stays until myHandler receives Order's reply.
				showDialog("生成订单");
				Order(paytype);
				popPay.dismiss();
				rl_popup.clearAnimation();
			}
		});
		wxImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				paytype = "1";
				wxImg.setImageResource(R.drawable.checkbox_checked);
				zfbImg.setImageResource(R.drawable.checkbox_normal);
			}
		});
		zfbImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				paytype = "2";
				zfbImg.setImageResource(R.drawable.checkbox_checked);
				wxImg.setImageResource(R.drawable.checkbox_normal);
			}
		});
	}

	/**
	 * Each id is tested separately, so a click runs only the branch for its own view.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			// Unregisters here and clears flag, so onDestroy does not unregister a second time.
			if (flag) {
				flag = false;
				unregisterReceiver(mBroadcastReceiveroh);
			}
			searchEt.setText("");
			finish();
		}
		if (view.getId() == R.id.top) {
			listView.smoothScrollToPosition(0);
		}
		
		if(view.getId() == R.id.order){
			InitSortPopupwindow();
			ll_popup.startAnimation(AnimationUtils.loadAnimation(OldHouseActivity.this, R.anim.activity_translate_in));
			popSort.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
		}
		if(view.getId() == R.id.hxrl){
			// The house-type, price, more and area screens all use request code 0. Their result
			// code (1 to 4) tells onActivityResult which filter came back.
			Intent intent = new Intent(OldHouseActivity.this,HouseTypeActivity.class);
			intent.putExtra("htBean", htBean);
			startActivityForResult(intent, 0);
		}
		if(view.getId() == R.id.sjrl){
			Intent intent = new Intent(OldHouseActivity.this,HousePriceActivity.class);
			intent.putExtra("hpBean", hpBean);
			startActivityForResult(intent, 0);
		}
		if(view.getId() == R.id.morerl){
			 Intent intent=new Intent(OldHouseActivity.this,MoreChooseActivity.class);
			 intent.putExtra("house_area", house_area);
			 intent.putExtra("is_elevator", is_elevator);
			 intent.putExtra("house_type", house_type);
			 intent.putExtra("floor_now", floor_now);
			 intent.putExtra("direction_type", direction_type);
			 intent.putExtra("decorate_type", decorate_type);
			 startActivityForResult(intent,0);
		}
		if(view.getId()==R.id.arearl){
			Intent intent = new Intent(OldHouseActivity.this,AreaActivity.class);
			intent.putExtra("areabean1", areabean1);
			intent.putExtra("areabean2", areabean2);
			startActivityForResult(intent,0);
		}
		if(view.getId()==R.id.searchRl){
			Intent intent = new Intent(OldHouseActivity.this,SearchActivity.class);
			keyword = searchEt.getText().toString();
			intent.putExtra("keyword", keyword);
			// Starting a search drops the district filter before SearchActivity returns a keyword.
			district_id="0";
			startActivityForResult(intent,2);
		}
	}

	/**
	 * For request 0, any result code, cancel included, reaches the reload at the end. data is read
	 * only inside the matching result-code branches.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
			case 0:
				if (resultCode == 1) {
					htBean = (HouseTypeBean) data.getExtras().getSerializable("htBean");
					// value 0 means no room filter and restores the black label. Any other value
					// highlights it and becomes house_room.
					if(htBean.value!=0){
						hxTv.setTextColor(getResources().getColor(R.color.main));
						hxImg.setImageResource(R.drawable.sj_blue);
					}
					if(htBean.value==0){
						hxTv.setTextColor(getResources().getColor(R.color.black_text));
						hxImg.setImageResource(R.drawable.sj_black);
					}
					house_room=htBean.value;
					hxTv.setText(htBean.name);
				}

				if (resultCode == 2) {
					hpBean = (HouseSelectBean) data.getExtras().getSerializable("hpBean");
					// A selected range, or an unselected one whose value is not "0", is
					// highlighted. Only value "0" restores the default label. total_price takes
					// hpBean.value either way.
					if(hpBean.isSelect==true){
						sjTv.setTextColor(getResources().getColor(R.color.main));
						sjImg.setImageResource(R.drawable.sj_blue);
						sjTv.setText(hpBean.name);
						total_price=hpBean.value;
					}else{
						if(hpBean.value.equals("0"))
						{
							sjTv.setText("售价");
							sjTv.setTextColor(getResources().getColor(R.color.black_text));
							sjImg.setImageResource(R.drawable.sj_black);
						}else{
							sjTv.setTextColor(getResources().getColor(R.color.main));
							sjImg.setImageResource(R.drawable.sj_blue);
							sjTv.setText(hpBean.name);
						}
						
						total_price=hpBean.value;
					}
				}

				if (resultCode == 3) {
					Bundle b=data.getExtras();
					areabean1=(AreaBean) b.getSerializable("areaBean1");
					areabean2=(AreaBean) b.getSerializable("areaBean2");
					arealist = b.getString("list");
					// Example: list "2" with areabean1 id "12" and areabean2 id "0" sets
					// district_id to "12". A non-"0" areabean2 id would win instead.
					if(arealist.equals("2")){
						if(areabean2.id.equals("0")){
							if(areabean1.id.equals("0")){
								areaTv.setText("区域");
								areaTv.setTextColor(getResources().getColor(R.color.black_text));
								areaImg.setImageResource(R.drawable.sj_black);
							}else{
								areaTv.setText(areabean1.title);
								areaTv.setTextColor(getResources().getColor(R.color.main));
								areaImg.setImageResource(R.drawable.sj_blue);
							}
							district_id=areabean1.id;
						}else{
							district_id=areabean2.id;
							areaTv.setText(areabean2.title);
							areaTv.setTextColor(getResources().getColor(R.color.main));
							areaImg.setImageResource(R.drawable.sj_blue);
						}
					}else{
						if(areabean1.id.equals("0")){
							areaTv.setText("区域");
							areaTv.setTextColor(getResources().getColor(R.color.black_text));
							areaImg.setImageResource(R.drawable.sj_black);
						}else{
							areaTv.setText(areabean1.title);
							areaTv.setTextColor(getResources().getColor(R.color.main));
							areaImg.setImageResource(R.drawable.sj_blue);
						}
						district_id=areabean1.id;
					}
				}

				if (resultCode == 4) {
					Bundle b = data.getExtras();
					selectNum = b.getInt("selectNum",0);
					house_area = b.getString("house_area");
					is_elevator = b.getString("is_elevator");
					house_type = b.getString("house_type");
					floor_now = b.getString("floor_now");
					direction_type = b.getString("direction_type");
					decorate_type = b.getString("decorate_type");
					// Zero selections restore the plain label. Otherwise the count is shown in
					// brackets.
					if(selectNum == 0){
						moreTv.setText("更多");
						moreTv.setTextColor(getResources().getColor(R.color.black_text));
						moreImg.setImageResource(R.drawable.sj_black);
					}else{
						moreTv.setText("更多("+selectNum+")");
						moreTv.setTextColor(getResources().getColor(R.color.main));
						moreImg.setImageResource(R.drawable.sj_blue);
					}
				}
				
				// pageNo is reset before getList because Params reads it on the worker thread.
				showDialog("正在获取");
				pageNo = 1;
				getList();
				
				break;
			case 1:
				if (resultCode == 1) {
					// isLogin is re-read so that later taps skip the login screen.
					isLogin = (String) PreferencesUtils.getPfValue(OldHouseActivity.this, PreferenceKeys.isLogin, "String");
					InitPayPopupwindow();
					rl_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
					popPay.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
				}
				break;
			case 2:
				if(resultCode==1){
					keyword = data.getExtras().getString("keyword");
					searchEt.setText(keyword);
					showDialog("正在获取");
					pageNo = 1;
					getList();
				}
				break;
		}
		
	}

	/**
	 * Builds a new sort popup on each open. priceup sets order_type "2", pricedown "3", mjup "4",
	 * mjdown "5" and timedown "1". Each choice reloads from page 1.
	 */
	public void InitSortPopupwindow() {
		popSort = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.sort_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		popSort.setWidth(LayoutParams.MATCH_PARENT);
		popSort.setHeight(LayoutParams.MATCH_PARENT);
		popSort.setBackgroundDrawable(new BitmapDrawable());
		popSort.setFocusable(true);
		popSort.setOutsideTouchable(true);
		popSort.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn = (Button) view.findViewById(R.id.qx);
		Button priceUpBtn = (Button) view.findViewById(R.id.priceup);
		Button priceDownBtn = (Button) view.findViewById(R.id.pricedown);
		Button areaUpBtn = (Button) view.findViewById(R.id.mjup);
		Button areaDownBtn = (Button) view.findViewById(R.id.mjdown);
		Button timeDownBtn = (Button) view.findViewById(R.id.timedown);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
			}
		});
		priceUpBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "2";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		priceDownBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "3";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		areaUpBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "4";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		areaDownBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "5";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		timeDownBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "1";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
	}
	/**
	 * Pull-to-refresh loader. A pull-down (true) restarts at page 1 and replaces the list, and a
	 * pull-up fetches the next page and appends it.
	 */
	private class GetInfoListTask extends AsyncTask<Void, Void, List<HouseBean>> {
		private boolean mHeaderOrFooter;

		public GetInfoListTask(boolean headerOrFooter) {
			mHeaderOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mHeaderOrFooter) {
				mListView.setVisibility(View.VISIBLE);
				mGeListFailTipLy.setVisibility(View.GONE);
			}
			mListView.getRefreshableView().removeFooterView(mNoMoreView);
		}

		@Override
		protected List<HouseBean> doInBackground(Void... params) {
			// Returns null here and on any failure, and onPostExecute then stops without touching
			// the list.
			if (isFinishing()) {
				return null;
			}
			List<HouseBean> result = null;
			// Keeps the page number to restore if this request fails.
			int page = pageNo;
			if (mHeaderOrFooter) {
				pageNo = 1;			
			} else {
				// Example: with pageNo 3, a pull-up asks for page 4, and a failure sets pageNo
				// back to 3.
				pageNo++;
			}
			try {
				String param = Params();
				String url = Urls.getflist + publicParam+param;
				String response = HTTPRequestUtil.httGet(url);
				if (response == null) {
					// Failures still go to myHandler's default case for the toast, while the task
					// returns null.
					myHandler.sendEmptyMessage(-1);
				} else {
					Gson gson = new Gson();
					FangRequestBean resBean = gson.fromJson(response, FangRequestBean.class);
					if (resBean.code.equals("100000")) {
						result=resBean.data.list;
					} else {
						myHandler.sendEmptyMessage(-1);
					}
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
			// A failed pull puts pageNo back as it was, so the next pull-up asks for the right page.
			if (result == null) {
				pageNo = page;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<HouseBean> result) {
			super.onPostExecute(result);
			// Called before the null check so the refresh indicator stops even when the request
			// failed.
			mListView.onRefreshComplete();
			if (isFinishing() || result == null) {
				return;
			}
			if (mHeaderOrFooter) {
				CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
				for (LoadingLayout layout : mListView.getLoadingLayoutProxy(true, false).getLayouts()) {
					((PullToRefreshHeader) layout).setLastRefreshTime( ":" + dateText);
				}
				// Only a pull-down clears the list. A pull-up keeps earlier pages and appends.
				mList.clear();
			}
			// Pages hold up to 20 items. An empty page only shows a toast, fewer than 20 (for
			// example 7) marks the end with the no-more footer, and a full page after a pull-down
			// re-enables loading more.
			if (result.size() == 0) {
				toastMessage("无更多数据");
			} else if (result.size() < 20) {
				mListView.setFooterRefreshEnabled(false);
				mListView.getRefreshableView().addFooterView(mNoMoreView);
			} else {
				if (mHeaderOrFooter) {
					mListView.setFooterRefreshEnabled(true);
					mListView.getRefreshableView().removeFooterView(mNoMoreView);
				}
			}
			mList.addAll(result);
			// Without an adapter (the first load failed) the handler builds one over mList.
			if (mAdapter == null) {
				myHandler.obtainMessage(1, mList).sendToTarget();
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
