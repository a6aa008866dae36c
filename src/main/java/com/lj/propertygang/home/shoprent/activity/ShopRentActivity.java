/*
 * Shows house listings of fang_type shangpu_zu from a paged server query, and lets a logged-in
 * user pay a fee for a listing through one of two payment paths. The rent, size, district and
 * keyword filters and the sort order live in fields that Params turns into the query. Every filter
 * change sets pageNo to 1 and calls getList, which replaces the whole list through myHandler.
 * GetInfoListTask serves pull-down refresh and pull-up paging on the same mList. Order posts an
 * order for mList.get(payindex) on a worker thread, myHandler starts the chosen payment, and a
 * reported success (the "begin" broadcast or zfbHandler) reloads page 1.
 */
package com.lj.propertygang.home.shoprent.activity;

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
import com.lj.propertygang.home.bean.FangRequestBean;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.housearea.activity.AreaActivity;
import com.lj.propertygang.home.housearea.bean.AreaBean;
import com.lj.propertygang.home.houseprice.activity.HouseSelectActivity;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;
import com.lj.propertygang.home.search.activity.SearchActivity;
import com.lj.propertygang.home.shoprent.adapter.ShopRentAdapter;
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

public class ShopRentActivity extends BaseActivity{
	private PullToRefreshListView mListView = null;// 数据列表
	private LinearLayout mGeListFailTipLy = null;// 获取失败提示布局
	private ShopRentAdapter mAdapter;// 数据适配器
	/**
	 * Shared with mAdapter. GetInfoListTask clears and appends to this same object, while a
	 * successful getList swaps in a new list together with a new adapter.
	 */
	private List<HouseBean> mList = new ArrayList<HouseBean>();// 数据列表
	/**
	 * Page sent by Params. Callers of getList set it to 1 first, and GetInfoListTask moves it
	 * forward and restores it when a load fails.
	 */
	private int pageNo = 1;// 分页参数
	private PopupWindow popSort = null;// 排序pop
	/**
	 * Current rent choice, handed to HouseSelectActivity and replaced by the bean it returns.
	 * Value "0" with isSelect false is the state that restores the default label.
	 */
	private HouseSelectBean hpBean = new HouseSelectBean("\u4e0d\u9650", "0", false);// 月租金
	private HouseSelectBean hsBean = new HouseSelectBean("\u4e0d\u9650", "0", false);// 面积
	private TextView mjTv, sjTv,searchet;// 面积、月租金、搜索框
	private ImageView areaImg, mjImg, sjImg;// 区域、面积、月租金箭头
	private RelativeLayout rl_popup;// 支付pop布局
	private LinearLayout ll_popup;// 排序pop布局
	private TextView  areaTv;// 区域
	private ImageView sortImg, topImg;
	/**
	 * First-level district choice from AreaActivity, with areabean2 as the second level. onCreate
	 * sets both ids to "0", which onActivityResult treats as no district.
	 */
	private AreaBean areabean1 = new AreaBean();
	private AreaBean areabean2 = new AreaBean();
	/**
	 * arealist "2" lets areabean2 supply the district and any other value uses areabean1.
	 * district_id goes into the query unchanged and is "0" when no district is chosen.
	 */
	private String arealist = "1", district_id = "0";
	/**
	 * Stays empty until a sort button sets it to 1, 6, 7, 8 or 9.
	 */
	private String order_type = "";// 排序参数
	private String isLogin = "0";// 是否登陆
	private ListView listView;
	private View parentView;
	private View mNoMoreView;// 没有更多数据的footer
	/**
	 * rent_price and shop_area are sent as empty values until the matching picker returns.
	 */
	private String fang_type="shangpu_zu",keyword="",rent_price="",shop_area="";//租金，面积
	
