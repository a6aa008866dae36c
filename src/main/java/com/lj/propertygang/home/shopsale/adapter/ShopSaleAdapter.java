/*
 * Feeds a list view with shop-for-sale rows built from a HouseBean list. Each new row inflates
 * house_item once and caches its child views in a ViewHolder stored as the view's tag, so a
 * recycled view skips the lookups. Each bind fills in the thumbnail, title, view count, area,
 * location, total price and unit price, then attaches two click listeners. Tapping the row opens
 * ShopSaleInfoActivity with that row's id under "fang_id". Tapping the yzdrl area passes the
 * position to the OnSelectClickListener, if one has been set.
 */
package com.lj.propertygang.home.shopsale.adapter;

import android.annotation.SuppressLint;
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
import com.lj.propertygang.home.shopsale.activity.ShopSaleInfoActivity;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleAdapter extends BaseAdapter {
	
	Context mContext;
	/**
	 * Both constructors replace this with the caller's list, so the adapter works on that same
	 * list and shows its current contents after the caller notifies a change.
	 */
	List<HouseBean> mList = new ArrayList<HouseBean>();
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	private boolean isShow = true;
	
	public class ViewHolder{
		public ImageView img;
		public TextView name,see,des,xq,price,dj;
		public RelativeLayout yzdrl;
	}

	public ShopSaleAdapter(Context context,List<HouseBean> list) {
		this.mContext = context;
		this.mList = list;
	}
	
	/**
	 * With isShow false, every row hides its yzdrl area; the two-argument constructor leaves it
	 * shown.
	 */
	public ShopSaleAdapter(Context context,List<HouseBean> list,boolean isShow) {
		this.mContext = context;
		this.mList = list;
		this.isShow=isShow;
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

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// position must be within mList, since the bean is read before any view work.
		HouseBean bean = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.house_item,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.tx);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.see = (TextView) convertView.findViewById(R.id.see);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.xq = (TextView) convertView.findViewById(R.id.xq);
			holder.price = (TextView) convertView
					.findViewById(R.id.price);
			holder.dj = (TextView) convertView.findViewById(R.id.djtv);
			holder.yzdrl = (RelativeLayout) convertView.findViewById(R.id.yzdrl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageUtil.loadImage(bean.thumbPath, holder.img);
		holder.name.setText(bean.title);
		holder.see.setText("浏览"+bean.views+"次");
		holder.des.setText(bean.shopArea+"㎡•"+bean.floorTypeDetail);
		holder.xq.setText(bean.businessTxt+"•"+bean.comuTitle);
		// Sale rows show the total price in the price slot and the per-square-metre price in the
		// dj slot; for example, a unitPriceTxt of "8000" reads "8000元/㎡".
		holder.price.setText(bean.totalPriceTxt+"元");
		holder.dj.setText(bean.unitPriceTxt+"元/㎡");
		
		// Listeners are set again on every bind, because a recycled view still carries the
		// listeners for the position it showed before.
		onClick(convertView,position);
		yzd(holder.yzdrl,position);
		
		
		if(!isShow){
			// INVISIBLE keeps the area's space in the layout, so rows line up whether or not it
			// shows.
			holder.yzdrl.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext, ShopSaleInfoActivity.class);
				// The id is read from mList when the tap happens, so it follows whatever the list
				// holds at that position then.
				intent.putExtra("fang_id", mList.get(position).id);
				mContext.startActivity(intent);
			}
		});
	}
	
	/**
	 * This stays null until a caller sets it, and yzd checks for null before forwarding.
	 */
	OnSelectClickListener onSelectClickListener;
	public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
		this.onSelectClickListener = onSelectClickListener;
	}

	public interface OnSelectClickListener{
		 void onItemClick(int position);
	}
	
	private void yzd(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onSelectClickListener != null)
					onSelectClickListener.onItemClick(position);
			}
		});
	}
}
