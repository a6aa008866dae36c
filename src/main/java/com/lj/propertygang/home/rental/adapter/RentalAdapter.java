/*
 * Binds HouseBean rows into house_item views for a ListView, reusing each row's child views
 * through a ViewHolder kept in the view's tag. Each bind fills the image, title, view count, a
 * description line, a location line and the monthly rent. It then sets two click listeners: the
 * whole row opens RentalInfoActivity with the house id as "fang_id", and the yzdrl area passes the
 * position to an optional OnSelectClickListener. isShow is fixed at construction and hides that
 * area when false.
 */
package com.lj.propertygang.home.rental.adapter;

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
import com.lj.propertygang.home.rental.activity.RentalInfoActivity;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class RentalAdapter extends BaseAdapter {
	List<HouseBean> mList = new ArrayList<HouseBean>();
	Context mContext;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
    /**
     * Optional; while null, taps on yzdrl do nothing. The click reads it at tap time, so it can be
     * set before or after rows are bound.
     */
    OnSelectClickListener onSelectClickListener;
	/**
	 * Stays true when the two-argument constructor is used.
	 */
	private boolean isShow=true;
	/**
	 * Scratch value shared by all rows; getView resets it before each use so a previous row's room
	 * segment cannot carry over.
	 */
	private String room = "";

	public RentalAdapter(Context context, List<HouseBean> list) {
		mContext = context;
		mList = list;
	}

    public RentalAdapter(Context context, List<HouseBean> list,boolean isShow) {
        mContext = context;
        mList = list;
        this.isShow = isShow;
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
		HouseBean bean = mList.get(position);
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.house_item, null);
			viewHolder.img = (ImageView) contentView.findViewById(R.id.tx);
			viewHolder.name = (TextView) contentView.findViewById(R.id.name);
			viewHolder.see = (TextView) contentView.findViewById(R.id.see);
			viewHolder.des = (TextView) contentView.findViewById(R.id.des);
			viewHolder.xq = (TextView) contentView.findViewById(R.id.xq);
            viewHolder.price = (TextView) contentView.findViewById(R.id.price);
			viewHolder.dj = (TextView) contentView.findViewById(R.id.djtv);
            viewHolder.yzdrl=(RelativeLayout)contentView.findViewById(R.id.yzdrl);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// Hidden on every bind and never made visible here.
		viewHolder.dj.setVisibility(View.INVISIBLE);

		mImageUtil.loadImage(bean.thumbPath, viewHolder.img);
		viewHolder.name.setText(bean.title);
		viewHolder.see.setText("浏览" + bean.views + "次");
		room="";
		// rentType must be non-null because equals is called on it. With area 80, rentType 合租,
		// roomType R, direction S, 3 rooms and 1 parlor, the line reads 80㎡•合租•R•S•3室1厅; any other
		// rentType drops the R• segment.
		if(bean.rentType.equals("合租")){
			room=bean.roomType+"•";
		}
		viewHolder.des.setText(bean.houseArea + "㎡•" + bean.rentType + "•"+room
				+ bean.directionType + "•" + bean.houseRoom + "室"
				+ bean.houseParlor + "厅");

		viewHolder.xq.setText(bean.businessTxt + "•" + bean.comuTitle);

		viewHolder.price.setText(bean.rentPrice+"元/月");
		onClick(contentView, position);
        // Rebound on every bind for the same reason as the row listener.
        yzd(viewHolder.yzdrl, position);
		// Only ever hides, so the area is hidden on every row when isShow is false and left as the
		// layout sets it when isShow is true.
		if(!isShow){
            viewHolder.yzdrl.setVisibility(View.INVISIBLE);
		}
		return contentView;
	}

	private void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RentalInfoActivity.class);
				// The id comes from mList at tap time, so it belongs to the bean at that position
				// when tapped.
				intent.putExtra("fang_id", mList.get(position).id);
				mContext.startActivity(intent);
			}
		});
	}

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    private void yzd(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSelectClickListener!=null){
                    // Only the position is passed; the listener must look up the HouseBean itself.
                    onSelectClickListener.onItemClick(position);
                }
            }
        });
    }

    public class ViewHolder{
		public ImageView img;
		public TextView name,see,des,dj,xq,price;
        public RelativeLayout yzdrl;
		
	}
    
	/**
	 * Implemented by the caller to react to a tap on a row's yzdrl area.
	 */
	public interface OnSelectClickListener {
		void onItemClick(int position);
	}
}
