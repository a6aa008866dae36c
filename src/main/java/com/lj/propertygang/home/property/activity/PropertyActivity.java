/*
 * Shows a paged list of WYBean rows, fetched with GET requests ten at a time, in a pull-to-refresh
 * list titled "物业". onCreate starts the first load on a plain thread through getList, whose result
 * reaches myHandler. Later pulls run GetInfoListTask: a pull down reloads page 1 and a pull up
 * asks for the next page. Both paths share pageNo and mList: the task moves pageNo before its
 * request, puts it back on failure and fills mList, which the adapter shows.
 */
package com.lj.propertygang.home.property.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lj.propertygang.home.property.adapter.WYAdapter;
import com.lj.propertygang.home.property.bean.PropertyRequestBean;
import com.lj.propertygang.home.property.bean.WYBean;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PropertyActivity extends BaseActivity {
	private PullToRefreshListView mListView = null;
	private LinearLayout mGeListFailTipLy = null;
	private WYAdapter mAdapter;
	private List<WYBean> mList = new ArrayList<WYBean>();
	/**
	 * This is the page last asked for. It starts at 1, so the first load asks for page 1, and
	 * after two successful pull-ups it is 3.
	 */
	private int pageNo = 1;
	/**
	 * This is the query prefix from getPublicParam(userId), built once in onCreate after userId is
	 * read; every request appends count and page to it.
	 */
	private String publicParam;
	private String token;
	/**
	 * A footer row added under the list once a page returns fewer than ten rows; each pull removes
	 * it first.
	 */
	private View mNoMoreView;
	private String userId;
	private TextView titleTv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zc_activity);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("物业");
		token = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.token, "String");
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
		mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
				// The header must be a PullToRefreshHeader, because onPostExecute casts header
				// layouts to that type to set the refresh time.
				return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
			}
		});
		// BOTH enables a pull down from the header (headerOrFooter true) and a pull up from the
		// footer (false), each starting its own GetInfoListTask.
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter) {
				if (!isFinishing()) {
					new GetInfoListTask(headerOrFooter).execute();
				} 
			}
		});
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		publicParam = getPublicParam(userId);
		// The dialog is closed by myHandler, and every outcome of getList (null response, success,
		// error code, exception) sends it a message.
		showDialog("正在获取");
		getList();
	}
	public void getList(){
		new Thread(){
			@Override
			public void run() {
				try {
					String url = Urls.getwylist + publicParam + "&count=" + 10 + "&page="
							+ pageNo;
					String response=HTTPRequestUtil.httGet(url, token);
					if (response==null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						PropertyRequestBean resBean = gson.fromJson(response, PropertyRequestBean.class);
						// Only code "100000" counts as success. On success mList is replaced
						// before the message is sent, so the handler finds it set. A missing code
						// or data throws and ends in the -1 message.
						if (resBean.code.equals("100000")) {
							msg.what=1;
							mList=resBean.data.list;
						}else{
							msg.what=2;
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
	public Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog first. Any what other than 1, from getList or from a
			// failed pull, shows the failure toast.
			cancelDialog();
			if (msg.what==1) {
				// The adapter wraps mList itself, so the clear and addAll calls in onPostExecute
				// change what it shows. mAdapter is first assigned here, after the first load or, if
				// that failed, after the first pull that succeeds.
				mAdapter=new WYAdapter(PropertyActivity.this, mList);
				mListView.setAdapter(mAdapter);
			}else{
				toastMessage("请求失败");
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	private class GetInfoListTask extends AsyncTask<Void, Void, List<WYBean>> {
		/**
		 * This is true for a pull down from the header and false for a pull up from the footer.
		 */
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
			// The no-more footer is removed before every pull, so one left by an earlier short
			// page does not stay while new rows load.
			mListView.getRefreshableView().removeFooterView(mNoMoreView);
		}
		@Override
		protected List<WYBean> doInBackground(Void... params) {
			// Returning here leaves pageNo untouched, since it is read before any change.
			if (isFinishing()) {
				return null;
			}
			List<WYBean> list = null;
			// The old page is kept so a failed pull can restore it: at pageNo 2, a pull up asks
			// for page 3 and falls back to 2 if it fails.
			int page = pageNo;
			if (mHeaderOrFooter) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			try {
				String url = Urls.getwylist + publicParam + "&count=" + 10 + "&page="
						+ pageNo;
				String response=HTTPRequestUtil.httGet(url, token);
				// A null response, a non-success code or an exception shows the failure toast once
				// and returns null, so the shown rows and paging stay.
				if (response==null) {
					myHandler.sendEmptyMessage(-1);
				} else {
					Gson gson = new Gson();
					PropertyRequestBean resBean = gson.fromJson(response, PropertyRequestBean.class);
					if (resBean.code.equals("100000")) {
						list=resBean.data.list;
					} else {
						myHandler.sendEmptyMessage(-1);
					}
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
			// A failed pull puts pageNo back as it was, so the next pull-up asks for the right page.
			if (list == null) {
				pageNo = page;
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<WYBean> result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped before the finishing and null checks, so a failed
			// pull still ends its spinner.
			mListView.onRefreshComplete();
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				return;
			}

			if (mHeaderOrFooter) {
				// The kk hour field runs from 1 to 24. Each header layout shows the time of the
				// last successful pull down.
				CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
				for (LoadingLayout loadingLayout : mListView.getLoadingLayoutProxy(true, false).getLayouts()) {
					((PullToRefreshHeader) loadingLayout).setLastRefreshTime(":" + dateText);
				}
				// Clearing before the emptiness check lets a pull down that returns no rows show
				// the tip instead of keeping old rows.
				mList.clear();
			}
			// With no rows shown and none returned, the tip is shown over the list, which stays so
			// that it can be pulled again.
			if (mList.size() == 0 && result.size() == 0) {
				mListView.setVisibility(View.VISIBLE);
				mGeListFailTipLy.setVisibility(View.VISIBLE);
				mListView.getRefreshableView().removeFooterView(mNoMoreView);
			} else {
				// A page of fewer than ten rows is taken as the last, so 7 rows turns pull-up off
				// and adds the footer. A full page after a pull down turns pull-up back on, while
				// a full page after a pull up leaves it as it was.
				if (result.size() < 10) {
					mListView.setFooterRefreshEnabled(false);
					mListView.getRefreshableView().addFooterView(mNoMoreView);
				} else if (mHeaderOrFooter) {
					mListView.setFooterRefreshEnabled(true);
					mListView.getRefreshableView().removeFooterView(mNoMoreView);
				}
			}
			mList.addAll(result);
			// The first load may have failed and left no adapter: the handler builds it as on success.
			if (mAdapter == null) {
				myHandler.sendEmptyMessage(1);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
		if(v.getId()==R.id.top){
			mListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}
}
