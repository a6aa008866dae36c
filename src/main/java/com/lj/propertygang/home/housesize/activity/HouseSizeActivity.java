/*
 * Shows seven fixed area ranges in a list, highlights the row at the position passed as the
 * "index" extra, and hands the tapped row back to the caller. onCreate reads the index before
 * initData, which marks that row, then gives the same list object to the adapter. On each getView
 * the adapter colours the row by its selected flag and binds a click listener. That listener puts
 * the row's name and position into a result with code 2 and closes the screen.
 */
package com.lj.propertygang.home.housesize.activity;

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
import com.lj.propertygang.home.morechoose.bean.HouseMoreBean;

import java.util.ArrayList;
import java.util.List;

public class HouseSizeActivity extends BaseActivity {
	
	private HouseSizeAdapter mAdapter;
	private List<HouseMoreBean> mList = new ArrayList<HouseMoreBean>();
	
	private ListView lv;
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.housesize_activity);
		super.SetTitleBg();
		lv = (ListView) findViewById(R.id.lv);
		// A missing extra gives 0, so the first row is highlighted; it must be read before
		// initData uses it.
		index = getIntent().getIntExtra("index", 0);
        initData();
		mAdapter = new HouseSizeAdapter(HouseSizeActivity.this, mList);
		lv.setAdapter(mAdapter);
	}
	
	public void initData(){
		mList.add(new HouseMoreBean("50平以下", "不限", false));
		mList.add(new HouseMoreBean("50-70平", "一室", false));
		mList.add(new HouseMoreBean("70-90平", "二室", false));
		mList.add(new HouseMoreBean("90-110平", "三室", false));
		mList.add(new HouseMoreBean("110-130平", "四室", false));
		mList.add(new HouseMoreBean("130-150平", "五室", false));
		mList.add(new HouseMoreBean("150平以上", "五室以上", false));
		// -1 leaves every row unselected; any other value outside 0 to 6 makes get throw.
		if(index!=-1){
			mList.get(index).isSelect=true;
		}
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			HouseSizeActivity.this.finish();
		}
	}
	
	public class HouseSizeAdapter extends BaseAdapter{
		
		Context mContext;
		List<HouseMoreBean> mList = new ArrayList<HouseMoreBean>();
		
		public HouseSizeAdapter(Context c, List<HouseMoreBean> l) {
			mContext = c;
			// Replaces the empty initial list, so adapter and activity share the one list that
			// initData filled.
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
			final HouseMoreBean mBean = mList.get(position);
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
			// Both branches set a colour because a recycled row may still carry the colour of the
			// row it showed before.
			if(mBean.isSelect){
				mHolder.name.setTextColor(mContext.getResources().getColor(R.color.main));
			}else{
				mHolder.name.setTextColor(mContext.getResources().getColor(R.color.black_text));
			}
			// The listener is rebound on every call so a recycled view reports the position it now
			// shows.
			onClick(convertView, position);
			return convertView;
		}
		
		// Returns the tapped item to the caller and closes the screen
		private void onClick(View v, final int position) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HouseMoreBean mBean = mList.get(position);
					Intent mIntent = new Intent();
					mIntent.putExtra("name", mBean.name);
					mIntent.putExtra("index", position);
					mIntent.putExtra("value", mBean.name);
					setResult(2, mIntent);
					HouseSizeActivity.this.finish();
				}
			});
		}
		
		public class ViewHolder {
			public TextView name;
		}
	}
}
