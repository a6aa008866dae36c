/*
 * Shows a paged, pull-to-refresh list of rental listings that the user narrows by area, layout,
 * rent, extra filters, keyword and sort order, and lets a logged-in user pay to pin a listing.
 * Filter state lives in fields that Params() turns into a query string. getList() fetches page 1
 * on a plain thread and hands the rows to myHandler, while GetInfoListTask moves pageNo for
 * pull-down and pull-up and writes into mList. Paying goes InitPayPopupwindow, then Order on a
 * thread, then myHandler calls Pay, whose outcome reloads page 1 through zfbHandler or the "begin"
 * broadcast.
 */
package com.lj.propertygang.home.rental.activity;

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
import com.lj.propertygang.home.housetype.activity.HouseTypeActivity;
import com.lj.propertygang.home.housetype.bean.HouseTypeBean;
import com.lj.propertygang.home.morechoose.ZUMoreChooseActivity;
import com.lj.propertygang.home.rental.adapter.RentalAdapter;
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

/**
 * The filter fields below are read by Params() at the moment a request is built on a worker
 * thread, so a change made on the main thread affects the next request, not one already sent.
 */
public class RentalActivity extends BaseActivity
{
	private View parentView;

	private PullToRefreshListView mListView = null;

	private LinearLayout mGeListFailTipLy = null;

	private RentalAdapter mAdapter;

	/**
	 * Rows behind the list. myHandler replaces this reference with each page-1 result from
	 * getList(), while GetInfoListTask clears or appends to it in place; payindex indexes into it.
	 */
	private List<HouseBean> mList = new ArrayList<HouseBean>();

	private ListView listView;

	/**
	 * Footer shown under the rows after a page comes back with fewer than 20 rows. It is removed
	 * before each load and added again only on such a short page.
	 */
	private View mNoMoreView;

	/**
	 * One-based page number that Params() sends. GetInfoListTask moves it on pull-down and
	 * pull-up, and every caller of getList() sets it to 1 first.
	 */
	private int pageNo = 1;

	private PopupWindow popSort = null;

	private LinearLayout ll_popup;

	private RelativeLayout rl_popup;

	// 控件
	private ImageView topImg, areaImg, hxImg, sjImg, sortImg, moreImg;

	private TextView moretv, areatv, hxtv, sjtv, searchet;

	/**
	 * Starting layout choice with value 0, which onActivityResult treats as no layout filter and
	 * shows in the default black style.
	 */
	private HouseTypeBean htBean = new HouseTypeBean("不限", 0, false);

	/**
	 * Starting rent choice; with isSelect false, a value of "0" is shown as no rent filter.
	 */
	private HouseSelectBean hsBean = new HouseSelectBean("不限", "0", false);

	/**
	 * First-level area choice; onCreate sets its id to "0", the id that onActivityResult shows as
	 * no area chosen.
	 */
	private AreaBean areabean1 = new AreaBean();

	/**
	 * Second-level area choice; it is used instead of areabean1 only when arealist is "2" and its
	 * own id is not "0".
	 */
	private AreaBean areabean2 = new AreaBean();

	private String arealist = "1";

	/**
	 * Prefix put before every query and POST URL, built by getPublicParam from userId; Order
	 * rebuilds it because the uid may change after a login.
	 */
	private String publicParam;

	private String userId;

	private String fang_type = "zu";

	/**
	 * Taken from the "cityCode" extra or "0", then replaced by the area picker and reset to "0" by
	 * a search.
	 */
	private String district_id = "0";

	private String order_type = "";
	// 搜索关键字
	private String keyword = "";

	private int selectNum = 0;// 高级筛选的条件 数据个数

	private String rent_type = "";

	private String house_type = "";

	private String floor_now = "";

	private String direction_type = "";

	private String decorate_type = "";

	private String rent_price = "";

	/**
	 * Copied from htBean.value and sent as house_room; 0 means no layout filter.
	 */
	private int house_room = 0;

	private PopupWindow popPay = null;

	/**
	 * Only the value "1" counts as logged in. It is read in onCreate and read again after the
	 * login screen returns.
	 */
	private String isLogin = "0";

