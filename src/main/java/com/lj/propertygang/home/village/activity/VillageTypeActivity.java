/*
 * Lets the user pick a building type from four fixed options and returns the choice to the calling
 * screen. onCreate reads the current choice from the "htBean" extra. initData builds the options
 * and highlights the one whose value matches, and an inner adapter renders them in a list. Tapping
 * a row sends that option back with result code 1 and closes the screen.
 */
package com.lj.propertygang.home.village.activity;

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
import com.lj.propertygang.utils.CloseActivity;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: VillageTypeActivity 
* @Description: 小区物业类型
*/
public class VillageTypeActivity extends BaseActivity {
	/**
	 * Incoming current selection; its value is used as an index into mList.
	 */
	private HouseTypeBean htBean;
	private HouseTypeAdapter mAdapter;
	private ListView lv;
	private TextView title;
	private List<HouseTypeBean> mList = new ArrayList<HouseTypeBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.housetype_activity);
		CloseActivity.activityList.add(this);
		// 设置标题
		SetTitleBg();
		lv = (ListView) findViewById(R.id.lv);
		title = (TextView) findViewById(R.id.title);
		htBean = (HouseTypeBean) getIntent().getSerializableExtra("htBean");
		title.setText("选择类型");
		initData();
		mAdapter = new HouseTypeAdapter(this, mList);
		lv.setAdapter(mAdapter);
	}

	public void initData() {
		mList.add(new HouseTypeBean("不限", 0, false));
		mList.add(new HouseTypeBean("塔楼", 1, false));
		mList.add(new HouseTypeBean("板楼", 2, false));
		mList.add(new HouseTypeBean("板塔结合", 3, false));
		// Works because the options are added with values 0 to 3 in list order, so a value doubles
		// as a position. Here, value 2 highlights the third option. A value outside 0–3 throws
		// IndexOutOfBoundsException.
		mList.get(htBean.value).isSelect = true;
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
	}
	
	/** 
	* @ClassName: HouseTypeAdapter 
	* @Description: 小区类型适配器
	*/
	public class HouseTypeAdapter extends BaseAdapter {
		Context mContext;
		/**
		 * The initial empty list is replaced in the constructor, so the adapter shares the
		 * activity's mList.
		 */
		List<HouseTypeBean> mList = new ArrayList<HouseTypeBean>();

		public HouseTypeAdapter(Context mContext, List<HouseTypeBean> mList) {
			super();
			this.mContext = mContext;
			this.mList = mList;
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			HouseTypeBean bean = mList.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.housetype_item, null);
				holder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.name.setText(bean.name);
			if (bean.isSelect) {
				holder.name.setTextColor(mContext.getResources().getColor(R.color.main));
			} else {
				holder.name.setTextColor(mContext.getResources().getColor(R.color.black_text));
			}
			// The listener is set again on every bind, so a recycled row reports its current
			// position.
			onClick(view, position);
			return view;
		}

		private void onClick(View view, final int position) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HouseTypeBean bean = mList.get(position);
					Intent mIntent = new Intent();
					mIntent.putExtra("htBean",bean); 
					// Returns the chosen bean under the same "htBean" key used for the input, with
					// result code 1.
					setResult(1, mIntent); 
					finish();
				}
			});
		}
		public class ViewHolder {
			public TextView name;
		}

	}
}
