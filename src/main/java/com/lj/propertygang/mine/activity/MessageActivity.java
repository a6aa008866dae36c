/*
 * Shows the user's message list in a pull-to-refresh list, ten items per page. onCreate enables
 * pulls at both ends, builds publicParam from the stored user id and starts getList. getList is a
 * plain thread that fetches page pageNo and lets myHandler wrap mList in a new adapter. Later
 * pulls run GetInfoListTask: the header reloads page 1, the footer loads the next page, and
 * onPostExecute merges the result into mList. It also toggles the no-more footer and either
 * refreshes the adapter or asks myHandler to build one. pageNo is shared by both paths and put
 * back when a pull fails.
 */
package com.lj.propertygang.mine.activity;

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
import com.lj.propertygang.mine.adapter.MessageAdapter;
import com.lj.propertygang.mine.bean.MessageBean;
import com.lj.propertygang.mine.bean.MsgRequestBean;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends BaseActivity {
	private PullToRefreshListView mListView = null;
	private MessageAdapter mAdapter;
	private LinearLayout mGeListFailTipLy = null;
	private View mNoMoreView;
	/**
	 * Replaced whole by getList's reply, then cleared and appended to by pulls; the adapter is
	 * built over whichever list is here when code 1 is handled.
	 */
	private List<MessageBean> mList = new ArrayList<MessageBean>();
	private String token,userId;
	/**
	 * Last page requested successfully; 1 for the first load, advanced by footer pulls and reset
	 * by header pulls.
	 */
	private int pageNo = 1;
	private String publicParam;
	private TextView titleTv;
    /**
     * Handles the first load, and a pull's failure. Code 1 builds a new adapter over mList (also
     * when a pull fills it after a failed first load); -1 and 2 both show a generic failure toast.
     */
    @SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cancelDialog();
			 if(msg.what == 1){
				 mAdapter = new MessageAdapter(MessageActivity.this, mList);
				 mListView.setAdapter(mAdapter); 
			 }else{
			      toastMessage("请求失败");
			   }
			};
		};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zc_activity);
		SetTitleBg();
		mListView = (PullToRefreshListView) this.findViewById(R.id.lv);
		mGeListFailTipLy = (LinearLayout) this
				.findViewById(R.id.get_list_fail_tip_ly);
		titleTv= (TextView)this.findViewById(R.id.title) ;
		titleTv.setText("消息中心");
		token = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.token, "String");
		// Inflated once and added or removed as the list footer to mark the last page.
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
		mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			@Override
			public com.alnerio.ljia.widget.pulltorefresh.LoadingLayout create(
				Context context, boolean headerOrFooter,PullToRefreshBase.Orientation orientation) {
          // true builds the header layout, false the footer whose style shows nothing more to
          // load.
          return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
        }
			});
		// Both ends can be pulled; onRefresh's flag tells which, true for the header.
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView,
					boolean headerOrFooter) {
				if (!isFinishing()) {
					new GetInfoListTask(headerOrFooter).execute();
				}
			}
		});
		userId = (String) PreferencesUtils.getPfValue(this,
				PreferenceKeys.uid, "String");
		publicParam=getPublicParam(userId);
		showDialog("正在获取");
		getList();
	}
	
	public void getList() {
		new Thread() {
			public void run() {
				try {
					// With pageNo 1 the first load asks for count=10&page=1 after the shared
					// parameters.
					String url = Urls.getmsglist+publicParam+ "&count=10&page="+ pageNo ;
					String response =HTTPRequestUtil.httGet(url, token);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);  
					}else{
						Message msg = new Message();
						Gson gson = new Gson();
						MsgRequestBean resBean = gson.fromJson(response,
								MsgRequestBean.class);
						if (resBean.code.equals("100000")){
							msg.what = 1;
							 // Assigned before the message is sent so the handler's new adapter
							 // wraps this reply's list.
							 mList =resBean.data.list;
						}
						else{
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
			this.finish();
		}
		if (view.getId() == R.id.top) {
			mListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}
	
	private class GetInfoListTask extends AsyncTask<Void, Void, List<MessageBean>> {

		private boolean mHeaderOrFooter;
		public GetInfoListTask(boolean headerOrFooter) {
			mHeaderOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A header pull shows the list again in case an earlier empty result hid it.
			if (mHeaderOrFooter) {
				mListView.setVisibility(View.VISIBLE);
				mGeListFailTipLy.setVisibility(View.GONE);
			}
			// Dropped before every load; onPostExecute adds it back only when the page comes back
			// short.
			mListView.getRefreshableView().removeFooterView(mNoMoreView);
		}

		@Override
		protected List<MessageBean> doInBackground(Void... params) {
			if (isFinishing()) {
				return null;
			}
			// Stays null on a null reply, an exception or a non-success code, which post -1 for
			// the failure toast; a failed pull puts its page number back as it was.
			List<MessageBean> list = null;
			// Saved so a failed pull restores it; e.g. at page 3 a footer pull asks for page 4,
			// and on failure pageNo returns to 3 so the next pull retries page 4.
			int page = pageNo;
			// pulling the header reloads the first page, pulling the footer loads the next one
			if (mHeaderOrFooter)
				pageNo = 1;
			else 
				pageNo++; 
		
			try {
				String url = Urls.getmsglist+publicParam+ "&count=10&page="+ pageNo ;
				String response =HTTPRequestUtil.httGet(url, token);
				if (response == null) {
					myHandler.sendEmptyMessage(-1);  
				}else{
					Gson gson = new Gson();
					MsgRequestBean resBean = gson.fromJson(response,
							MsgRequestBean.class);
					if (resBean.code.equals("100000")){
						 list =resBean.data.list;
					}else{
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
		protected void onPostExecute(List<MessageBean> result) {
			super.onPostExecute(result);
			// Runs on failure too, so the pull indicator always stops.
			mListView.onRefreshComplete();
			if (!MessageActivity.this.isFinishing()) {
				if (result != null) {
					if (mHeaderOrFooter) {
						// Stamps the refresh time into each header layout after a successful
						// reload.
						CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss",new Date());
						for (LoadingLayout layout : mListView.getLoadingLayoutProxy(true,false).getLayouts()) {
			        ((PullToRefreshHeader) layout).setLastRefreshTime(":" + dateText); 
						}
						// Cleared only once the new first page has arrived, so a failed header
						// pull keeps the old items.
						mList.clear();
					}
					// Nothing shown yet and an empty page: hide the list and the failure tip
					// alike.
					if ((mAdapter == null || mAdapter.getCount() == 0) && result.size() == 0) {
						mListView.setVisibility(View.GONE);
						mGeListFailTipLy.setVisibility(View.GONE);
						mListView.getRefreshableView().removeFooterView(mNoMoreView);
					} else if (result.size() < 10) {
						mListView.setFooterRefreshEnabled(false);
						mListView.getRefreshableView().addFooterView(mNoMoreView);
					} else if (mHeaderOrFooter) {
						mListView.setFooterRefreshEnabled(true);
						mListView.getRefreshableView().removeFooterView(mNoMoreView);
					}
					mList.addAll(result);
					// No adapter means the first load failed; code 1 makes myHandler build one
					// over mList.
					if (mAdapter == null) {
						myHandler.sendEmptyMessage(1);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