	/**
	 * Handler:跟主线程交互
	 */
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unchecked")
	public Handler myHandler = new Handler()
	{
		// Dispatches on msg.what: 1 holds a fetched list, 2 an order ready for payment, 3 a server
		// message, -2 a rejected login, and anything else (the -1 used by every failure path) a
		// generic failure toast.
		public void handleMessage(Message msg)
		{
			// Runs first for every message, so the progress dialog closes whatever the outcome.
			cancelDialog();
			if (msg.what == 1)
			{
				mList = (List<HouseBean>) msg.obj;
				if (mList.size() == 0)
				{
					toastMessage("无数据");
				}

				// A new adapter is built around the new list each time, because mList now points
				// at a different object than the old adapter holds.
				mAdapter = new RentalAdapter(RentalActivity.this, mList);
				mAdapter.setOnSelectClickListener(new RentalAdapter.OnSelectClickListener()
				{
					@Override
					public void onItemClick(int position)
					{
						// Stored so the popup price, Order and the return from the login screen
						// all read the same row.
						payindex = position;
						long expiretime = mList.get(payindex).expireTime;

						// A positive expireTime marks a listing that is already pinned, so no
						// payment is offered for it.
						if (expiretime > 0)
						{
							toastMessage("该信息已置顶");
						}
						else
						{
							if (isLogin != null && isLogin.equals("1"))
							{
								InitPayPopupwindow();
								rl_popup.startAnimation(AnimationUtils.loadAnimation(RentalActivity.this,
										R.anim.activity_translate_in));
								popPay.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
							}
							else
							{
								Intent intent = new Intent(RentalActivity.this, LoginActivity.class);
								// Request code 1; when the login screen returns result 1,
								// onActivityResult opens the pay popup for the same payindex.
								startActivityForResult(intent, 1);
							}
						}
					}
				});

				mListView.setAdapter(mAdapter);
			}
			else if (msg.what == 2)
			{
				// Order sends what 2 only after it has stored payobj or zfbInfo for the current
				// paytype. The receiver is registered before WXPay so the "begin" broadcast can
				// reload the list, while the second option reports back through zfbHandler
				// instead.
				if (paytype.equals("1"))
				{
					registerBoradcastReceiver();
					Pay.WXPay(payobj, RentalActivity.this);
				}
				else if (paytype.equals("2"))
				{
					Pay.ZFBPay(zfbInfo, RentalActivity.this, zfbHandler);
				}
			}
			else if (msg.what == 3)
			{
				toastMessage(msgInfo);
			}
			else if (msg.what == -2)
			{
				// Order sends -2 when the server answers with code "200011".
				clearLogin(true);
			}
			else
			{
				toastMessage("请求失败");
			}
		}
	};

