/*
 * Lets the user pick an area in two levels and returns the pair to the caller. onCreate reads the
 * user id and city id from preferences and the earlier choice from the intent, then getList
 * fetches level-one areas for the city. getList1 sends the same request with a level-one id as
 * cityid to get that area's sub-areas. Both threads post to one handler: 1 binds level one, 2
 * binds level two, and anything else shows a toast. index1, index2, areabean1 and areabean2 hold
 * the highlighted row and the chosen bean at each level. Both adapters and onClick read and write
 * them.
 */
package com.lj.propertygang.home.housearea.activity;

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
import com.lj.propertygang.home.housearea.bean.AreaBean;
import com.lj.propertygang.home.housearea.bean.AreaRequestBean;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.ArrayList;
import java.util.List;

	public class AreaActivity extends BaseActivity {
	
	private List<AreaBean> mList1 = new ArrayList<AreaBean>();
	private List<AreaBean> mList2 = new ArrayList<AreaBean>();
	private AreaAdapter1 mAdapter1;
	private AreaAdapter2 mAdapter2;
	private ListView lv1,lv2;
	/**
	 * cityid picks the level-one request, and userId feeds publicParam.
	 */
	private String cityid,userId;
	private String publicParam;
	/**
	 * Position of the highlighted row in each list, where 0 is the placeholder row. Taps set
	 * these, and so does each getView when a drawn row's id equals the chosen bean's id.
	 */
	private int index1 = 0, index2 = 0;
	/**
	 * Both are replaced in onCreate by beans from the intent, so the caller must supply them; a
	 * missing extra leaves null and the later id reads throw.
	 */
	private AreaBean areabean1 = new AreaBean();
	private AreaBean areabean2 = new AreaBean();
	
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome closes the progress dialog opened before the request.
			cancelDialog();
			if (msg.what == 1) {
				
				// Inserted after parsing, so the server's rows shift down by one. Position 0 is
				// then always the id "0" row, which a level-one tap treats as having no sub-areas.
				mList1.add(0, new AreaBean());
				mList1.get(0).title = "不限";
				mList1.get(0).id = "0";
				
				mAdapter1 = new AreaAdapter1(AreaActivity.this, mList1);
				lv1.setAdapter(mAdapter1);
				// Restores the earlier choice: a real level-one id triggers the sub-area fetch so
				// level two reappears, while "0" leaves level two as it is.
				if(!areabean1.id.equals("0")){
					showDialog("正在获取");
					getList1(areabean1.id);
				}
				
			}else if(msg.what == 2) {
				
				// Level two is shown only once sub-areas have arrived.
				lv2.setVisibility(View.VISIBLE);
				mList2.add(0, new AreaBean());
				mList2.get(0).title = "不限";
				mList2.get(0).id = "0";
				mAdapter2 = new AreaAdapter2(AreaActivity.this, mList2);
				lv2.setAdapter(mAdapter2);
				
			}else{
				
				toastMessage("请求失败");
				
			}
		}
	};
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_activity);
		SetTitleBg();
		
		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		cityid = (String)PreferencesUtils.getPfValue(this, PreferenceKeys.cityid, "String");
		areabean1 = (AreaBean) getIntent().getSerializableExtra("areabean1");
		areabean2 = (AreaBean) getIntent().getSerializableExtra("areabean2");
		publicParam = getPublicParam(userId);
		showDialog("正在获取");
		getList();
		
	}
	
	/**
	 * Fetches level-one areas for the stored city. Success stores them in mList1 and posts 1, any
	 * other code posts 3, and an empty reply or an exception posts -1.
	 */
	public void getList(){
		
		new Thread(){
			public void run() {
				try{
					String url = Urls.getnextlist+publicParam+"&cityid="+cityid;
					String response = HTTPRequestUtil.httGet(url);
					if(response == null)
					{
						myHandler.sendEmptyMessage(-1);
					}
					else
					{
						Message msg = new Message();
						Gson gson = new Gson();
						
						AreaRequestBean resBean = gson.fromJson(response, AreaRequestBean.class);
						if(resBean.code.equals("100000")){
							msg.what = 1;
							mList1 = resBean.data;
						}else{
							msg.what = 3;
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
	/**
	 * Same request as getList but with the level-one id sent as cityid, which returns its
	 * sub-areas. Success replaces mList2 and posts 2.
	 */
	public void getList1(final String id){
		
		new Thread(){
			public void run() {
				try{
					String url = Urls.getnextlist+publicParam+"&cityid="+id;
					String response = HTTPRequestUtil.httGet(url);
					if(response == null)
					{
						myHandler.sendEmptyMessage(-1);
					}
					else
					{
						Message msg = new Message();
						Gson gson = new Gson();
						
						AreaRequestBean resBean = gson.fromJson(response, AreaRequestBean.class);
						if(resBean.code.equals("100000")){
							msg.what = 2;
							mList2 = resBean.data;
						}else{
							msg.what = 3;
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
		if(resId == R.id.reset){
			// Reset moves both highlights back to the placeholder rows. Level two keeps its rows
			// and is refreshed only when it has more rows than index2.
			areabean1 = mList1.get(0);
			if(mList2.size() > index2){
				areabean2 = mList2.get(0);
				mAdapter2.notifyDataSetChanged();
			}
			index2 = 0;
			index1 = 0;
			mAdapter1.notifyDataSetChanged();
		}
		if(resId == R.id.sure){
			Intent mIntent = new Intent();
			// An index2 of 0 means no sub-area was picked. The result then has list "1" and level
			// two's placeholder, or an empty AreaBean when level two never loaded. Otherwise list
			// "2" carries both chosen beans; in both cases the result code is 3.
			if(index2 == 0){
				mIntent.putExtra("areaBean1", areabean1);
				if(mList2.size() > 0){
					mIntent.putExtra("areaBean2", mList2.get(0));
				}else{
					AreaBean bean = new AreaBean();
					mIntent.putExtra("areaBean2", bean);
				}
				mIntent.putExtra("list", "1");
			}else{
				mIntent.putExtra("list", "2");
				mIntent.putExtra("areaBean1", areabean1);
				mIntent.putExtra("areaBean2", areabean2);
			}
			setResult(3, mIntent);
			finish();
		}
	}
	/**
	 * Draws level one from its own reference to the list it was given, which is the activity's
	 * mList1 at that moment.
	 */
	public class AreaAdapter1 extends BaseAdapter {
		List<AreaBean> mList1 = new ArrayList<AreaBean>();
		Context mContext;

		public AreaAdapter1(Context context, List<AreaBean> list) {
			mContext = context;
			mList1 = list;
		}

		public int getCount() {
			return mList1.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final AreaBean bean = mList1.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.area_item1,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(bean.title);
			
			// Drawing also syncs state: the row whose id matches areabean1 sets index1. So a
			// restored choice gets its real position, e.g. id "12" drawn at position 3 sets index1
			// to 3.
			if(bean.id.equals(areabean1.id)){
				index1 = position;
				holder.title.setTextColor(mContext.getResources().getColor(R.color.main));
			}else{
				holder.title.setTextColor(mContext.getResources().getColor(R.color.black_text));
			}
			
			// Rebound on every call so a recycled row answers for its current position.
			onClick(convertView, position);
			return convertView;
		}
		
		private void onClick(View v, final int position){
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the highlighted row again does nothing, so no request repeats.
					if(position != index1){
						areabean1 = mList1.get(position);
						index1 = position;
						// A new level-one area drops the sub-area chosen under the old one.
						index2 = 0;
						areabean2 = new AreaBean();
						areabean2.id = "0";
						notifyDataSetChanged();
						// The placeholder needs no request, so level two is reset to just its own
						// placeholder and rebound.
						if(position == 0){
							mList2.clear();
							mList2.add(0, new AreaBean());
							mList2.get(0).title = "不限";
							mList2.get(0).id = "0";
							mAdapter2 = new AreaAdapter2(AreaActivity.this, mList2);
							lv2.setAdapter(mAdapter2);
						}else{
							// Any other row fetches its sub-areas, and the handler's what=2 branch
							// rebinds level two when they arrive.
							showDialog("正在获取");
							getList1(mList1.get(index1).id);
						}
					}
				}
			});
		}

		public class ViewHolder {
			public TextView title;
			
		}

	}
	
	public class AreaAdapter2 extends BaseAdapter {
		List<AreaBean> mList = new ArrayList<AreaBean>();
		Context mContext;

		public AreaAdapter2(Context context, List<AreaBean> list) {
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
			final AreaBean bean = mList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.area_item2,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(bean.title);
			
			// Same sync as level one: the row matching areabean2's id sets index2, which the sure
			// button reads.
			if(bean.id.equals(areabean2.id)){
				index2 = position;
				holder.title.setTextColor(mContext.getResources().getColor(R.color.main));
			}else{
				holder.title.setTextColor(mContext.getResources().getColor(R.color.black_text));
			}
			
			onClick(convertView, position);
			return convertView;
		}
		
		private void onClick(View v, final int position){
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A repeated tap on the highlighted row is ignored. The bean comes from the
					// activity's mList2, the list this adapter was given when built.
					if(position != index2){
					index2 = position;
					areabean2 = mList2.get(position);
					notifyDataSetChanged();
					}
				}
			});
		}

		public class ViewHolder {
			public TextView title;
			
		}

	}
	
}
