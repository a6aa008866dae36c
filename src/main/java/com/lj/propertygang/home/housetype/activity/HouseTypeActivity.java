/*
 * Shows the seven room-count options, highlights the one matching the HouseTypeBean passed as
 * "htBean", and returns the tapped option. onCreate reads the bean before initData, which uses its
 * value as a list position to mark the current choice. The adapter shares that list and colours
 * each row by its flag. On a tap it puts the tapped bean into a result with code 1 and finishes.
 */
package com.lj.propertygang.home.housetype.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.housetype.bean.HouseTypeBean;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeActivity extends BaseActivity {
	
	private HouseTypeAdapter mAdapter;
	private List<HouseTypeBean> mList = new ArrayList<HouseTypeBean>();
	
	private ListView lv;
	private HouseTypeBean htBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.housetype_activity);
		super.SetTitleBg();
		lv = (ListView) findViewById(R.id.lv);
		// This extra is required: initData reads its value, so a missing bean throws there.
		htBean = (HouseTypeBean) getIntent().getSerializableExtra("htBean");
        initData();
		mAdapter = new HouseTypeAdapter(HouseTypeActivity.this, mList);
		lv.setAdapter(mAdapter);
	}
	
	public void initData(){
		mList.add(new HouseTypeBean("不限", 0, false));
		mList.add(new HouseTypeBean("一室", 1, false));
		mList.add(new HouseTypeBean("二室", 2, false));
		mList.add(new HouseTypeBean("三室", 3, false));
		mList.add(new HouseTypeBean("四室", 4, false));
		mList.add(new HouseTypeBean("五室", 5, false));
		mList.add(new HouseTypeBean("五室以上", 6, false));
		// The value doubles as a position because each bean's value equals its index, so value 3
		// marks "三室" at index 3; values outside 0 to 6 throw.
		mList.get(htBean.value).isSelect = true;
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			HouseTypeActivity.this.finish();
		}
	}
	
	public class HouseTypeAdapter extends BaseAdapter{
		
		Context mContext;
		List<HouseTypeBean> mList = new ArrayList<HouseTypeBean>();
		
		public HouseTypeAdapter(Context c, List<HouseTypeBean> l) {
			mContext = c;
			// The adapter keeps the activity's list, not a copy, so the flag set in initData shows
			// here.
			mList = l;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HouseTypeBean mBean = mList.get(position);
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.housetype_item, null);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.name.setText(mBean.name);
			if(mBean.isSelect){
				mHolder.name.setTextColor(mContext.getResources().getColor(R.color.main));
			}else{
				mHolder.name.setTextColor(mContext.getResources().getColor(R.color.black_text));
			}
			// Rebinding on every call keeps a recycled row's listener on its current position.
			onClick(convertView, position);
			return convertView;
		}
		
		// Returns the tapped item to the caller and closes the screen
		private void onClick(View v, final int position) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HouseTypeBean mBean = mList.get(position);
					Intent mIntent = new Intent();
					// The whole bean is serialized into the result, so the caller gets its name,
					// value and current isSelect flag.
					mIntent.putExtra("htBean", mBean);
					setResult(1, mIntent);
					HouseTypeActivity.this.finish();
				}
			});
		}
		
		public class ViewHolder {
			public TextView name;
		}
	}
}