	/**
	 * 广播接受
	 */
	public BroadcastReceiver mBroadcastReceiverr = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// The filter registered in registerBoradcastReceiver holds only "begin"; that action
			// reloads page 1 and switches pull-up paging back on.
			if (action.equals("begin"))
			{
				pageNo = 1;
				showDialog("正在获取");
				getList();
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView().removeFooterView(mNoMoreView);
			}
		}
	};
	public boolean flag = false; // 判断广播是否实例化

	private Handler zfbHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The payment result arrives as a map in msg.obj; PayResult reads the status out of
			// it.
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			payResult.getResult();

			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000"))
			{
				toastMessage("支付成功");
				pageNo = 1;
				showDialog("正在获取");
				getList();
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView().removeFooterView(mNoMoreView);
			}
			else
			{
				toastMessage("支付失败");
			}
		}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView, because Android throws once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
		super.onCreate(savedInstanceState);
		// Kept as the anchor view that both popups pass to showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.rental_activity, null);
		setContentView(parentView);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		// Null when the caller sent no keyword; Params() turns null into "".
		keyword = getIntent().getStringExtra("keyword");
		district_id = getIntent().getStringExtra("cityCode") != null ? getIntent().getStringExtra("cityCode") : "0";
		userId = (String) PreferencesUtils.getPfValue(RentalActivity.this, PreferenceKeys.uid, "String");
		isLogin = (String) PreferencesUtils.getPfValue(RentalActivity.this, PreferenceKeys.isLogin, "String");
		// Computed once here; getList() and GetInfoListTask reuse it until Order rebuilds it.
		publicParam = getPublicParam(userId);
		areabean1.id = "0";
		areabean2.id = "0";
		// initView() ends by showing the dialog and starting the first page-1 load.
		initView();
	}

	/**
	 * Builds the query string from the current fields. For example, with pageNo 2 and no filters
	 * it ends in "&order_type=&page=2&count=20". The page size of 20 is the same number
	 * onPostExecute uses to spot the last page.
	 */
	public String Params()
	{
		if (keyword == null)
			keyword = "";	
		// Encoding the keyword keeps spaces, '&' and non-ASCII characters from breaking the query.
		return "&fang_type=" + fang_type + "&keyword=" + URLEncoder.encode(keyword) + "&district_id="+
				district_id + "&rent_price="+		
				rent_price + "&floor_now="+ floor_now + "&rent_type=" + rent_type + "&house_room=" + house_room +
				"&house_type=" + house_type + "&direction_type="+ direction_type + "&decorate_type=" + decorate_type + 
				"&order_type=" + order_type + "&page="+ pageNo + "&count=20";
	}

	// 控件设置及点击事件
	public void initView()
	{
		areatv = (TextView) findViewById(R.id.areatv);
		hxtv = (TextView) findViewById(R.id.hxtv);
		sjtv = (TextView) findViewById(R.id.sjtv);
		areaImg = (ImageView) findViewById(R.id.areaimg);
		hxImg = (ImageView) findViewById(R.id.hximg);
		sjImg = (ImageView) findViewById(R.id.sjimg);
		sortImg = (ImageView) findViewById(R.id.order);
		topImg = (ImageView) findViewById(R.id.top);
		moretv = (TextView) findViewById(R.id.moretv);
		moreImg = (ImageView) findViewById(R.id.moreimg);
		searchet = (TextView) findViewById(R.id.searchet);
		searchet.setText(keyword);
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);

		// Header layouts are PullToRefreshHeader, which the cast in onPostExecute relies on when
		// it sets the last refresh time.
		mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator()
		{
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation)
			{
				return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context,
						PullToRefreshFooter.Style.EMPTY_NO_MORE);
			}
		});

		// Both pull directions are on: pull-down calls onRefresh with true (reload page 1) and
		// pull-up with false (next page).
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter)
			{
				// No new load starts once the activity is finishing.
				if (!isFinishing())
				{
					new GetInfoListTask(headerOrFooter).execute();
				}
			}
		});
		listView = mListView.getRefreshableView();

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			// 滑动监听
			class ItemRecod
			{
				int height = 0;
				int top = 0;
			}

			// Keyed by list position; each entry holds the height and top of that row from the
			// last time it was the first visible row. Positions never seen add nothing to
			// getScrollY.
			private SparseArray recordSp = new SparseArray(0);

			private int mCurrentfirstVisibleItem = 0;

			public void onScrollStateChanged(AbsListView view, int scrollState)
			{}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Saved for getScrollY, which sums the rows above this position.
				mCurrentfirstVisibleItem = firstVisibleItem;

				View firstView = view.getChildAt(0);

				if (null != firstView)
				{

					ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
					if (null == itemRecord)
					{
						itemRecord = new ItemRecod();
					}
					itemRecord.height = firstView.getHeight();
					itemRecord.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecord);
					// Once the list has scrolled further than the height of the first visible row,
					// the sort button gives way to the back-to-top button.
					int h = getScrollY();

					if (h > itemRecord.height)
					{
						sortImg.setVisibility(View.GONE);
						topImg.setVisibility(View.VISIBLE);
					}
					else
					{
						sortImg.setVisibility(View.VISIBLE);
						topImg.setVisibility(View.GONE);
					}
				}
			}

			// Estimates the scroll offset as the sum of recorded heights above the first visible
			// row, minus that row's top. For example, rows 0 and 1 of 200 px each, with row 2
			// first and its top at -50, give 400 + 50 = 450.
			private int getScrollY()
			{
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++)
				{
					Object obj = recordSp.get(i);
					if (obj instanceof ItemRecod)
					{
						height += ((ItemRecod) obj).height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
				if (null == itemRecod)
				{
					itemRecod = new ItemRecod();
				}
				// When the first visible row has no record, a fresh ItemRecod with top 0 stands
				// in, so the result is just the summed heights.
				return height - itemRecod.top;
			}
		});

		// First load when the screen opens; it goes through myHandler, which builds the adapter.
		showDialog("正在获取");
		getList();
	}

	// 请求列表
	public void getList()
	{
		// Every reload starts over from page 1, so footer paging comes back on.
		mListView.setFooterRefreshEnabled(true);
		mListView.getRefreshableView().removeFooterView(mNoMoreView);
		new Thread()
		{
			public void run()
			{
				try
				{
					// Params() reads pageNo and the filter fields here on the worker thread, after
					// the caller has set them.
					String params = Params();
					String url = Urls.getflist + publicParam + params;
					// A null response gives the same -1 as a failed code or an exception, so the
					// handler shows one failure toast for all three.
					String response = HTTPRequestUtil.httGet(url);
					if (response == null)
					{
						myHandler.sendEmptyMessage(-1);
					}
					else
					{
						Message msg = new Message();
						Gson gson = new Gson();
						FangRequestBean resBean = gson.fromJson(response, FangRequestBean.class);
						// Any code other than "100000" is handled as a failure.
						if (resBean.code.equals("100000"))
						{
							msg.what = 1;
							// The fetched list goes to the handler, which makes it mList on the
							// main thread and builds a fresh adapter around it instead of
							// notifying the old one.
							msg.obj = resBean.data.list;
						}
						else
						{
							msg.what = -1;
						}
						myHandler.sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					// Also covers a parse failure or a response without the expected fields.
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}
		}.start();
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilterr = new IntentFilter();
		myIntentFilterr.addAction("begin");
		// flag lets the back button and onDestroy unregister only what was registered, since
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
		flag = true;
		// Calling this again while flag is true registers the same receiver once more.
		registerReceiver(mBroadcastReceiverr, myIntentFilterr);
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The system back key skips onClick, so the receiver is released here too.
		if (flag)
		{
			flag = false;
			unregisterReceiver(mBroadcastReceiverr);
		}
	}

	private String paytype = "1";

	/**
	 * Creates an order for the row at payindex on a worker thread and reports back to myHandler
	 * with what 2, 3, -2 or -1.
	 */
	public void Order(final String pay_type)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("fang_type", "zu");
					params.put("fang_id", mList.get(payindex).id);
					params.put("pay_type", pay_type);
					// The stored token is passed to PostUtil along with the form fields.
					String token = (String) PreferencesUtils.getPfValue(RentalActivity.this, PreferenceKeys.token,
							"String");

					// The uid is read again because the user may have logged in after onCreate.
					userId = (String) PreferencesUtils.getPfValue(RentalActivity.this, PreferenceKeys.uid, "String");

					publicParam = getPublicParam(userId);
					String response = PostUtil.post(Urls.create + publicParam, params, null, token);
					if (response == null)
					{
						myHandler.sendEmptyMessage(-1);
					}
					else
					{
						JSONObject all = new JSONObject(response);

						Message msg = new Message();
						String code = all.get("code").toString();
						if (code.equals("100000"))
						{
							// Branches on the paytype field, which the pay button also passes in
							// as pay_type, so the stored payload matches the method sent.
							if (paytype.equals("1"))
							{
								payobj = all.getJSONObject("data");
							}
							else if (paytype.equals("2"))
							{
								zfbInfo = all.get("data").toString();
							}

							// Set only after the payload field is filled, so the handler never
							// reads an empty payload for this order.
							msg.what = 2;
						}
						else if (code.equals("200011"))
						{
							msg.what = -2;
						}
						else
						{
							msg.what = 3;
							// The server's own message is saved for the handler to show as a toast
							// under what 3.
							msgInfo = all.get("msg").toString();
						}
						myHandler.sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}
		}.start();
	}

	private JSONObject payobj;

	private int payindex = 0;

	private String msgInfo = "";

	private String zfbInfo = "";

	/**
	 * 支付选择
	 */
	public void InitPayPopupwindow()
	{
		// Reset on every opening so a new popup always starts with the first payment option in
		// paytype.
		paytype = "1";
		popPay = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pay_pop, null);
		rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);

		popPay.setWidth(LayoutParams.MATCH_PARENT);
		popPay.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable together with focusable and outside-touchable lets the back key
		// and outside touches close the popup.
		popPay.setBackgroundDrawable(new BitmapDrawable());
		popPay.setFocusable(true);
		popPay.setOutsideTouchable(true);
		popPay.setContentView(view);

		// topPrice is divided by 100 for display; for example, 1500 is shown as "15.0元".
		float price = mList.get(payindex).topPrice * 1.0f / 100;
		TextView priceTv = (TextView) view.findViewById(R.id.price);
		priceTv.setText(price + "元");

		// The full-screen parent sits around the content, so a tap outside the panel closes the
		// popup without paying.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn = (Button) view.findViewById(R.id.pay);
		final ImageView wxImg = (ImageView) view.findViewById(R.id.wximg);
		final ImageView zfbImg = (ImageView) view.findViewById(R.id.zfbimg);

		parent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popPay.dismiss();
				rl_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The popup closes right away; myHandler closes the dialog when Order reports
				// back.
				showDialog("生成订单");
				Order(paytype);
				popPay.dismiss();
				rl_popup.clearAnimation();
			}
		});
		wxImg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only paytype changes here; the two images are switched to show which option is
				// chosen.
				paytype = "1";
				wxImg.setImageResource(R.drawable.checkbox_checked);
				zfbImg.setImageResource(R.drawable.checkbox_normal);
			}
		});
		zfbImg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				paytype = "2";
				zfbImg.setImageResource(R.drawable.checkbox_checked);
				wxImg.setImageResource(R.drawable.checkbox_normal);
			}
		});

	}

	// 点击事件
	public void onClick(View view)
	{
		// Unregisters only if registerBoradcastReceiver ran, then finishes.
		if (view.getId() == R.id.back)
		{
			if (flag)
			{
				flag = false;
				unregisterReceiver(mBroadcastReceiverr);
			}
			finish();
		}
		if (view.getId() == R.id.top)
		{
			listView.smoothScrollToPosition(0);
		}
		if (view.getId() == R.id.order)
		{
			// A new sort popup is built on every tap.
			InitSortPopupwindow();
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			popSort.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
		}
		if (view.getId() == R.id.hxrl)
		{
			Intent intent = new Intent(this, HouseTypeActivity.class);
			intent.putExtra("htBean", htBean);
			// Request code 0 is shared by all four filter pickers; each one is told apart by the
			// resultCode it returns.
			startActivityForResult(intent, 0);
		}
		if (view.getId() == R.id.sjrl)
		{
			Intent intent = new Intent(this, HouseSelectActivity.class);
			intent.putExtra("flag", "hr");
			intent.putExtra("title", "选择价格");
			intent.putExtra("hsBean", hsBean);
			startActivityForResult(intent, 0);
		}
		if (view.getId() == R.id.morerl)
		{
			Intent intent = new Intent(this, ZUMoreChooseActivity.class);
			intent.putExtra("rent_type", rent_type);
			intent.putExtra("house_type", house_type);
			intent.putExtra("floor_now", floor_now);
			intent.putExtra("direction_type", direction_type);
			intent.putExtra("decorate_type", decorate_type);
			startActivityForResult(intent, 0);
		}
		if (view.getId() == R.id.arearl)
		{
			Intent intent = new Intent(this, AreaActivity.class);
			intent.putExtra("areabean1", areabean1);
			intent.putExtra("areabean2", areabean2);
			startActivityForResult(intent, 0);
		}

		if (view.getId() == R.id.searchRl)
		{
			Intent intent = new Intent(this, SearchActivity.class);
			// The text now in the search label becomes the keyword passed to the search screen;
			// its result comes back under request code 2.
			keyword = searchet.getText().toString();
			intent.putExtra("keyword", keyword);
			startActivityForResult(intent, 2);
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// For request 0 the list reloads from page 1 after the branches, even when the result code
		// matches none of them, for example after a cancelled picker. data is read only inside the
		// branches.
		case 0:

			// 户型 resultcode==1
			if (resultCode == 1)
			{
				htBean = (HouseTypeBean) data.getExtras().getSerializable("htBean");
				// A value of 0 means no layout filter; the two checks below pick the highlighted
				// or the default style.
				house_room = htBean.value;
				if (htBean.value != 0)
				{
					hxtv.setTextColor(getResources().getColor(R.color.main));
					hxImg.setImageResource(R.drawable.sj_blue);
				}
				if (htBean.value == 0)
				{
					hxtv.setTextColor(getResources().getColor(R.color.black_text));
					hxImg.setImageResource(R.drawable.sj_black);
				}
				hxtv.setText(htBean.name);
			}

			// 租金 resultcode==2
			if (resultCode == 2)
			{
				hsBean = (HouseSelectBean) data.getExtras().getSerializable("hsBean");
				// A selected choice is highlighted. An unselected one with value "0" resets the
				// label, and any other value is highlighted too.
				rent_price = hsBean.value;
				if (hsBean.isSelect)
				{
					sjtv.setTextColor(getResources().getColor(R.color.main));
					sjImg.setImageResource(R.drawable.sj_blue);
					sjtv.setText(hsBean.name);
				}
				else
				{
					if (hsBean.value.equals("0"))
					{
						sjtv.setText("租金");
						sjtv.setTextColor(getResources().getColor(R.color.black_text));
						sjImg.setImageResource(R.drawable.sj_black);
					}
					else
					{
						sjtv.setTextColor(getResources().getColor(R.color.main));
						sjImg.setImageResource(R.drawable.sj_blue);
						sjtv.setText(hsBean.name);
					}
				}
			}

			// 区域 resultcode==3
			if (resultCode == 3)
			{
				Bundle b = data.getExtras();
				areabean1 = (AreaBean) b.getSerializable("areaBean1");
				areabean2 = (AreaBean) b.getSerializable("areaBean2");
				// "2" means the picker returned a second-level choice. For example, areabean1 id
				// "12" with areabean2 id "0" falls back to the first level and sends district_id
				// "12".
				arealist = b.getString("list");
				AreaBean bean = new AreaBean();
				if (arealist.equals("2"))
				{
					if (areabean2.id.equals("0"))
					{
						bean = areabean1;
						if (bean.id.equals("0"))
						{
							areatv.setText("区域");
							areatv.setTextColor(getResources().getColor(R.color.black_text));
							areaImg.setImageResource(R.drawable.sj_black);
						}
						else
						{
							areatv.setText(bean.title);
							areatv.setTextColor(getResources().getColor(R.color.main));
							areaImg.setImageResource(R.drawable.sj_blue);
						}

						district_id = bean.id;
					}
					else
					{
						bean = areabean2;
						district_id = bean.id;
						areatv.setText(bean.title);
						areatv.setTextColor(getResources().getColor(R.color.main));
						areaImg.setImageResource(R.drawable.sj_blue);
					}
				}
				else
				{
					bean = areabean1;
					if (bean.id.equals("0"))
					{
						areatv.setText("区域");
						areatv.setTextColor(getResources().getColor(R.color.black_text));
						areaImg.setImageResource(R.drawable.sj_black);
					}
					else
					{
						areatv.setText(bean.title);
						areatv.setTextColor(getResources().getColor(R.color.main));
						areaImg.setImageResource(R.drawable.sj_blue);
					}

					district_id = areabean1.id;
				}
			}

			// 高级筛选 resultcode==4
			if (resultCode == 4)
			{
				Bundle b = data.getExtras();

				// Missing counts default to 0. A count of 3 shows "更多(3)" in the highlight colour.
				selectNum = b.getInt("selectNum", 0);
				rent_type = b.getString("rent_type");
				house_type = b.getString("house_type");
				floor_now = b.getString("floor_now");
				direction_type = b.getString("direction_type");
				decorate_type = b.getString("decorate_type");

				if (selectNum == 0)
				{
					moretv.setText("更多");
					moretv.setTextColor(getResources().getColor(R.color.black_text));
					moreImg.setImageResource(R.drawable.sj_black);
				}
				else
				{
					moretv.setText("更多(" + selectNum + ")");
					moretv.setTextColor(getResources().getColor(R.color.main));
					moreImg.setImageResource(R.drawable.sj_blue);
				}
			}
			// pageNo is set before getList() starts its thread, and Params() reads it there.
			showDialog("正在获取");
			pageNo = 1;
			getList();
			break;

		case 1:
			// After a successful login the login state is read again and the pay popup opens for
			// the row tapped earlier.
			if (resultCode == 1)
			{
				isLogin = (String) PreferencesUtils.getPfValue(RentalActivity.this, PreferenceKeys.isLogin, "String");

				InitPayPopupwindow();
				rl_popup.startAnimation(AnimationUtils.loadAnimation(RentalActivity.this, R.anim.activity_translate_in));
				popPay.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
			}
			break;
		case 2:
			if (resultCode == 1)
			{
				// Only result 1 from the search screen replaces the keyword and reloads.
				keyword = data.getExtras().getString("keyword");
				searchet.setText(keyword);
				// A search resets district_id to "0"; a cancelled one keeps the district.
				district_id = "0";
				showDialog("正在获取");
				pageNo = 1;
				getList();
			}
			break;
		default:
			break;
		}
	}

	// 排序
	public void InitSortPopupwindow()
	{
		// Each sort button stores its own order_type value, resets pageNo to 1 and reloads. Cancel
		// and taps outside only close the popup.
		popSort = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.sort_popupwindows, null);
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

		parent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popSort.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popSort.dismiss();
				ll_popup.clearAnimation();
			}
		});
		priceUpBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "2";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		priceDownBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "3";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		areaUpBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "4";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		areaDownBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popSort.dismiss();
				ll_popup.clearAnimation();
				order_type = "5";
				pageNo = 1;
				showDialog("正在获取");
				getList();
			}
		});
		timeDownBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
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
	 * Runs one pull-to-refresh load: true for a pull-down that reloads page 1, false for a pull-up
	 * that fetches the next page.
	 */
	private class GetInfoListTask extends AsyncTask<Void, Void, List<HouseBean>>
	{

		private boolean mHeaderOrFooter;

		public GetInfoListTask(boolean headerOrFooter)
		{
			this.mHeaderOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// A pull-down shows the list again and hides the failure tip.
			if (mHeaderOrFooter)
			{
				mListView.setVisibility(View.VISIBLE);
				mGeListFailTipLy.setVisibility(View.GONE);
			}
			// The no-more footer comes off before any load, so a short page can add it back
			// without adding it twice.
			mListView.getRefreshableView().removeFooterView(mNoMoreView);
		}

		@Override
		protected List<HouseBean> doInBackground(Void... params)
		{
			List<HouseBean> list = null;
			if (isFinishing())
			{
				return null;
			}
			// The old page is kept so a failure can restore it. For example, with pageNo 3 a
			// pull-up requests page 4 and, if that fails, pageNo goes back to 3.
			int page = pageNo;
			if (mHeaderOrFooter)
			{
				pageNo = 1;
			}
			else
			{
				pageNo++;
			}
			try
			{
				String param = Params();
				String url = Urls.getflist + publicParam + param;

				String response = HTTPRequestUtil.httGet(url);
				if (response == null)
				{
					myHandler.sendEmptyMessage(-1);
				}
				else
				{
					Gson gson = new Gson();
					FangRequestBean resBean = gson.fromJson(response, FangRequestBean.class);
					if (resBean.code.equals("100000"))
					{
						list = resBean.data.list;
					}
					else
					{
						// Failures are also sent to myHandler so it can show its toast, while list
						// stays null.
						myHandler.sendEmptyMessage(-1);
					}
				}
			}
			catch (Exception e)
			{
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
			// A failed pull gives its page back, so the next pull-up asks the page after the rows
			// shown.
			if (list == null)
			{
				pageNo = page;
			}
			return list;

		}

		@Override
		protected void onPostExecute(List<HouseBean> result)
		{
			super.onPostExecute(result);

			// Called before the finishing check so the refresh indicator stops in every case.
			mListView.onRefreshComplete();
			if (isFinishing())
			{
				return;
			}
			// Null comes back when the activity was finishing or the request failed; the rows and
			// paging shown stay as they were.
			if (result == null)
			{
				return;
			}
			if (mHeaderOrFooter)
			{
				CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());

				// Only header layouts are fetched here, which the creator in initView builds as
				// PullToRefreshHeader.
				for (LoadingLayout layout : mListView.getLoadingLayoutProxy(true, false).getLayouts())
				{
					((PullToRefreshHeader) layout).setLastRefreshTime(":" + dateText);
				}

				// Cleared only for pull-down, so new rows replace the old ones; a pull-up appends.
				mList.clear();
			}
			// An empty page leaves pull-up on. A page of, say, 7 rows is under 20, so pull-up is
			// switched off and the footer shown. A full page after a pull-down switches pull-up
			// back on.
			if (result.size() == 0)
			{
				toastMessage("无更多数据");
			}
			else if (result.size() < 20)
			{
				mListView.setFooterRefreshEnabled(false);
				mListView.getRefreshableView().addFooterView(mNoMoreView);
			}
			else if (mHeaderOrFooter)
			{
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView().removeFooterView(mNoMoreView);
			}
			mList.addAll(result);
			// mAdapter is assigned only in myHandler, so after a failed first load the handler
			// builds it around mList here.
			if (mAdapter == null)
			{
				myHandler.obtainMessage(1, mList).sendToTarget();
			}
			else
			{
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
