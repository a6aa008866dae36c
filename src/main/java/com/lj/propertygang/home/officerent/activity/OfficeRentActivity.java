/*
 * Lists office-rent listings in a pull-to-refresh list, filtered by district, rent, area, keyword
 * and sort order, and lets a logged-in user pay to pin a listing. The filter fields are plain
 * strings that Params() joins into the query. Each filter or sort change resets pageNo to 1 and
 * calls getList(), which fetches on a plain thread and hands the rows to myHandler, which builds a
 * new adapter. Pull gestures go through GetInfoListTask instead, which pages and appends into
 * mList. Paying goes through InitPayPopupwindow, then Order() on a thread, then myHandler case 2,
 * and the list reloads on the "begin" broadcast or a "9000" result.
 */
package com.lj.propertygang.home.officerent.activity;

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
import android.view.View.OnClickListener;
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
import com.lj.propertygang.home.bean.FangRequestBean;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.housearea.activity.AreaActivity;
import com.lj.propertygang.home.housearea.bean.AreaBean;
import com.lj.propertygang.home.houseprice.activity.HouseSelectActivity;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;
import com.lj.propertygang.home.officerent.adapter.OfficeRentAdapter;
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

public class OfficeRentActivity extends BaseActivity {

	private PullToRefreshListView mListView = null;
	private LinearLayout mGeListFailTipLy = null;
	/**
	 * Rows shown by the list. myHandler replaces this reference on each full load, GetInfoListTask
	 * clears it or appends to it, and payindex indexes into it.
	 */
	private List<HouseBean> mList = new ArrayList<HouseBean>();
	/**
	 * One-based page sent as page=. count is fixed at 20 in Params(), so GetInfoListTask treats a
	 * page shorter than 20 as the last one.
	 */
	private int pageNo = 1;
	private OfficeRentAdapter mAdapter;
	private PopupWindow popSort = null;
	private LinearLayout ll_popup;
	private View parentView;
	private View mNoMoreView;
	private ListView listView;
	/**
	 * Current rent (hpBean) and area (hsBean) choices, passed to HouseSelectActivity as "hsBean".
	 * onActivityResult shows the plain label when value is "0" and isSelect is false.
	 */
	private HouseSelectBean hpBean = new HouseSelectBean("不限", "0", false);
	private HouseSelectBean hsBean = new HouseSelectBean("不限", "0", false);
	private AreaBean areabean1 = new AreaBean();
	private AreaBean areabean2 = new AreaBean();
	/**
	 * Set from the AreaActivity result. With "2", a second-level id in areabean2 other than "0"
	 * becomes district_id; otherwise areabean1.id does.
	 */
	private String arealist = "1";
	/**
	 * Sent as district_id. It is "0" when no cityCode was passed, when the area choice is "0", or
	 * after a keyword comes back from search.
	 */
	private String district_id = "0";
	/**
	 * order_type, rent_price and house_area stay empty in the query until a sort button or filter
	 * result sets them.
	 */
	private String order_type = "";
	private String fang_type = "xiezi_zu";
	private String keyword = "";
	private String rent_price = "";
	private String house_area = "";
	private PopupWindow popPay = null;
	/**
	 * Only the value "1" opens the pay popup on a row click; any other value, or null, sends the
	 * user to LoginActivity first.
	 */
	private String isLogin = "0";
	private String publicParam;
	private String userId;
	private RelativeLayout rl_popup;
	/**
	 * Filled on the Order() thread from the "data" object when paytype is "1", then read by
	 * myHandler on the main thread for Pay.WXPay.
	 */
	private JSONObject payobj;
	private ImageView areaImg,mjImg,sjImg,sortImg,topImg;
	private TextView areaTv,mjTv,sjTv,searchet;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// parentView is kept because both popups are anchored to it in showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.officerent_activity,
				null);
		setContentView(parentView);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		// keyword and cityCode come from the launching Intent; district_id falls back to "0" when
		// cityCode is absent.
		this.keyword = getIntent().getStringExtra("keyword");
		this.district_id = getIntent().getStringExtra("cityCode") != null ? getIntent().getStringExtra("cityCode") : "0";
		userId = (String) PreferencesUtils.getPfValue(this,
				PreferenceKeys.uid, "String");
		isLogin = (String) PreferencesUtils.getPfValue(this,
				PreferenceKeys.isLogin, "String");
		// Built once here from the stored uid and placed before Params() in every list URL;
		// Order() rebuilds it because a login may have happened since.
		publicParam = getPublicParam(userId);
		// Both area beans start at id "0", the value onActivityResult treats as no area chosen.
		areabean1.id = "0";
		areabean2.id = "0";
		initView();

	}

	/**
	 * Only keyword is URL-encoded; every other value goes in as stored. Example: with the
	 * defaults, an empty keyword and pageNo 2, it yields
	 * &fang_type=xiezi_zu&keyword=&district_id=0&rent_price=&house_area=&order_type=&page=2&count=20.
	 */
	public String Params() {
		return "&fang_type=" + fang_type + "&keyword="
				+ URLEncoder.encode(keyword) + "&district_id=" + district_id
				+ "&rent_price=" + rent_price + "&house_area=" + house_area
				+ "&order_type=" + order_type + "&page=" + pageNo
				+ "&count=20";
	}

	public void initView() {
		areaTv = (TextView) findViewById(R.id.areatv);
		mjTv = (TextView) findViewById(R.id.mjtv);
		sjTv = (TextView) findViewById(R.id.sjtv);
		areaImg = (ImageView) findViewById(R.id.areaimg);
		mjImg =(ImageView) findViewById(R.id.mjimg);
		sjImg =(ImageView) findViewById(R.id.sjimg);
		sortImg = (ImageView) findViewById(R.id.order);
		topImg = (ImageView) findViewById(R.id.top);
		searchet = (TextView) findViewById(R.id.searchet);
		searchet.setText(keyword);
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
		mListView
				.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {

					@Override
					public LoadingLayout create(Context context,
							boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
						// true builds the header layout; footers use the EMPTY_NO_MORE style.
						return headerOrFooter ? new PullToRefreshHeader(context)
								: new PullToRefreshFooter(context,
										PullToRefreshFooter.Style.EMPTY_NO_MORE);
					}
				});
		// BOTH allows a pull at the top (reload) and a pull at the bottom (next page).
		// GetInfoListTask switches footer pulls off once a short page arrives.
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView
				.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView,
							boolean headerOrFooter) {
						if (!isFinishing()) {
							// The flag is true for a header pull, and GetInfoListTask uses it to
							// choose between reset and append.
							new GetInfoListTask(headerOrFooter).execute();
						}
					}
				});
		 listView = mListView.getRefreshableView();
			// Swap the sort button for the back-to-top button once scrolled past the first item
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Caches the height and top of each first-visible row by position, so the scroll
			// offset can be summed from rows that have already scrolled off.
			private SparseArray recordSp = new SparseArray(0);
			private int mCurrentfirstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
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
					// Example: rows 0 and 1 were recorded at 200 px each, and row 2 is first
					// visible with top -50. That gives 200+200-(-50) = 450, which is above row 2's
					// 200 px height, so topImg shows.
					int h = getScrollY();
					if (h > itemRecord.height) {
						sortImg.setVisibility(View.GONE);
						topImg.setVisibility(View.VISIBLE);
					}else {
						sortImg.setVisibility(View.VISIBLE);
						topImg.setVisibility(View.GONE);
					}
				}
			}

			// Sums the recorded heights of the rows above the first visible one and subtracts its
			// top. Positions never recorded add nothing to the sum.
			private int getScrollY() {
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					Object obj = recordSp.get(i);
					if(obj instanceof ItemRecod){
						height = height + ((ItemRecod) obj).height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}

			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});
		// myHandler cancels this dialog first on every message it gets, success or failure.
		showDialog("正在获取");
		getList();
	}

	/**
	 * Full reload on a worker thread, which turns footer loading back on first. The outcome goes to
	 * myHandler: 1 with the new list in msg.obj, -1 for a non-success code, a null response or any
	 * exception.
	 */
	public void getList() {
		// Footer paging is turned back on and the end marker removed, because a new query may have
		// more pages than the previous one had.
		mListView.setFooterRefreshEnabled(true);
		mListView.getRefreshableView().removeFooterView(mNoMoreView);
		new Thread() {

			@Override
			public void run() {
				try {
					String params = Params();
					String url = Urls.getflist + publicParam + params;
					String response = HTTPRequestUtil.httGet(url);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						FangRequestBean resBean = gson.fromJson(response,
								FangRequestBean.class);
						// "100000" is the only code treated as success; any other code becomes
						// message -1.
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							// myHandler makes this new list mList on the main thread, and the
							// adapter it builds wraps it.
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
			}
		}.start();
	};

	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Dispatches on what: 1 installs the list and a new adapter, 2 launches payment for
			// paytype, 3 shows msgInfo, -2 calls clearLogin(true), and anything else shows a
			// failure toast.
			cancelDialog();
			if (msg.what == 1) {
				mList = (List<HouseBean>) msg.obj;
				if (mList.size() == 0) {
					toastMessage("无数据");
				}
				// The click listener reads mList when the click happens, so it also sees rows that
				// GetInfoListTask appended later into the same list.
				mAdapter = new OfficeRentAdapter(OfficeRentActivity.this, mList);
				mAdapter.setOnSelectClickListener(new OfficeRentAdapter.OnSelectClickListener() {

					@Override
					public void onItemClick(int i) {
						
						// payindex is shared with InitPayPopupwindow, Order() and the login
						// result, all of which read mList.get(payindex) later.
						payindex = i;
						// A row with a positive expireTime stops here with a toast. The pay popup
						// opens only for rows whose expireTime is 0 or less.
						if(mList.get(payindex). expireTime>0){
							toastMessage("该信息已置顶");
						}else if(isLogin!=null&&isLogin.equals("1")){
							InitPayPopupwindow();
							rl_popup.startAnimation(AnimationUtils.loadAnimation(
									OfficeRentActivity.this,
									R.anim.activity_translate_in));
							popPay.showAtLocation(parentView,Gravity.CENTER_VERTICAL, 0, 0);
						}else {
							Intent intent = new Intent(OfficeRentActivity.this,LoginActivity.class);
							// Request code 1: when resultCode is 1, onActivityResult reopens the
							// pay popup for the same payindex.
							startActivityForResult(intent,1);
						}
						
						
					}
				});
				mListView.setAdapter(mAdapter);
			}else if(msg.what == 2 ){
				// paytype is read when the message is handled, after Order() has stored payobj or
				// zfbInfo for it. The WeChat branch first registers the receiver whose "begin"
				// action reloads the list.
				if(paytype.equals("1")){
					registerBoradcastReceiver();
					Pay.WXPay(payobj,OfficeRentActivity.this);
				}else if(paytype.equals("2")){
					Pay.ZFBPay(zfbInfo, OfficeRentActivity.this, zfbHandler);
				}
			}else if (msg.what == 3) {
				toastMessage(msgInfo);
			}else if (msg.what == -2) {
				clearLogin(true);
			} else {
				toastMessage("请求失败");
			}
		};
	};
	protected void onResume() {
		super.onResume();
	}
	
	
	

	/**
	 * flag records the registration so the back button and onDestroy unregister the receiver only
	 * when it was registered.
	 */
	public void registerBoradcastReceiver() {

		IntentFilter myIntentFilteror = new IntentFilter();

		myIntentFilteror.addAction("begin");
		flag = true;

		// Registering sets flag, and both unregister points check flag before calling
		// unregisterReceiver.
		registerReceiver(mBroadcastReceiveror, myIntentFilteror);

	}
	
	public BroadcastReceiver mBroadcastReceiveror = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets to page 1 and reloads the whole list through getList(); myHandler then closes
			// the dialog.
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
	 * Checked before unregisterReceiver, because unregistering a receiver that is not registered
	 * throws IllegalArgumentException. Cleared at the first unregister, so the back button and
	 * onDestroy never both unregister.
	 */
	public boolean flag = false;
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The system back key skips onClick, so the receiver is released here too.
		if(flag){
			flag = false;
			unregisterReceiver(mBroadcastReceiveror);
		}
	}

	/**
	 * Posts a create-order request for the row at payindex with the stored token. It then reports
	 * to myHandler: 2 after storing payobj or zfbInfo, -2 for code "200011", 3 with the server msg
	 * for other codes, and -1 for a null response or any exception.
	 */
	public void Order(final String pay_type){
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("fang_type", "xiezi_zu");
					params.put("fang_id", mList.get(payindex).id);
					params.put("pay_type", pay_type);
					String token = (String) PreferencesUtils.getPfValue(OfficeRentActivity.this,
							PreferenceKeys.token, "String");
					userId = (String) PreferencesUtils.getPfValue(
							OfficeRentActivity.this, PreferenceKeys.uid, "String");
					// uid and publicParam are read again, because a login through LoginActivity
					// can happen after onCreate, and onActivityResult case 1 leads straight back
					// here.
					publicParam = getPublicParam(userId);
					String response = PostUtil.post(
							Urls.create
									+ publicParam, params, null,token);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						JSONObject all = new JSONObject(response);
						Message msg = new Message();
						String code = all.get("code").toString();
						if (code.equals("100000")) {
								// Branches on the field paytype rather than the pay_type argument;
								// the pay button passes paytype, so the two match.
								if(paytype.equals("1")){
									payobj = all.getJSONObject("data");
								}else if(paytype.equals("2")){
									zfbInfo  = all.get("data").toString();
								}
							msg.what = 2;
						} else {
							if(code.equals("200011")){
								msg.what = -2;
							}else{
								msg.what = 3;
								msgInfo = all.get("msg").toString();	
							}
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
	private Handler zfbHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				toastMessage("支付成功");
				// Payment success reloads from page 1, the same steps as the "begin" receiver.
				pageNo = 1;
				showDialog("正在获取");
				getList();
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView().removeFooterView(mNoMoreView);
			} else {
				toastMessage("支付失败");
			}
		}
	};
	/**
	 * Header refresh resets to page 1 and replaces the rows; footer load advances pageNo and
	 * appends; a failed request puts pageNo back as it was. pageNo is changed on the worker thread
	 * before the request.
	 */
	private class GetInfoListTask extends
			AsyncTask<Void, Void, List<HouseBean>> {
		/**
		 * True for a header pull (reset to page 1 and replace the rows), false for a footer pull
		 * (next page, appended).
		 */
		private boolean mHeaderOrFooter;

		public GetInfoListTask(boolean headerOrFooter) {
			this.mHeaderOrFooter = headerOrFooter;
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
			List<HouseBean> rent_sales_housesList = null;
			if (isFinishing()) {
				return null;
			}
			// page keeps the old value so a failure can restore it. Example: at pageNo 3, a footer
			// pull requests page 4, and on failure pageNo goes back to 3; a header pull requests
			// page 1.
			int page = pageNo;
			if (mHeaderOrFooter) {
				pageNo = 1;
			} else {
				pageNo = pageNo + 1;
			}
			try {
				String param = Params();
				String url = Urls.getflist + publicParam + param;
				String response = HTTPRequestUtil.httGet(url);
				if (response == null) {
					// Failures are also posted to myHandler, which cancels any dialog and shows a
					// failure toast, while this task returns null.
					myHandler.sendEmptyMessage(-1);
				} else {
					Gson gson = new Gson();
					FangRequestBean resBean = gson.fromJson(response,
							FangRequestBean.class);
					if (resBean.code.equals("100000")) {
						rent_sales_housesList = resBean.data.list;
					} else {
						myHandler.sendEmptyMessage(-1);
					}
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
			if (rent_sales_housesList == null) {
				pageNo = page;
			}
			// Null when the activity is finishing or after a null response, an exception or a
			// non-success code, so the rows shown stay.
			return rent_sales_housesList;
		}

		@Override
		protected void onPostExecute(List<HouseBean> result) {
			super.onPostExecute(result);
			// The pull indicator is completed before any check, so it stops even on failure or
			// while finishing.
			mListView.onRefreshComplete();
			if (!isFinishing() && result != null) {
				if (mHeaderOrFooter) {
					// A header refresh stamps the time on each header layout and clears mList, so
					// result replaces the rows instead of adding to them.
					CharSequence dateText = DateFormat.format(
							"yyyy-MM-dd kk:mm:ss", new Date());
					for (LoadingLayout layout : mListView
							.getLoadingLayoutProxy(true, false).getLayouts()) {
						((PullToRefreshHeader) layout)
								.setLastRefreshTime(":" + dateText);
					}
					mList.clear();
				}
				// An empty page only shows a toast and leaves footer paging as it was. Under 20
				// rows marks the last page: paging is disabled and the no-more footer is added. A
				// full 20 after a header refresh reopens paging that an earlier short page may
				// have closed.
				if (result.size() == 0) {
					toastMessage("无更多数据");
				} else {
					if (result.size() < 20) {
						mListView.setFooterRefreshEnabled(false);
						mListView.getRefreshableView().addFooterView(mNoMoreView);
					} else {
						if (mHeaderOrFooter) {
							mListView.setFooterRefreshEnabled(true);
							mListView.getRefreshableView().removeFooterView(mNoMoreView);
						}
					}
				}
				mList.addAll(result);
				// mAdapter is only created by myHandler, so after a failed first load it is built
				// there around mList.
				if (mAdapter == null) {
					myHandler.obtainMessage(1, mList).sendToTarget();
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	public void onClick(View view) {
		// The back button unregisters before finishing; onDestroy repeats the check, and the
		// cleared flag stops a second unregister.
		if (view.getId() == R.id.back) {
			if(flag){
				flag = false;
				unregisterReceiver(mBroadcastReceiveror);
			}
			finish();
		}
		if(view.getId()==R.id.top){
			// smoothScrollToPosition animates to the top; the scroll listener then switches the
			// sort button back in.
			listView.smoothScrollToPosition(0);
		}
		if (view.getId() == R.id.order) {
			InitSortPopupwindow();
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			popSort.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
		}
		// The rent and area pickers share request code 0. onActivityResult reads resultCode 1 as
		// an area result and 2 as a rent result.
		if (view.getId() == R.id.yzjrl) {
			Intent intent = new Intent(this, HouseSelectActivity.class);
			intent.putExtra("flag", "or");
			intent.putExtra("title", "选择日租金");
			intent.putExtra("hsBean", hpBean);
			startActivityForResult(intent, 0);
		}
		if (view.getId() == R.id.sizerl) {
			Intent intent = new Intent(this, HouseSelectActivity.class);
			intent.putExtra("flag", "os");
			intent.putExtra("title", "选择面积");
			intent.putExtra("hsBean", hsBean);
			startActivityForResult(intent, 0);
		}
		if (view.getId() == R.id.arearl) {
			Intent intent = new Intent(this, AreaActivity.class);
			intent.putExtra("areabean1", areabean1);
			intent.putExtra("areabean2", areabean2);
			startActivityForResult(intent, 0);
		}
		if (view.getId() == R.id.searchRl) {
			Intent intent = new Intent(this, SearchActivity.class);
			// The current text is sent so SearchActivity can start from it; request code 2 applies
			// the keyword that comes back.
			keyword = searchet.getText().toString();
			intent.putExtra("keyword", keyword);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 0, every result code, cancel included, ends in a page-1 reload after the
		// branches below.
		switch (requestCode) {
		case 0:
			if (resultCode == 1) {
				hsBean = (HouseSelectBean) data.getExtras().getSerializable(
						"hsBean");
				// The value goes straight into house_area. The label turns blue with the chosen
				// name when isSelect is true or value is not "0"; otherwise it goes back to the
				// plain label.
				house_area = hsBean.value;
				if(hsBean.isSelect){
					mjTv.setTextColor(getResources().getColor(R.color.main));
					mjImg.setImageResource(R.drawable.sj_blue);
					mjTv.setText(hsBean.name);
				}else{
					if(hsBean.value.equals("0")){
						mjTv.setText("面积");
						mjTv.setTextColor(getResources().getColor(R.color.black_text));
						mjImg.setImageResource(R.drawable.sj_black);
						}else{
							mjTv.setTextColor(getResources().getColor(R.color.main));
							mjImg.setImageResource(R.drawable.sj_blue);
							mjTv.setText(hsBean.name);
						}
				}

			}
			if (resultCode == 2) {
				hpBean = (HouseSelectBean) data.getExtras().getSerializable(
						"hsBean");
				// Same rule as the area branch above, applied to rent_price, sjTv and sjImg.
				rent_price = hpBean.value;
				if(hpBean.isSelect){
					sjTv.setTextColor(getResources().getColor(R.color.main));
					sjImg.setImageResource(R.drawable.sj_blue);
					sjTv.setText(hpBean.name);
				}else{
					if(hpBean.value.equals("0")){
						sjTv.setText("日租金");
						sjTv.setTextColor(getResources().getColor(R.color.black_text));
						sjImg.setImageResource(R.drawable.sj_black);
						}else{
							sjTv.setTextColor(getResources().getColor(R.color.main));
							sjImg.setImageResource(R.drawable.sj_blue);
							sjTv.setText(hpBean.name);
						}
				}

			}

			if (resultCode == 3) {
				Bundle b = data.getExtras();
				areabean1 = (AreaBean) b.getSerializable("areaBean1");
				areabean2 = (AreaBean) b.getSerializable("areaBean2");
				// Example: areabean1.id "5", areabean2.id "0" and list "2" give district_id "5",
				// and the label shows areabean1.title. The same ids with any other list value give
				// the same district_id.
				arealist = b.getString("list");

				AreaBean bean = new AreaBean();
				if (arealist.equals("2")) {
					if (areabean2.id.equals("0")) {
					
						if (areabean1.id.equals("0")) {
							areaTv.setText("区域");
							areaTv.setTextColor(getResources().getColor(R.color.black_text));
							areaImg.setImageResource(R.drawable.sj_black);
							} else {
								areaTv.setText(areabean1.title);
								areaTv.setTextColor(getResources().getColor(R.color.main));
								areaImg.setImageResource(R.drawable.sj_blue);
							}
						district_id = areabean1.id;
					} else {
						district_id = areabean2.id;
						areaTv.setText(areabean2.title);
						areaTv.setTextColor(getResources().getColor(R.color.main));
						areaImg.setImageResource(R.drawable.sj_blue);
					}
				} else {
					bean = areabean1;
					if (bean.id.equals("0")) {
						areaTv.setText("区域");
						areaTv.setTextColor(getResources().getColor(R.color.black_text));
						areaImg.setImageResource(R.drawable.sj_black);
						} else {
							areaTv.setText(bean.title);
							areaTv.setTextColor(getResources().getColor(R.color.main));
							areaImg.setImageResource(R.drawable.sj_blue);
						}
					district_id = areabean1.id;
				}

			}

			showDialog("正在获取");
			pageNo = 1;
			getList();
			break;
		case 1:
			if(resultCode==1){
				isLogin = (String) PreferencesUtils.getPfValue(this,
						PreferenceKeys.isLogin, "String");
				// isLogin is read again after the login, and the pay popup opens for the payindex
				// that was tapped before it.
				InitPayPopupwindow();
				rl_popup.startAnimation(AnimationUtils.loadAnimation(
						OfficeRentActivity.this,
						R.anim.activity_translate_in));
				popPay.showAtLocation(parentView,Gravity.CENTER_VERTICAL, 0, 0);
			}
			break;
		case 2:
			if(resultCode==1){
				keyword =data.getExtras().getString("keyword");
				searchet.setText(keyword);
				// district_id is reset to "0" when a keyword comes back; a cancelled search keeps
				// it.
				district_id = "0";
				showDialog("正在获取");
				pageNo = 1;
				getList();
			}
			break;
		}
		
	}

	/**
	 * Builds a new full-screen popup on every call. Tapping the backdrop or the cancel button only
	 * dismisses it; each sort button sets its own order_type, resets pageNo and reloads.
	 */
	public void InitSortPopupwindow() {
		popSort = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.sort_or_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		popSort.setWidth(LayoutParams.FILL_PARENT);
		
		  popSort.setHeight(LayoutParams.FILL_PARENT); 
		  // PopupWindow needs a background drawable for outside touches to dismiss it;
		  // setFocusable lets it take key events such as back.
		  popSort.setBackgroundDrawable(new BitmapDrawable());
		  popSort.setFocusable(true); 
		  popSort.setOutsideTouchable(true); 
		  popSort.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn = (Button) view
				.findViewById(R.id.qx);
		Button priceUpBtn = (Button) view.findViewById(R.id.priceup);
		Button priceDownBtn = (Button) view.findViewById(R.id.pricedown);
		Button areaUpBtn = (Button) view.findViewById(R.id.mjup);
		Button areaDownBtn = (Button) view.findViewById(R.id.mjdown);
		Button timeDownBtn = (Button) view.findViewById(R.id.timedown);
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
			}
		});
		priceUpBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "10";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		priceDownBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "11";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		areaUpBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "4";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		areaDownBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "5";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		timeDownBtn.setOnClickListener(new OnClickListener() {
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
	 * msgInfo and zfbInfo are written on the Order() thread and read by myHandler once message 3
	 * or 2 arrives.
	 */
	private String msgInfo = "";
	private String zfbInfo = "";
	/**
	 * Reset to "1" each time the pay popup opens. The two checkbox images switch it between "1"
	 * and "2", and Order() and myHandler branch on it.
	 */
	private String paytype = "1";
	
	private int payindex = 0;
	/**
	 * Needs payindex to point at a valid row of mList. The price shown is topPrice divided by 100;
	 * for example, 1500 shows as 15.0元.
	 */
	public void InitPayPopupwindow(  ) {
		paytype = "1";
		popPay = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pay_pop,
				null);
		rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
		popPay.setWidth(LayoutParams.FILL_PARENT);
		popPay.setHeight(LayoutParams.FILL_PARENT);
		popPay.setBackgroundDrawable(new BitmapDrawable());
		popPay.setFocusable(true);
		popPay.setOutsideTouchable(true);
		popPay.setContentView(view);
		float price = mList.get(payindex).topPrice*1.0f/100;
		TextView priceTv = (TextView) view.findViewById(R.id.price);
		priceTv.setText(price+"元");
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn = (Button) view.findViewById(R.id.pay);
		final ImageView wxImg = (ImageView) view.findViewById(R.id.wximg);
		final ImageView zfbImg = (ImageView) view.findViewById(R.id.zfbimg);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPay.dismiss();
				rl_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog("生成订单");
				// Order runs with the paytype chosen in this popup. The popup closes at once,
				// while the dialog stays until myHandler answers.
				Order(paytype);
				popPay.dismiss();
				rl_popup.clearAnimation();
			}
		});
		wxImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				paytype = "1";
				wxImg.setImageResource(R.drawable.checkbox_checked);
				zfbImg.setImageResource(R.drawable.checkbox_normal);
			}
		});
		zfbImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				paytype = "2";
				zfbImg.setImageResource(R.drawable.checkbox_checked);
				wxImg.setImageResource(R.drawable.checkbox_normal);
			}
		});
	}

}
