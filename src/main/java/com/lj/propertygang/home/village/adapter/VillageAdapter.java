/*
 * Binds a list of HouseBean items to list rows, each showing a thumbnail, a title, rent and sale
 * counts and a property name. getView inflates a row only when no recycled view is offered, and
 * keeps that row's views in a ViewHolder stored as its tag. It then fills the row from the bean at
 * that position and attaches a click listener that opens VillageInfoActivity with the item's id.
 */
package com.lj.propertygang.home.village.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.village.activity.VillageInfoActivity;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class VillageAdapter extends BaseAdapter {
	/**
	 * The empty default is replaced by the constructor's list, so the adapter reads the caller's
	 * list and sees later changes made to it.
	 */
	List<HouseBean> mList = new ArrayList<HouseBean>();
	Context mContext;
	private LoadImageUtil mImageUtil = new LoadImageUtil();

	public VillageAdapter(Context context, List<HouseBean> list) {
		this.mContext = context;
		this.mList = list;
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
		ViewHolder holder;
		final HouseBean bean = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.wy_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.tx);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.zs = (TextView) convertView.findViewById(R.id.zs);
			holder.zz= (TextView) convertView.findViewById(R.id.zz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageUtil.loadImage(bean.thumbPath, holder.img);
		holder.name.setText(bean.title);
		// Builds the text from the string forms of countZu and counShou, so neither may be null
		// for any row.
		holder.zs.setText("在租"+bean.countZu.toString()+"套，在售"+bean.counShou.toString()+"套");
		holder.zz.setText(bean.wuyeName);
		// The listener is set again on every bind, so a recycled row opens the item now at its
		// position rather than the one it first showed.
		onClick(convertView, position);
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView zz;
		public TextView zs;
	}

	private void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VillageInfoActivity.class);
				intent.putExtra("comuid", mList.get(position).id);
				mContext.startActivity(intent);
			}
		});
	}

}