	/**
	 * Leading part of every request query, built from userId. Order rebuilds it from the stored
	 * uid before posting.
	 */
	private String publicParam;// 公共参数
	private String userId;// 用户id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, because Android rejects requestWindowFeature once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.officerent_activity,
				null);
		setContentView(parentView);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		// 接收传递的信息
		keyword = getIntent().getStringExtra("keyword");
		// The "cityCode" extra, when present, becomes the starting district filter; otherwise it
		// is "0".
		district_id = getIntent().getStringExtra("cityCode") != null ? getIntent()
				.getStringExtra("cityCode") : "0";
		// 初始化登陆信息
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid,
				"String");
		isLogin = (String) PreferencesUtils.getPfValue(this,
				PreferenceKeys.isLogin, "String");
		// 初始化公共参数
		publicParam = getPublicParam(userId);

		// Both levels start at id "0", so the beans handed to AreaActivity and the checks in
		// onActivityResult begin with no district.
		areabean1.id = "0";
		areabean2.id = "0";
		initView();
	}

	/**
	 * Builds the query tail that follows publicParam, with each pair starting with "&". Only
	 * keyword is URL-encoded, using the one-argument URLEncoder.encode, which applies the platform
	 * default charset. With defaults and pageNo 1 this gives fang_type=shangpu_zu, the encoded
	 * keyword, district_id=0, empty rent_price, shop_area and order_type, page=1 and count=20. The
	 * 20 is the page size that GetInfoListTask compares against to spot the last page.
	 */
	public String Params() {
		String params = "";
		params = params + "&fang_type=" + fang_type;
		params = params + "&keyword=" + URLEncoder .encode(keyword);
		params = params + "&district_id=" + district_id;
		params = params + "&rent_price=" + rent_price;
		params = params + "&shop_area=" + shop_area;
		params = params + "&order_type=" + order_type;
		params = params + "&page=" + pageNo;
		params = params + "&count=20";
		return params;
	}

	public void initView() {
		areaTv = (TextView) findViewById(R.id.areatv);
		mjTv = (TextView) findViewById(R.id.mjtv);
		sjTv = (TextView) findViewById(R.id.sjtv);
		sjTv.setText("\u6708\u79df\u91d1");
		areaImg = (ImageView) findViewById(R.id.areaimg);
		mjImg = (ImageView) findViewById(R.id.mjimg);
		sjImg = (ImageView) findViewById(R.id.sjimg);
		sortImg = (ImageView) findViewById(R.id.order);
		topImg = (ImageView) findViewById(R.id.top);
		searchet = (TextView) findViewById(R.id.searchet);
		searchet.setText(keyword);
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
		// Pulls from the top get PullToRefreshHeader and pulls from the bottom get a
		// PullToRefreshFooter in EMPTY_NO_MORE style. onPostExecute relies on this when it casts
		// header layouts.
		mListView
				.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
					@Override
					public LoadingLayout create(Context context,
							boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
						return headerOrFooter ? new PullToRefreshHeader(context)
								: new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
					}
				});
		// BOTH enables pull-down and pull-up. onRefresh passes headerOrFooter, which is true for
		// the header, straight into GetInfoListTask.
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView
				.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView,
							boolean headerOrFooter) {
						// No task is started once the activity is finishing.
						if (!isFinishing()) {
							new GetInfoListTask(headerOrFooter).execute();
						}
					}
				});
		listView = mListView.getRefreshableView();
		// ListView does not report a pixel scroll offset, so this listener estimates one from
		// recorded row heights. The estimate decides whether the sort button or the back-to-top
		// button shows.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {

			}

			// Height and top of each position seen as the first visible row, keyed by adapter
			// position. Entries are replaced on later scrolls and never removed.
			private SparseArray recordSp = new SparseArray(0);
			private int mCurrentfirstVisibleItem = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mCurrentfirstVisibleItem = firstVisibleItem;
				View firstView = view.getChildAt(0);
				if (null != firstView) {
					ItemRecod itemRecord = (ItemRecod) recordSp
							.get(firstVisibleItem);
					if (null == itemRecord) {
						itemRecord = new ItemRecod();
					}
					itemRecord.height = firstView.getHeight();
					itemRecord.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecord);
					// The top button appears once the estimated offset passes the height of the
					// current first row, which is roughly one row scrolled.
					int h = getScrollY();
					// 滚动超过一条时显示回到顶部按钮
					if (h > itemRecord.height) {
						sortImg.setVisibility(View.GONE);
						topImg.setVisibility(View.VISIBLE);
					} else {
						sortImg.setVisibility(View.VISIBLE);
						topImg.setVisibility(View.GONE);
					}
				}
			}

			// Sums the recorded heights of the rows above the first visible row and subtracts that
			// row's top, which is zero or negative. Example: rows 0 and 1 recorded at 200 px each,
			// and first visible row 2 with top -50, give 400 - (-50) = 450. That exceeds row 2's
			// 200 px, so the top button shows. Rows never recorded, for instance after a fast
			// fling, add 0.
			private int getScrollY() {
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					Object obj = recordSp.get(i);
					if (obj instanceof ItemRecod) {
						height += ((ItemRecod) obj).height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp
						.get(mCurrentfirstVisibleItem);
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
		// First load. The dialog stays up until myHandler calls cancelDialog.
		showDialog("\u6b63\u5728\u83b7\u53d6");
		getList();
	}

	/*** 获取信息列表 **/
	public void getList() {
		// Replaces mList with the response list rather than appending. The list is handed to
		// myHandler, which assigns mList on the main thread.
		// Every reload starts over from page 1, so footer loading comes back on.
		mListView.setFooterRefreshEnabled(true);
		mListView.getRefreshableView().removeFooterView(mNoMoreView);
		Thread myThread = new Thread() {
			@Override
			public void run() {
				try {
					// Runs on a worker thread and does not change pageNo, so callers must set it
					// before calling. A null response, a code other than "100000" or any exception
					// all end as message -1.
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
						String code = resBean.code;
						if (code.equals("100000")) {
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
			}
		};
		myThread.start();
	}

	/**
	 * Runs on the main thread and dispatches on msg.what. 1 shows a list, 2 starts the payment
	 * picked in the popup, 3 shows the server's msg, -2 calls clearLogin(true), and any other
	 * value shows the failure toast. Every message closes the progress dialog first, including the
	 * -1 messages sent by GetInfoListTask.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				// msg.obj becomes mList itself, so later GetInfoListTask appends go into this
				// list.
				mList = (List<HouseBean>) msg.obj;
				if (mList.size() == 0) {
					toastMessage("\u65e0\u6570\u636e");
				}
				// Each successful getList builds a new adapter, which also resets the list's
				// scroll position. GetInfoListTask calls notifyDataSetChanged, or sends 1 here
				// when no adapter exists yet.
				mAdapter = new ShopRentAdapter(ShopRentActivity.this, mList);
		         mAdapter.setOnSelectClickListener(new ShopRentAdapter.OnSelectClickListener() {
					
					@Override
					public void onItemClick(int pos) {
						// payindex is read later by InitPayPopupwindow for the price and by Order
						// for fang_id.
						payindex=pos;
						// A positive expireTime only gets a toast. Otherwise a login flag of "1"
						// opens the pay popup, and any other value opens LoginActivity with
						// request code 1, whose result 1 opens the popup.
						if(mList.get(payindex).expireTime>0 ){
							toastMessage("\u8be5\u4fe1\u606f\u5df2\u7f6e\u9876");
						}else{
							if(isLogin!=null && isLogin.equals("1"))
							{
								InitPayPopupwindow();
								rl_popup.startAnimation(AnimationUtils.loadAnimation(ShopRentActivity.this, R.anim.activity_translate_in));
								popPay.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
							}else{
								Intent intent=new Intent(ShopRentActivity.this,LoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					}
				});
				mListView.setAdapter(mAdapter);
			} else if (msg.what == 2) {
				// paytype is the option that was chosen when Order ran. Only "1" registers the
				// receiver that reloads the list on a "begin" broadcast, and it does so before
				// Pay.WXPay is called. "2" passes zfbHandler to receive the result.
				if(paytype.equals("1"))
				{
					registerBoradcastReceiver();
					Pay.WXPay(payobj,ShopRentActivity.this);
				}else if(paytype.equals("2"))
				{
					Pay.ZFBPay(zfbInfo, ShopRentActivity.this, zfbHandler);
				}
			} else if (msg.what == 3) {
				toastMessage(msgInfo);
			} else if (msg.what == -2) {
				clearLogin(true);
			} else {
				toastMessage("\u8bf7\u6c42\u5931\u8d25");
			}
		}
	};

	/**
	 * On the "begin" action it reloads from page 1 with the dialog, the same way a successful
	 * zfbHandler result does.
	 */
	public BroadcastReceiver mBroadcastReceiversr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isBecausePayFinished = intent.getAction().equals("begin");
			if (isBecausePayFinished) {
				pageNo=1;
				showDialog("\u6b63\u5728\u83b7\u53d6");
				getList();
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView()
						.removeFooterView(mNoMoreView);
			}
		}
	};
	/**
	 * True while mBroadcastReceiversr is registered. The back button and onDestroy unregister only
	 * when it is set, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	public boolean flag = false;

	/** 注册支付成功广播 **/
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFiltersr = new IntentFilter();
		myIntentFiltersr.addAction("begin");
		// Set just before registering, so the back button and onDestroy know to unregister.
		flag = true;
		registerReceiver(mBroadcastReceiversr, myIntentFiltersr);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The system back key skips onClick, so the receiver is released here too.
		if (flag) {
			flag = false;
			unregisterReceiver(mBroadcastReceiversr);
		}
	}

	/**
	 * Creates an order for the row at payindex, with pay_type set to type. The token and uid are
	 * read again from preferences, so a login made through LoginActivity after onCreate is used,
	 * and publicParam is rebuilt from that uid. Code "100000" stores the response data for the
	 * current paytype (a JSON object for "1", a string for "2") and sends 2. "200011" sends -2,
	 * and any other code sends 3 with the server's msg.
	 */
	public void Order(String type) {
		Thread myThread = new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<>();
					params.put("fang_type", "shangpu_zu");
					params.put("fang_id", mList.get(payindex).id);
					params.put("pay_type", type);

					String token = (String) PreferencesUtils.getPfValue(ShopRentActivity.this,
							PreferenceKeys.token, "String");
					userId = (String) PreferencesUtils.getPfValue(ShopRentActivity.this,
							PreferenceKeys.uid, "String");
					// 初始化公共参数
					publicParam = getPublicParam(userId);
					String response = PostUtil.post(
							Urls.create + publicParam, params, null, token);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {

						JSONObject all = new JSONObject(response);
						Message msg = new Message();
						String code = all.get("code").toString();
						if (code.equals("100000")) {
							// 服务费支付
							if(paytype.equals("1"))
							{
								payobj = all.getJSONObject("data");
							}else if(paytype.equals("2"))
							{
								zfbInfo = all.get("data").toString();
							}
							msg.what = 2;
						}  else if (code.equals("200011")) {
							msg.what = -2;
						}else {
							msg.what = 3;
							msgInfo = all.get("msg").toString();
						}
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}

			}
		};
		myThread.start();
	}

	/**
	 * A new instance is made on each InitPayPopupwindow call.
	 */
	private PopupWindow popPay = null;// 选择支付方式的pop

	/**
	 * Builds a new full-screen pay popup for mList.get(payindex) and resets paytype to "1".
	 * Tapping the backdrop dismisses it. The pay button shows the dialog and calls Order(paytype).
	 * The two images switch paytype between "1" and "2" and swap their checkbox images. Callers
	 * animate rl_popup and show popPay only after this returns, because both are created here.
	 */
	public void InitPayPopupwindow() {
		paytype = "1";
		popPay = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(
				R.layout.pay_pop, null);
		rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
		popPay.setWidth(LayoutParams.MATCH_PARENT);
		popPay.setHeight(LayoutParams.MATCH_PARENT);
		popPay.setBackgroundDrawable(new BitmapDrawable());
		popPay.setFocusable(true);
		popPay.setOutsideTouchable(true);
		popPay.setContentView(view);
		// topPrice is divided by 100 for display, so 1500 shows as 15.0 followed by the fixed
		// suffix.
		float price=mList.get(payindex).topPrice*1.0f/100.0f;
		TextView priceTv=(TextView)view.findViewById(R.id.price);
		priceTv.setText(price+"\u5143");
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn=(Button) view.findViewById(R.id.pay);
		final ImageView wxImg=(ImageView) view.findViewById(R.id.wximg);
		final ImageView zfbImg=(ImageView) view.findViewById(R.id.zfbimg);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popPay.dismiss();
				rl_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog("\u751f\u6210\u8ba2\u5355");
				Order(paytype);
				popPay.dismiss();
				rl_popup.clearAnimation();

			}
		});
		
		wxImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytype="1";
				wxImg.setImageResource(R.drawable.checkbox_checked);
				zfbImg.setImageResource(R.drawable.checkbox_normal);
			}
		});
		zfbImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytype="2";
				zfbImg.setImageResource(R.drawable.checkbox_checked);
				wxImg.setImageResource(R.drawable.checkbox_normal);
			}
		});

	}

	/**
	 * Dispatches by view id. The back button unregisters the payment receiver before finish. The
	 * rent and size rows both open HouseSelectActivity with request code 0, telling it which
	 * choice to make through the "flag" extra and passing the current bean. The area row passes
	 * both area beans, and the search row sends the current search text with request code 2.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			if (flag) {
				flag = false;
				unregisterReceiver(mBroadcastReceiversr);
			}
			finish();
		}if (v.getId()==R.id.top) {
			listView.smoothScrollToPosition(0);
		}
		// 排序
		if (v.getId()==R.id.order) {
			// The popup is rebuilt on each tap, so ll_popup exists only after InitSortPopupwindow
			// returns.
			InitSortPopupwindow();
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			popSort.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
		}
		// 租金
		if (v.getId() == R.id.yzjrl) {
			Intent intent = new Intent(this, HouseSelectActivity.class);
			intent.putExtra("flag", "sr");
			intent.putExtra("title", "\u9009\u62e9\u6708\u79df\u91d1");
			intent.putExtra("hsBean", hpBean);
			startActivityForResult(intent, 0);
		}
		// 面积
		if (v.getId() == R.id.sizerl) {
			Intent intent = new Intent(this, HouseSelectActivity.class);
			intent.putExtra("flag", "os");
			intent.putExtra("title", "\u9009\u62e9\u9762\u79ef");
			intent.putExtra("hsBean", hsBean);
			startActivityForResult(intent, 0);
		}
		// 区域
		if (v.getId() == R.id.arearl) {
			Intent intent = new Intent(this, AreaActivity.class);
			intent.putExtra("areabean1", areabean1);
			intent.putExtra("areabean2", areabean2);
			startActivityForResult(intent, 0);
		}
		//搜索
		if (v.getId() == R.id.searchRl) {
			Intent intent = new Intent(this, SearchActivity.class);
			keyword=searchet.getText().toString();
			intent.putExtra("keyword", keyword);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 covers the three picker screens, told apart by resultCode: 1 for size, 2 for
		// rent, 3 for area.
		switch (requestCode) {
		case 0:
			// 面积
			if (resultCode == 1) {
				Bundle b = data.getExtras();
				hsBean = (HouseSelectBean) b.getSerializable("hsBean");
				shop_area = hsBean.value;
				// isSelect, or any value other than "0", shows the chosen name in the main color
				// with the blue arrow. Value "0" without isSelect restores the default label and
				// the black arrow.
				if (hsBean.isSelect) {
					mjTv.setTextColor(getResources()
							.getColor(R.color.main));
					mjImg.setImageResource(R.drawable.sj_blue);
					mjTv.setText(hsBean.name);
				} else if (hsBean.value.equals("0")) {
					mjTv.setText("\u9762\u79ef");
					mjTv.setTextColor(getResources().getColor(
							R.color.black_text));
					mjImg.setImageResource(R.drawable.sj_black);
				} else {
					mjTv.setTextColor(getResources()
							.getColor(R.color.main));
					mjImg.setImageResource(R.drawable.sj_blue);
					mjTv.setText(hsBean.name);
				}
			}
			// 租金
			if (resultCode == 2) {
				Bundle b = data.getExtras();
				hpBean = (HouseSelectBean) b.getSerializable("hsBean");
				rent_price = hpBean.value;
				// Applies the same three-way label rule as the size branch to the rent label.
				if (hpBean.isSelect) {
					sjTv.setTextColor(getResources()
							.getColor(R.color.main));
					sjImg.setImageResource(R.drawable.sj_blue);
					sjTv.setText(hpBean.name);
				} else if (hpBean.value.equals("0")) {
					sjTv.setText("\u6708\u79df\u91d1");
					sjTv.setTextColor(getResources().getColor(
							R.color.black_text));
					sjImg.setImageResource(R.drawable.sj_black);
				} else {
					sjTv.setTextColor(getResources()
							.getColor(R.color.main));
					sjImg.setImageResource(R.drawable.sj_blue);
					sjTv.setText(hpBean.name);
				}
			}
			// 区域
			if (resultCode == 3) {
				Bundle b = data.getExtras();
				areabean1 = (AreaBean) b.getSerializable("areaBean1");
				areabean2 = (AreaBean) b.getSerializable("areaBean2");
				arealist = b.getString("list");
				AreaBean bean = new AreaBean();
				// With arealist "2" the second-level id wins unless it is "0"; then the
				// first-level id is used, and both being "0" restores the default label. Other
				// arealist values use only the first level. Example: areabean1.id "12",
				// areabean2.id "0" and arealist "2" set district_id to "12" and show
				// areabean1.title.
				if (arealist.equals("2")) {
					if (areabean2.id.equals("0")) {
						if (areabean1.id.equals("0")) {
							areaTv.setText("\u533a\u57df");
							areaTv.setTextColor(getResources()
									.getColor(R.color.black_text));
							areaImg.setImageResource(R.drawable.sj_black);
						} else {
							areaTv.setText(areabean1.title);
							areaTv.setTextColor(getResources()
									.getColor(R.color.main));
							areaImg.setImageResource(R.drawable.sj_blue);
						}
						district_id = areabean1.id;
					} else {
						district_id = areabean2.id;
						areaTv.setText(areabean2.title);
						areaTv.setTextColor(getResources().getColor(
								R.color.main));
						areaImg.setImageResource(R.drawable.sj_blue);
					}
				} else {
					bean = areabean1;
					if (bean.id.equals("0")) {
						areaTv.setText("\u533a\u57df");
						areaTv.setTextColor(getResources().getColor(
								R.color.black_text));
						areaImg.setImageResource(R.drawable.sj_black);
					} else {
						areaTv.setText(bean.title);
						areaTv.setTextColor(getResources()
								.getColor(R.color.main));
						areaImg.setImageResource(R.drawable.sj_blue);
					}
					district_id = areabean1.id;
				}
			}
			// Runs on every return under request 0, including result codes other than 1 to 3, so
			// the list reloads from page 1 even when no filter changed.
			showDialog("\u6b63\u5728\u83b7\u53d6");
			pageNo = 1;
			getList();
			break;
		case 1:
			// 登陆
			if (resultCode == 1) {
				// Re-read so later item clicks see the new login flag. The popup then opens for
				// the payindex set by the click that led to LoginActivity.
				isLogin = (String) PreferencesUtils.getPfValue(
						ShopRentActivity.this, PreferenceKeys.isLogin,
						"String");
				InitPayPopupwindow();
				rl_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
				popPay.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
			}
			break;
		case 2:
			// 搜索
			if (resultCode == 1) {
				Bundle b = data.getExtras();
				keyword=b.getString("keyword");
				searchet.setText(keyword);
				// Searching clears the district filter, but the area label keeps its current
				// text; a cancelled search keeps both.
				district_id = "0";
				//这里区域传0
				showDialog("\u6b63\u5728\u83b7\u53d6");
				pageNo = 1;
				getList();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Each sort button dismisses the popup, sets order_type (priceup 8, pricedown 9, mjup 6,
	 * mjdown 7, timedown 1), resets pageNo to 1 and reloads with the current filters. The qx
	 * button and the backdrop only dismiss.
	 */
	public void InitSortPopupwindow() {
		popSort = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.sort_or_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		popSort.setWidth(LayoutParams.MATCH_PARENT);
		popSort.setHeight(LayoutParams.MATCH_PARENT);
		popSort.setBackgroundDrawable(new BitmapDrawable());
		popSort.setFocusable(true);
		popSort.setOutsideTouchable(true);
		popSort.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button btn=(Button) view.findViewById(R.id.qx);
		Button priceUpBtn=(Button) view.findViewById(R.id.priceup);
		priceUpBtn.setText("\u6708\u79df\u91d1\u4ece\u4f4e\u5230\u9ad8");
		Button priceDownBtn=(Button) view.findViewById(R.id.pricedown);
		priceDownBtn.setText("\u6708\u79df\u91d1\u4ece\u9ad8\u5230\u4f4e");
		Button areaUpBtn=(Button) view.findViewById(R.id.mjup);
		Button areaDownBtn=(Button) view.findViewById(R.id.mjdown);
		Button timeDownBtn=(Button) view.findViewById(R.id.timedown);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
			}
		});
		priceUpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "8";
				pageNo = 1;
				showDialog("\u6b63\u5728\u83b7\u53d6");
				getList();
			}
		});
		priceDownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "9";
				pageNo = 1;
				showDialog("\u6b63\u5728\u83b7\u53d6");
				getList();
			}
		});
		areaUpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "6";
				pageNo = 1;
				showDialog("\u6b63\u5728\u83b7\u53d6");
				getList();
			}
		});
		areaDownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "7";
				pageNo = 1;
				showDialog("\u6b63\u5728\u83b7\u53d6");
				getList();
			}
		});
		timeDownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "1";
				pageNo = 1;
				showDialog("\u6b63\u5728\u83b7\u53d6");
				getList();
			}
		});
		
	}
	/**
	 * Serves a pull gesture. A header pull reloads page 1 and replaces the contents of mList, and
	 * a footer pull fetches the next page and appends it.
	 */
	private class GetInfoListTask extends AsyncTask<Void, Void , List<HouseBean>> {
		public GetInfoListTask(boolean headerOrFooter){
			mHeaderOrFooter = headerOrFooter;
		}
		private boolean mHeaderOrFooter;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mHeaderOrFooter){
				mListView.setVisibility(View.VISIBLE);
				mGeListFailTipLy.setVisibility(View.GONE);
			} 
			// Removed before every pull. onPostExecute adds it back only when the page comes back
			// short.
			mListView.getRefreshableView().removeFooterView(mNoMoreView);
			
		}
		@Override
		protected List<HouseBean> doInBackground(Void... params) {
			if (isFinishing())
				return null;
			// A failed or non-success request returns null, so the rows shown stay and pageNo goes
			// back to the page they end with.
			List<HouseBean> list = null;
			// Example: with pageNo 3, a footer pull requests page 4. If that fails, pageNo returns
			// to 3, so the next pull asks for 4 again.
			int page = pageNo;
			if (mHeaderOrFooter){
				pageNo = 1;
			}else {
				pageNo++;
			}
			try {
				String param = Params();
				String url = Urls.getflist + publicParam + param;
				String response = HTTPRequestUtil.httGet(url);
				if (response == null) {
					myHandler.sendEmptyMessage(-1);
				} else {
					Gson gson = new Gson();
					FangRequestBean resBean = gson.fromJson(response,
							FangRequestBean.class);
					String code = resBean.code;
					if (code.equals("100000")) {
						list = resBean.data.list;
					} else {
						myHandler.sendEmptyMessage(-1);
					}
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
			if (list == null) {
				pageNo = page;
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<HouseBean> result) {
			super.onPostExecute(result);
			// Runs before the finishing check, so the pull indicator stops even when the activity
			// is closing.
			mListView.onRefreshComplete();
			if (isFinishing())
				return;
			if (result != null) {

				if (mHeaderOrFooter) {
					CharSequence dateText = DateFormat.format(
							"yyyy-MM-dd kk:mm:ss", new Date());
					// Only header layouts get the refresh time. The cast holds because the creator
					// in initView makes PullToRefreshHeader for the header side.
					for (LoadingLayout layout : mListView.getLoadingLayoutProxy(
							true, false).getLayouts()) {
						((PullToRefreshHeader) layout)
								.setLastRefreshTime(":" + dateText);
					}

					// Cleared only after a successful header reload, so a failed refresh keeps the
					// old rows.
					mList.clear();
				}
				// A page shorter than the count of 20 in Params counts as the last page: footer
				// paging is turned off and the no-more footer is added. An empty page only shows a
				// toast and leaves footer paging as it was. A full page from a header reload turns
				// footer paging back on.
				if (result.size() == 0) {
					toastMessage("\u65e0\u66f4\u591a\u6570\u636e");
				} else if (result.size() < 20) {
					mListView.setFooterRefreshEnabled(false);
					mListView.getRefreshableView().addFooterView(mNoMoreView);
				} else if(mHeaderOrFooter) {
					mListView.setFooterRefreshEnabled(true);
					mListView.getRefreshableView().removeFooterView(mNoMoreView);
				}
				mList.addAll(result);
				// Before any adapter exists, message 1 hands mList to myHandler, which builds one
				// around it.
				if (mAdapter == null) {
					myHandler.obtainMessage(1, mList).sendToTarget();
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Reads msg.obj as the result map of the payment started by Pay.ZFBPay, which was given this
	 * handler by myHandler for paytype "2".
	 */
	private Handler zfbHandler  = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			String resultInfo = payResult.getResult();// 同步返回需要验证的信息
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
			    //支付成功
				toastMessage("\u652f\u4ed8\u6210\u529f");
				// Success reloads page 1 the same way the "begin" broadcast does for paytype "1".
				pageNo=1;
				showDialog("\u6b63\u5728\u83b7\u53d6");
				getList();
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView()
						.removeFooterView(mNoMoreView);
			} else {
			    // 判断resultStatus 为非"9000"则代表可能支付失败
				toastMessage("\u652f\u4ed8\u5931\u8d25");
			}
		};
	};
	/**
	 * Position in mList of the row whose pay popup is open. It is set by the item click and read
	 * by InitPayPopupwindow and Order.
	 */
	private int payindex=0;
	/**
	 * Server msg text for message 3, set by Order before it sends that message.
	 */
	private String msgInfo="";
	/**
	 * Order's response data for paytype "1", passed to Pay.WXPay.
	 */
	private JSONObject payobj;
	/**
	 * Order's response data for paytype "2", passed to Pay.ZFBPay.
	 */
	private String zfbInfo="";
	/**
	 * Current choice in the pay popup, reset to "1" each time the popup is built.
	 */
	private String paytype="1";
}
