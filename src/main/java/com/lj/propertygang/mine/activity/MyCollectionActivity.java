/*
 * Shows a paged list of listings fetched from the Urls.getfavlist address for the stored user id
 * and token, split into six listing-type tabs. onCreate loads page 1 through getList. getList's
 * background thread posts a result code to myHandler, which builds the adapter matching
 * columnSelectIndex. Tapping a tab goes through selectTab, which resets pageNo and fang_type and
 * reloads. Pull-down and pull-up run GetInfoListTask, which refetches page 1 or the next page of
 * 20 and appends rows to mList.
 */
package com.lj.propertygang.mine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lj.propertygang.home.officerent.adapter.OfficeRentAdapter;
import com.lj.propertygang.home.officesale.adapter.OfficeSaleAdapter;
import com.lj.propertygang.home.rental.adapter.RentalAdapter;
import com.lj.propertygang.home.shoprent.adapter.ShopRentAdapter;
import com.lj.propertygang.home.shopsale.adapter.ShopSaleAdapter;
import com.lj.propertygang.utils.BaseTools;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;
import com.lj.propertygang.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

	private PullToRefreshListView mListView = null;

	private LinearLayout mGeListFailTipLy = null;

	/**
	 * Rows on screen. getList's thread replaces this reference and myHandler then builds a new
	 * adapter on it, while GetInfoListTask clears and appends to it on the main thread.
	 */
	private List<HouseBean> mList = new ArrayList<HouseBean>();
	private BaseAdapter mAdapter = null;

	/**
	 * Page last requested. It starts at 1, selectTab resets it, and GetInfoListTask moves it and
	 * puts it back when a pull fails.
	 */
	private int pageNo = 1;

	// 横向滚动
	private String fang_type = "ershou";
	public ImageView shade_left; // 顶部栏向左滚动的阴影
	public ImageView shade_right; // 顶部栏向右滚动的阴影
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	RelativeLayout rl_column;
	private List<String> userChannelList = new ArrayList<String>();// 频道列表
	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	/**
	 * Index of the shown tab. myHandler picks the adapter class from it, so indices 0 to 5 must
	 * keep matching the order in initData and selectTab.
	 */
	private int columnSelectIndex = 0;

	/**
	 * Footer added under the rows once a page returns fewer than 20 rows; it is taken off again
	 * whenever loading starts over.
	 */
	private View mNoMoreView;
	private String token, userId;
	private String publicParam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView or Android throws. initData runs
		// before initView because the tab strip reads the channel names and screen width, and
		// getList needs the token, the views and the footer that both set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollection_activity);
		SetTitleBg();
		initData();
		initView();
		// myHandler closes this dialog whatever message it receives.
		showDialog("正在查询");
		getList();
	}

	public void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer,
				null);

		mListView
				.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
					@Override
					public LoadingLayout create(Context context,
							boolean headerOrFooter,
							PullToRefreshBase.Orientation orientation) {
						// true asks for the pull-down header. onPostExecute later casts header
						// layouts to PullToRefreshHeader, which holds because they are all made
						// here.
						return headerOrFooter ? new PullToRefreshHeader(context)
								: new PullToRefreshFooter(context,
										PullToRefreshFooter.Style.EMPTY_NO_MORE);
					}

				});

		// BOTH enables pull-down and pull-up. The listener gets true for pull-down, which
		// GetInfoListTask treats as a reload of page 1, and false for pull-up, which asks for the
		// next page.
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView
				.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView,
							boolean headerOrFooter) {
						if (!isFinishing()) {
							new GetInfoListTask(headerOrFooter).execute();
						}
					}
				});

		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		initTabColumn();
	}

	public void initData() {
		// This order fixes the tab index: 0 to 5 map to the fang_type values and adapter classes
		// chosen in selectTab and myHandler.
		userChannelList.add("二手房");
		userChannelList.add("租房");
		userChannelList.add("写字楼出租");
		userChannelList.add("写字楼出售");
		userChannelList.add("商铺出租");
		userChannelList.add("商铺出售");

		mScreenWidth = BaseTools.getWindowsWidth(this);
		token = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.token, "String");
		userId = (String) PreferencesUtils
				.getPfValue(this, PreferenceKeys.uid, "String");
		publicParam = getPublicParam(userId);
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Clears earlier tab views so that building the strip again does not duplicate them.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView
				.setParam(this, mScreenWidth, mRadioGroup_content, shade_left,
						shade_right, rl_column);
		for (int i = 0; i < count; i++) {
			// Each tab is a quarter of the screen, so on a 1080-pixel screen the six tabs take 270
			// pixels each, 1620 in all, and the strip scrolls to reach the last two.
			mItemWidth = mScreenWidth / 4;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			View itemView = LayoutInflater.from(this).inflate(R.layout.channel_item, null);
			TextView name = (TextView)itemView.findViewById(R.id.name);
			RelativeLayout xhxLayout = (RelativeLayout)itemView.findViewById(R.id.xhx);
			name.setText(userChannelList.get(i));
			// Only the tab at columnSelectIndex starts with the main colour and its underline;
			// later selections are redrawn by selectTab.
			if(i == columnSelectIndex){
				name.setTextColor(getResources().getColor(R.color.main));
				xhxLayout.setVisibility(View.VISIBLE);
			}else{
				name.setTextColor(getResources().getColor(R.color.black_text));
				xhxLayout.setVisibility(View.GONE);
			}
			itemView.setTag(i);
			mRadioGroup_content.addView(itemView, i, params);
			// The loop finds the tapped view's position among the strip's children and passes that
			// position to selectTab.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View checkView = mRadioGroup_content.getChildAt(i);
						if(checkView != v){
							checkView.setSelected(false);
						}else{
							checkView.setSelected(true);
							selectTab(i);
						}
					}
				}
			});
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		// A new tab always starts at page 1. When the load succeeds, myHandler replaces the
		// adapter made below with one it builds from columnSelectIndex.
		pageNo = 1;
		if (tab_postion == 0) {
			fang_type = "ershou";
			mAdapter = new HouseAdapter(MyCollectionActivity.this, mList,false);
		} else if (tab_postion == 1) {
			fang_type = "zu";
			mAdapter = new RentalAdapter(MyCollectionActivity.this, mList,
					false);
		} else if (tab_postion == 2) {
			fang_type = "xiezi_zu";
			mAdapter = new OfficeRentAdapter(MyCollectionActivity.this, mList,
					false);
		} else if (tab_postion == 3) {
			fang_type = "xiezi_shou";
			mAdapter = new OfficeSaleAdapter(MyCollectionActivity.this, mList,
					false);
		} else if (tab_postion == 4) {
			fang_type = "shangpu_zu";
			mAdapter = new ShopRentAdapter(MyCollectionActivity.this, mList,
					false);
		} else if (tab_postion == 5) {
			fang_type = "shangpu_shou";
			mAdapter = new ShopSaleAdapter(MyCollectionActivity.this, mList,
					false);
		}

		columnSelectIndex = tab_postion;
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			RelativeLayout xhxLayout = (RelativeLayout)checkView.findViewById(R.id.xhx);
			TextView name = (TextView)checkView.findViewById(R.id.name);
			if (j == tab_postion) {
				xhxLayout.setVisibility(View.VISIBLE);
				name.setTextColor(getResources().getColor(R.color.main));
			} else {
				// Unselected underlines become INVISIBLE here, keeping their space, while
				// initTabColumn uses GONE.
				xhxLayout.setVisibility(View.INVISIBLE);
				name.setTextColor(getResources().getColor(R.color.black_text));
			}
		}
		showDialog("正在查询");
		getList();
	}

	/**
	 * Only the back id does anything: it closes the activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	public void getList() {
		// A fresh first page is coming, so pull-up loading is turned back on and any no-more
		// footer left by an earlier short page is removed.
		mListView.setFooterRefreshEnabled(true);
		mListView.getRefreshableView().removeFooterView(mNoMoreView);
		new Thread() {
			@Override
			public void run() {
				try {
					// count=20 is the page size that onPostExecute compares against to decide
					// whether more pages exist.
					String url = Urls.getfavlist + publicParam
							+ "&fang_type=" + fang_type + "&page="
							+ pageNo + "&count=20";
					// This runs off the main thread. A null response and any exception both send
					// -1, which myHandler shows as a failed request.
					String response = HTTPRequestUtil.httGet(url, token);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						FangRequestBean resBean = gson.fromJson(response,
								FangRequestBean.class);
						// Only code 100000 counts as success, and only then is mList replaced.
						// Code 200011 sends -2, which makes myHandler call clearLogin(true); any
						// other code sends 2.
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							mList = resBean.data.list;
						} else if (resBean.code.equals("200011")) {
							msg.what = -2;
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

	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog first, including the messages sent from
			// GetInfoListTask.
			cancelDialog();
			// Message 1 builds a fresh adapter over the current mList for the selected tab and
			// sets it on the list. Messages -1 and 2 end in the same failure toast.
			if (msg.what == 1) {
				if (columnSelectIndex == 0) {
					mAdapter = new HouseAdapter(MyCollectionActivity.this, mList,false);
				} else if (columnSelectIndex == 1) {
					mAdapter = new RentalAdapter(MyCollectionActivity.this,
							mList, false);
				} else if (columnSelectIndex == 2) {
					mAdapter = new OfficeRentAdapter(MyCollectionActivity.this,
							mList, false);
				} else if (columnSelectIndex == 3) {
					mAdapter = new OfficeSaleAdapter(MyCollectionActivity.this,
							mList, false);
				} else if (columnSelectIndex == 4) {
					mAdapter = new ShopRentAdapter(MyCollectionActivity.this,
							mList, false);
				} else if (columnSelectIndex == 5) {
					mAdapter = new ShopSaleAdapter(MyCollectionActivity.this,
							mList, false);
				}
				mListView.setAdapter(mAdapter);
			} else if (msg.what == -2) {
				clearLogin(true);
			} else {
				toastMessage("请求失败");
			}
		}
	};

	private class GetInfoListTask extends
			AsyncTask<Void, Void, List<HouseBean>> {

		/**
		 * true for a pull-down reload of page 1, false for a pull-up that asks for the next page.
		 */
		private boolean mHeaderOrFooter;

		public GetInfoListTask(boolean headerOrFooter) {
			mHeaderOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A reload shows the list again and hides the failure tip; a pull-up leaves both as
			// they are.
			if (mHeaderOrFooter) {
				mListView.setVisibility(View.VISIBLE);
				mGeListFailTipLy.setVisibility(View.GONE);
			}
			mListView.getRefreshableView()
					.removeFooterView(mNoMoreView);
		}

		@Override
		protected List<HouseBean> doInBackground(Void... params) {
			if (isFinishing()) {
				return null;
			}

			// Stays null when finishing or when the request fails, so onPostExecute keeps the rows
			// shown; a failure is reported through myHandler as getList does.
			List<HouseBean> list = null;
			// With pageNo at 3, a pull-up asks for page 4. If that fails, pageNo goes back to 3,
			// so the next pull-up asks for page 4 again.
			int page = pageNo;

			if (mHeaderOrFooter) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			try {
				String url = Urls.getfavlist + publicParam + "&fang_type="
							+ fang_type + "&page=" + pageNo+"&count=20";
				String response = HTTPRequestUtil.httGet(
						url, token);
				if (response == null) {
					myHandler.sendEmptyMessage(-1);
				} else {
					Gson gson = new Gson();
					FangRequestBean resBean = gson.fromJson(response,
							FangRequestBean.class);
					// Success hands the rows to onPostExecute. Other codes report through
					// myHandler and leave list null.
					if (resBean.code.equals("100000")) {
						list = resBean.data.list;
					} else if (resBean.code.equals("200011")) {
						myHandler.sendEmptyMessage(-2);
					} else {
						myHandler.sendEmptyMessage(2);
					}
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
			if (list == null) {
				// A failed pull puts pageNo back as it was, so the next pull-up asks the right page.
				pageNo = page;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<HouseBean> result) {
			super.onPostExecute(result);
			// The refresh animation stops in every case, even when the result is dropped.
			mListView.onRefreshComplete();
			if (isFinishing() || result == null) {
				// If we're finishing, just ignore
				return;
			}

			if (mHeaderOrFooter) {
				// Stamps each pull-down header with the refresh time. Old rows are cleared only on
				// a reload, before the new ones are appended.
				CharSequence dateText = DateFormat.format(
						"yyyy-MM-dd kk:mm:ss", new Date());
				for (LoadingLayout layout : mListView.getLoadingLayoutProxy(
						true, false).getLayouts()) {
					((PullToRefreshHeader) layout).setLastRefreshTime(":"
							+ dateText);
				}

				mList.clear();
			}

			// The toast shows only when nothing is shown and nothing came back. In that case the
			// footer state stays as it was.
			if ((mAdapter == null || mAdapter.getCount() == 0) && result.size() == 0) {
				toastMessage("无数据");
			} else {
				// With 20 rows per page, 13 rows means the last page: pull-up is turned off and
				// the no-more footer is added. A full 20 may still be the end; the next pull-up
				// then returns 0 rows and ends up here.
				if (result.size() < 20) { // 未到一页
					mListView.setFooterRefreshEnabled(false);
					mListView.getRefreshableView()
							.addFooterView(mNoMoreView);
				} else { // 可以上拉加载更多
					// Only a reload needs to turn pull-up back on, because a pull-up that got 20
					// rows ran with it already on.
					if (mHeaderOrFooter) {
						mListView.setFooterRefreshEnabled(true);
						mListView.getRefreshableView()
								.removeFooterView(mNoMoreView);
					}
				}
			}
			// Appends to mList, the list the current adapter was made with. If no adapter exists
			// yet, message 1 makes myHandler build one over mList.
			mList.addAll(result);
			if (mAdapter == null) {
				myHandler.sendEmptyMessage(1);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
