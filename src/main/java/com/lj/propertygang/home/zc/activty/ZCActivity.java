/*
 * Shows a pull-to-refresh list of ZCBean rows fetched ten per page from Urls.getlist. onCreate
 * sets up the list and runs getList on a plain thread for the first page; its result reaches
 * myHandler, which builds the adapter or shows a toast. Later pulls run GetInfoListTask: a true
 * flag reloads page 1 and replaces the rows, a false flag fetches the next page and appends it,
 * and a page shorter than ten turns off footer loading. pageNo, mList and msgInfo are written on
 * background threads and read on the main thread.
 */
package com.lj.propertygang.home.zc.activty;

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

import com.google.gson.Gson;
import com.alnerio.ljia.widget.PullToRefreshFooter;
import com.alnerio.ljia.widget.PullToRefreshHeader;
import com.alnerio.ljia.widget.pulltorefresh.IPullToRefresh;
import com.alnerio.ljia.widget.pulltorefresh.LoadingLayout;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshBase;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.zc.adapter.ZCAdapter;
import com.lj.propertygang.home.zc.bean.ZCBean;
import com.lj.propertygang.home.zc.bean.ZCRequestBean;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZCActivity extends BaseActivity {

	private PullToRefreshListView mListView = null;
	private LinearLayout mGeListFailTipLy = null;
	private ZCAdapter mAdapter;
	private List<ZCBean> mList = new ArrayList<ZCBean>();
	private String publicParam;
	private String userId;
	/**
	 * Page of the last request; footer pulls advance it and a failed pull puts it back.
	 */
	private int pageNo = 1;
	private View mNoMoreView;
	/**
	 * Server message from the latest response, shown by myHandler for any code other than 100000.
	 */
	private String msgInfo = "";

	/**
	 * Every message dismisses the progress dialog. Only getList sends what 1, since
	 * GetInfoListTask sends failure messages alone; a new adapter is then built around the list
	 * getList stored in mList.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				mAdapter = new ZCAdapter(ZCActivity.this, mList);
				mListView.setAdapter(mAdapter);
			} else if (msg.what == -1) {
				toastMessage("请求失败");
			} else {
				toastMessage(msgInfo);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this stays ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zc_activity);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
		// Inflated once, then added to or removed from the list as a footer marking the end of the
		// data.
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
		mListView
				.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
					@Override
					public LoadingLayout create(Context context, boolean header, PullToRefreshBase.Orientation orientation) {
						// Header layouts are PullToRefreshHeader, which the cast in onPostExecute
						// relies on.
						return header ? new PullToRefreshHeader(context)
								: new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
					}
				});
		// Both ends of the list can trigger a refresh.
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
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid,
				"String");
		// Built from the stored user id and placed into every list URL.
		publicParam = getPublicParam(userId);
		showDialog("正在获取");
		getList();
	}

	public void getList() {

		new Thread() {
			public void run() {
				try {
					// For page 1 the request ends in &count=10&page=1.
					String url = Urls.getlist + publicParam + "&count=10"
							+ "&page=" + pageNo;
					String response = HTTPRequestUtil.httGet(url);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						ZCRequestBean resBean = gson.fromJson(
								response, ZCRequestBean.class);
						// Stored before the code check so the handler can show it when the code is
						// not 100000.
						msgInfo = resBean.msg;
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							// A null code or data throws here and the catch sends -1.
							mList = resBean.data.list;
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
		if (view.getId() == R.id.top) {
			mListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}

	/**
	 * Fetches one page off the main thread and merges it into mList on the main thread; the flag
	 * picks between reloading page 1 and appending the next page.
	 */
	private class GetInfoListTask extends AsyncTask<Void, Void, List<ZCBean>> {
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
			// Any end-of-data footer is removed before loading, and onPostExecute adds it back if
			// the page is short.
			mListView.getRefreshableView()
					.removeFooterView(mNoMoreView);
		}

		@Override
		protected List<ZCBean> doInBackground(Void... params) {
			if (isFinishing()) {
				return null;
			}
			List<ZCBean> datas = null;
			int page = pageNo;
			if (mHeaderOrFooter) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			try {
				String url = Urls.getlist + publicParam + "&count=10"
						+ "&page=" + pageNo;
				String response = HTTPRequestUtil.httGet(url);
				if (response == null) {
					// On failure the handler shows a toast, and datas stays null, so
					// onPostExecute finishes the refresh and keeps the shown rows.
					myHandler.sendEmptyMessage(-1);
				} else {
					Message msg = new Message();
					Gson gson = new Gson();
					ZCRequestBean resBean = gson.fromJson(response,
							ZCRequestBean.class);
					msgInfo = resBean.msg;
					// Any other code leaves datas null and shows the server's text, as getList does.
					if (resBean.code.equals("100000")) {
						msg.what = 1;
						datas = resBean.data.list;
					} else {
						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
			// A failed pull puts pageNo back as it was, so the next footer pull asks for the right page.
			if (datas == null) {
				pageNo = page;
			}
			return datas;
		}

		@Override
		protected void onPostExecute(List<ZCBean> result) {
			super.onPostExecute(result);
			// Stops the refresh indicator whatever the outcome.
			mListView.onRefreshComplete();
			// result is null when the activity was already finishing as doInBackground began, or
			// when the request failed.
			if (isFinishing() || result == null) {
				return;
			}
			// the first load may have failed, leaving no adapter yet
			if (mAdapter == null) {
				mAdapter = new ZCAdapter(ZCActivity.this, mList);
				mListView.setAdapter(mAdapter);
			}
			if (mHeaderOrFooter) {
				CharSequence text = DateFormat.format("yyyy-MM-dd kk:mm:ss",
						new Date());
				for (LoadingLayout layout : mListView.getLoadingLayoutProxy(
						true, false).getLayouts()) {
					((PullToRefreshHeader) layout).setLastRefreshTime(":" + text);
				}
				// Clearing here and adding result below replaces the shown rows with the reloaded
				// page.
				mList.clear();
			}
			// Nothing is shown and nothing arrived, so the tip is shown over the list, which stays
			// so that it can be pulled again.
			if (mAdapter.getCount() == 0 && result.size() == 0) {
				mListView.setVisibility(View.VISIBLE);
				mGeListFailTipLy.setVisibility(View.VISIBLE);
				mListView.getRefreshableView()
						.removeFooterView(mNoMoreView);
			} else if (result.size() < 10) {
				// Fewer than ten rows means the last page: for 7 rows footer loading is turned off
				// and the end footer shown. A full page of 10 on a reload turns footer loading
				// back on, and on a footer pull changes nothing.
				mListView.setFooterRefreshEnabled(false);
				mListView.getRefreshableView()
						.addFooterView(mNoMoreView);
			} else if (mHeaderOrFooter) {
				mListView.setFooterRefreshEnabled(true);
				mListView.getRefreshableView()
						.removeFooterView(mNoMoreView);
			}
			// New rows go after any kept ones, so a footer pull extends the list.
			mList.addAll(result);
			mAdapter.notifyDataSetChanged();
		}
	}

}
