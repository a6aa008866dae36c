/*
 * Shows a city list fetched from the server and hands the tapped city back to the screen that
 * opened it. onCreate reads the stored user id, builds the shared query string, opens a progress
 * dialog and starts getList. getList downloads on a background thread, parses the reply with Gson,
 * and posts what=1 on the success code, 2 on any other code, and -1 on an empty reply or an
 * exception. The handler closes the dialog and either binds the list through CityAdapter or shows
 * a failure toast. Tapping a row sets result code 1 with the city's names and id, then finishes.
 */
package com.lj.propertygang.home.city.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.city.bean.CityBean;
import com.lj.propertygang.home.city.bean.CityRequestBean;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity{

	private List<CityBean> mList = new ArrayList<CityBean>();
	private CityAdapter mAdapter;
	private ListView mListView;
	private String userId;
	/**
	 * Built from the user id by getPublicParam and appended to the request URL.
	 */
	private String publicParam;
	
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome closes the progress dialog opened before the request.
			cancelDialog();
			if (msg.what == 1) {
				
				// mList was replaced by the parsed list before this message was sent, and each
				// success builds a fresh adapter around it.
				mAdapter = new CityAdapter(CityActivity.this,mList);
				mListView.setAdapter(mAdapter);
				
			}else {
				
				toastMessage("请求失败");
				
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		SetTitleBg();
		
		mListView = (ListView) findViewById(R.id.lv);
		
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		publicParam = getPublicParam(userId);
		
		showDialog("正在获取");
		getList();
		
	}
	
	public void getList(){
		
		new Thread(){
			public void run() {
				try{
					String url = Urls.getsitelist+publicParam;
					String response = HTTPRequestUtil.httGet(url);
					// An empty reply counts as failure: -1 reaches the handler's toast branch.
					if(response == null)
					{
						myHandler.sendEmptyMessage(-1);
					}
					else
					{
						Message msg = new Message();
						Gson gson = new Gson();
						
						CityRequestBean resBean = gson.fromJson(response, CityRequestBean.class);
						// Only "100000" counts as success; a missing code throws here and the
						// catch reports it as -1.
						if(resBean.code.equals("100000")){
							msg.what = 1;
							mList = resBean.data;
						}else{
							msg.what = 2;
						}
						myHandler.sendMessage(msg);
					}
				}catch(Exception e)
				{
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}
		}.start();
		
	}
	
	public void onClick(View v){
		int resId = v.getId();
		if(resId == R.id.back){
			finish();
		}
	}
	
	public class CityAdapter extends BaseAdapter {
		List<CityBean> mList = new ArrayList<CityBean>();
		Context mContext;

		public CityAdapter(Context context, List<CityBean> list) {
			mContext = context;
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final CityBean bean = mList.get(position);
			ViewHolder holder;
			// Rows are recycled: a new view stores its ViewHolder as the tag, and a reused one
			// gets it back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.housetype_item,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(bean.abbrTitle);
			
			// The listener is rebound on every call so a recycled view answers for its current
			// position, not the one it was first built for.
			onClick(convertView, position);
			return convertView;
		}
		
		private void onClick(View v, final int position){
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final CityBean bean = mList.get(position);
					Intent mIntent = new Intent();
					mIntent.putExtra("realname", bean.realTitle);
					mIntent.putExtra("name", bean.abbrTitle);
					mIntent.putExtra("id", bean.id);
					// Returns the city with result code 1 and the extras realname, name and id,
					// then closes the screen.
					setResult(1, mIntent);
					finish();
				}
			});
		}

		public class ViewHolder {
			public TextView title;
			
		}

	}
	
}
