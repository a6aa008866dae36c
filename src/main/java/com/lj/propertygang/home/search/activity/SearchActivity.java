/*
 * Search screen that queries the server as the user types and lists the matching titles. Each edit
 * that leaves non-empty text calls getList, which fetches and parses the reply on a new thread and
 * posts it to myHandler tagged with the keyword it answers; the handler drops stale replies before
 * rebuilding the list. Pressing Enter or tapping a result ends the screen with result code 1 and
 * the keyword in the returned Intent, and a tapped result also sends cityCode "0".
 */
package com.lj.propertygang.home.search.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.search.bean.SearchBean;
import com.lj.propertygang.home.search.bean.SearchRequestBean;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private EditText searchEt;
	private String keyword;
	private List<SearchBean> mList = new ArrayList<SearchBean>();
	private ListView mListView;
	private SearchAdapter mAdapter;
	/**
	 * publicParam is built once in onCreate from the stored user id and reused by every request.
	 */
	private String msgInfo = "",publicParam,userId;

	/**
	 * what 1 rebuilds the adapter from the reply's list, and -1 means the request or parsing
	 * failed. Any other value shows the server's msg. A reply for a keyword that is no longer the
	 * typed text is dropped, so a late reply cannot replace a newer one.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// -1 messages are sent empty, so they carry no keyword and must skip this check or
			// every failure would be dropped. If the user types "ab" then "abc", a late reply for
			// "ab" fails the check and is ignored.
			if (msg.what != -1 && !keyword.equals(msg.getData().getString("keyword"))) {
				return;
			}
			if (msg.what == 1) {
				// Each success replaces the list and installs a new adapter rather than updating
				// the old one.
				mList = (List<SearchBean>) msg.obj;
				mAdapter = new SearchAdapter(SearchActivity.this, mList);
				mListView.setAdapter(mAdapter);
			} else if (msg.what == -1) {
				toastMessage("请求失败");
			} else {
				msgInfo = (String) msg.obj;
				toastMessage(msgInfo);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		mListView = (ListView) findViewById(R.id.lv);
        userId=(String)PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		// The launching Intent must supply "keyword": a null value makes the keyword.equals checks
		// below throw.
		keyword=getIntent().getStringExtra("keyword");
		publicParam=getPublicParam(userId);

		searchEt = (EditText) findViewById(R.id.searchet);
		// Set before the TextWatcher is attached, so it starts no search; the check at the end of
		// onCreate runs the first one.
		searchEt.setText(keyword);
		searchEt.setFocusable(true);
		searchEt.setFocusableInTouchMode(true);
		searchEt.requestFocus();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		searchEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only the key-down event acts, so one Enter press finishes once; returning true
				// consumes it. Unlike a tapped result, no cityCode is sent.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					keyword=searchEt.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("keyword", keyword);
					setResult(1, intent);
					finish();
					flag = true;
				}
				return flag;
			}
		});
		
		searchEt.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						keyword = searchEt.getText()
								.toString();
						// Empty text starts no request and leaves the last results on screen.
						if (!keyword.equals("")) {
							getList();
						}
					}
				});

        if(!keyword.equals("")){
            getList();
        }
	}

	public void getList() {
		// Captured so the thread searches and tags the keyword of the edit that started it, even
		// if keyword changes before the reply.
		final String key = keyword;
		new Thread() {
			@Override
			public void run() {
				try {
					// The keyword of the edit that started this request, encoded as a query value.
					String url=Urls.search+publicParam+"&keyword="+URLEncoder.encode(key, "UTF-8");
					String response = HTTPRequestUtil.httGet(url);

					// A null response is reported as a failure, the same as an exception.
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						SearchRequestBean resBean = gson.fromJson(response,
								SearchRequestBean.class);
						// The reply goes to the main thread with the keyword it answers. Only code
						// "100000" replaces mList; any other code shows msg instead.
						msg.getData().putString("keyword", key);
						// A parse error, a missing code, or code "100000" with no data throws here
						// and is caught below as -1.
						if (resBean.code.equals("100000")) {
							msg.what = 1;
							msg.obj = resBean.data.list;
						} else {
							msg.what = 2;
							msg.obj = resBean.msg;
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

	protected void onResume() {
		super.onResume();
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			// Clearing the text fires afterTextChanged with an empty keyword, which starts no
			// request.
			searchEt.setText("");
			finish();
		}
	}

	/**
	 * Inner class, so a tap can call the activity's setResult and finish; its mList is the list it
	 * was built with, separate from the activity's field.
	 */
	public class SearchAdapter extends BaseAdapter {
		List<SearchBean> mList = new ArrayList<SearchBean>();
		Context mContext;

		public SearchAdapter(Context context, List<SearchBean> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			SearchBean bean = mList.get(position);
			ViewHolder viewHolder = null;
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(mContext).inflate(
						R.layout.search_item, null);
				viewHolder.title = (TextView) contentView
						.findViewById(R.id.title);
				viewHolder.r1 = (RelativeLayout) contentView
						.findViewById(R.id.r1);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			viewHolder.title.setText(bean.title);

			// The listener goes on r1, not the whole row, so only taps on that area pick a result.
			onClick(viewHolder.r1, position);
			return contentView;
		}

		private void onClick(View view, final int position) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The title is read at tap time from the adapter's own list.
					intent.putExtra("keyword", mList.get(position).title);
					intent.putExtra("cityCode", "0");
					setResult(1, intent);
					finish();
				}
			});
		}

		public class ViewHolder {
			public TextView title;
			public RelativeLayout r1;
		}
	}

}
