/*
 * Binds a list of HouseBean rows into the house_item layout for a list view, reusing each recycled
 * row's child views through a ViewHolder kept in the row's tag. Tapping a row opens
 * OfficeSaleInfoActivity with that row's id in the "fang_id" extra. Tapping the row's yzdrl area
 * passes the row position to an optional OnSelectClickListener. The list given to a constructor is
 * held by reference, so the caller changes that list and then asks the adapter to refresh.
 */
package com.lj.propertygang.home.officesale.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.officesale.activity.OfficeSaleInfoActivity;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class OfficeSaleAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor argument in both constructors, and
	 * getCount and getView read it directly, so a null list fails at the first getCount.
	 */
	List<HouseBean> mList = new ArrayList<HouseBean>();
	Context mContext;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	private boolean isShow = true;
	/**
	 * Receives taps on the yzdrl area. It stays null until setOnSelectClickListener is called, and
	 * until then such taps do nothing.
	 */
	OnSelectClickListener onSelectClickListener;
	public OfficeSaleAdapter(Context context, List<HouseBean> list) {
		mContext = context;
		mList = list;
	}
	public OfficeSaleAdapter(Context context, List<HouseBean> list,boolean isShow) {
		mContext = context;
		mList = list;
		// When isShow is false, the yzdrl area is hidden in every row. The value is fixed for the
		// life of the adapter.
		this.isShow = isShow;
	}
	
	/**
	 * The row count is the size of the held list, so rows the caller adds appear after
	 * notifyDataSetChanged.
	 */
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		HouseBean bean = mList.get(position);
		// Inflating only when no recycled view is given, then caching the looked-up children in
		// the tag, avoids findViewById on every bind. The else branch relies on every row this
		// adapter returns carrying a ViewHolder tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.house_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.tx);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.see = (TextView) convertView.findViewById(R.id.see);
			viewHolder.des = (TextView) convertView.findViewById(R.id.des);
			viewHolder.xq = (TextView) convertView.findViewById(R.id.xq);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.dj = (TextView) convertView.findViewById(R.id.djtv);
			viewHolder.yzdrl=(RelativeLayout) convertView.findViewById(R.id.yzdrl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mImageUtil.loadImage(bean.thumbPath, viewHolder.img);
		viewHolder.name.setText(bean.title);
		// Texts are built by concatenation, so views of 12 gives "浏览12次", and a null field prints
		// as "null".
		viewHolder.see.setText("浏览"+bean.views+"次");
		viewHolder.des.setText(bean.houseArea+"㎡•"+bean.floorArea);
		viewHolder.xq.setText(bean.businessTxt+"•"+bean.comuTitle);
		viewHolder.price.setText(bean.totalPriceTxt+"元");
		viewHolder.dj.setText(bean.unitPriceTxt+"元/㎡");
		// Both listeners are set again on each bind because a recycled row may hold a closure for
		// an earlier position; the new closures capture the current one.
		onClick(convertView,position);
		yzd(viewHolder.yzdrl,position);
		// INVISIBLE rather than GONE keeps the area's space in the row, so rows keep the same
		// layout whether or not it is shown.
		if(!isShow){
			viewHolder.yzdrl.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	public class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView see;
		public TextView des;
		public TextView xq;
		public TextView price;
		public TextView dj;
		public RelativeLayout yzdrl;
	}
	/**
	 * The bean is read from mList when the tap happens, so the id sent is that of whatever bean
	 * sits at this index at that moment.
	 */
	private void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OfficeSaleInfoActivity.class);
				intent.putExtra("fang_id", mList.get(position).id);
				mContext.startActivity(intent);
			}
		});
	}
	public void setOnSelectClickListener(
			OnSelectClickListener onSelectClickListener) {
		this.onSelectClickListener = onSelectClickListener;
	}
	/**
	 * Forwards taps on the given view as the row position, checking for a listener at tap time so
	 * one set after binding still receives them.
	 */
	private void yzd(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSelectClickListener != null) {
					onSelectClickListener.onItemClick(position);
				}
			}
		});
	}
	public interface OnSelectClickListener {
		public void onItemClick(int position);
	}
}
