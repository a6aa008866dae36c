/*
 * Feeds a ListView with one row per WYBean: getView inflates wy_item only for a new row, keeps its
 * four child views in a ViewHolder stored as the view's tag, and fills avatar, name and two counts
 * from the bean at that position. Each bound row gets a click listener that opens
 * PropertyInfoActivity with the bean's wid as the "wid" extra. The constructor's list is kept by
 * reference, so later changes to it show only after the adapter is notified.
 */
package com.lj.propertygang.home.property.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.property.activity.PropertyInfoActivity;
import com.lj.propertygang.home.property.bean.WYBean;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class WYAdapter extends BaseAdapter {
	/**
	 * Overwritten by the constructor, whose list must be non-null because getCount reads its size.
	 */
	List<WYBean> mList = new ArrayList<WYBean>();
	Context mContext;
	private LoadImageUtil mImageUtil = new LoadImageUtil();

	public WYAdapter(Context context, List<WYBean> list) {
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		// Rows read their bean straight from mList by position; getItem and getItemId play no part
		// in binding.
		WYBean bean = mList.get(position);
		ViewHolder viewHolder = null;
		// A recycled row skips inflation and the findViewById lookups and reuses the holder saved
		// in its tag.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.wy_item, null);
			viewHolder.img = (ImageView) contentView.findViewById(R.id.tx);
			viewHolder.name = (TextView) contentView.findViewById(R.id.name);
			viewHolder.zs = (TextView) contentView.findViewById(R.id.zs);
			viewHolder.zz = (TextView) contentView.findViewById(R.id.zz);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		mImageUtil.loadImage(bean.avatar, viewHolder.img);
		viewHolder.name.setText(bean.name);
		// Counts are Strings joined into the text, so communityCount "3" shows 服务小区3个, and a null
		// count shows as the text null.
		viewHolder.zs.setText("服务小区" + bean.communityCount + "个");
		viewHolder.zz.setText("发布房源" + bean.pubCount + "个");

		// Set again on every bind because a recycled view still holds the listener for the
		// position it showed before.
		onClick(contentView, position);
		return contentView;
	}

	private void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PropertyInfoActivity.class);
				// mList is read at tap time, so the wid sent belongs to whatever bean is at that
				// position then.
				intent.putExtra("wid", mList.get(position).wid);
				mContext.startActivity(intent);
			}
		});
	}

	public class ViewHolder {
		public ImageView img;
		public TextView name, zs, zz;

	}
}
