/*
 * Shows a pull-to-refresh list seeded with the strings "0" through "20", where a header pull
 * reloads that same set and a footer pull appends the next eight numbers. Each pull starts a
 * GetInfoListTask that builds the strings off the UI thread. On completion, it ends the refresh
 * animation, stamps the header time, shows or hides the "no more" footer view, and merges the
 * results into mList, the list handed to the adapter.
 */
package com.alnerio.ljia;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnerio.ljia.widget.PullToRefreshFooter;
import com.alnerio.ljia.widget.PullToRefreshHeader;
import com.alnerio.ljia.widget.pulltorefresh.IPullToRefresh;
import com.alnerio.ljia.widget.pulltorefresh.LoadingLayout;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshBase;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {

	private PullToRefreshListView mListView = null;
	private PullAdapter mAdapter = null;
	private LinearLayout mGeListFailTipLy = null;
	List<String> mList = new ArrayList<String>();
	private View mNoMoreView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);

		// Inclusive bound, so 21 items, the same set a header refresh produces.
		for (int i = 0; i <= 20; i++) {
			mList.add("" + i);
		}

		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer,
				null);
		mAdapter = new PullAdapter(this, mList);

		mListView = (PullToRefreshListView) this
				.findViewById(R.id.camera_listview);
		
		

		// Header gets a PullToRefreshHeader, footer a PullToRefreshFooter
		mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter,
					PullToRefreshBase.Orientation orientation) {
				return (headerOrFooter)? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
			}
		});
		
		// Both ends can be pulled; the listener's boolean is true for the header and false for the
		// footer.
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter) {
				if (!isFinishing()) {
					new GetInfoListTask(headerOrFooter).execute();
				}
			}
		});
		mListView.setAdapter(mAdapter);
	}

	private class GetInfoListTask extends AsyncTask<Void, Void, List<String>> {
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

			// Cleared before every load; onPostExecute adds it back when a page comes back short.
			mListView.getRefreshableView()
					.removeFooterView(mNoMoreView);
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> list = null;
			if (!isFinishing()) {
				list = new ArrayList<String>();
				if (mHeaderOrFooter) {
					list.clear();
					for (int i = 0; i <= 20; i++) {
						list.add("" + i);
					}
				} else {
					// With 21 items shown, i runs from 21 to 28, giving 8 new items.
					for (int i = mAdapter.getCount(); i <= mAdapter.getCount() + 7; i++) {
						list.add("" + i);
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);

			// Runs before the null check, so the spinner stops even when nothing is merged.
			mListView.onRefreshComplete();

			if (!isFinishing() && result != null) {
				if (mHeaderOrFooter) {
					String refreshTime = ":" + DateFormat.format("yyyy-MM-dd kk:mm:ss",
							new Date());
					// The cast holds because the creator above builds a PullToRefreshHeader for
					// every header layout.
					for (LoadingLayout headerLayout : mListView
							.getLoadingLayoutProxy(true, false).getLayouts()) {
						((PullToRefreshHeader) headerLayout).setLastRefreshTime(refreshTime);
					}
					// A header refresh replaces the list instead of appending to it.
					mList.clear();
				}

				// Nothing shown and nothing returned hides both the list and the failure tip.
				if (mAdapter.getCount() == 0 && result.size() == 0) {
					mListView.setVisibility(View.GONE);
					mGeListFailTipLy.setVisibility(View.GONE);
					mListView.getRefreshableView()
							.removeFooterView(mNoMoreView);
				} else {
					// A footer load returns 8 items, under 10, so footer pulls are switched off
					// after one load. A header load returns 21, which switches them back on and
					// removes the no-more view.
					if (result.size() < 10) {
						mListView.setFooterRefreshEnabled(false);
						mListView.getRefreshableView()
								.addFooterView(mNoMoreView);
					} else if (mHeaderOrFooter) {
						mListView.setFooterRefreshEnabled(true);
						mListView.getRefreshableView()
								.removeFooterView(mNoMoreView);
					}
				}
				
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
