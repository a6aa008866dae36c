/*
 * Binds a list of HouseBean records to rows of the house_item layout for the home page's
 * second-hand listing. getView reuses rows through a ViewHolder kept in the row tag and fills the
 * row with text built from the bean's fields. It rebinds two click handlers on each call so they
 * capture the current position. A row tap opens OldHouseInfoActivity with the house id, and a tap
 * on the yzdrl area is passed to an optional OnSelectClickListener.
 */
package com.lj.propertygang.home.adapter;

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
import com.lj.propertygang.home.oldhouse.activity.OldHouseInfoActivity;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-二手房列表
 * */
public class HomeOldHouseAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, which is held by reference; getCount and the click
     * handlers read this field.
     */
    List<HouseBean> mList =new ArrayList<HouseBean>();
    Context mContext;
    private LoadImageUtil mImageUtil = new LoadImageUtil();
    public HomeOldHouseAdapter(Context context,List<HouseBean> list){
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor would make this throw.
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
        HouseBean bean = mList.get(position);
        ViewHolder mHolder = null;
        // Inflates only for new rows; a recycled convertView already holds its ViewHolder in its
        // tag.
        if(convertView == null){
            mHolder = new ViewHolder();
            // Inflated without a parent, so the list view supplies the row's layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.house_item, null);
            mHolder.img = (ImageView) convertView.findViewById(R.id.tx);
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.see = (TextView) convertView.findViewById(R.id.see);
            mHolder.des = (TextView) convertView.findViewById(R.id.des);
            mHolder.xq = (TextView) convertView.findViewById(R.id.xq);
            mHolder.price = (TextView) convertView.findViewById(R.id.price);
            mHolder.dj = (TextView) convertView.findViewById(R.id.djtv);
            mHolder.yzdrl = (RelativeLayout) convertView.findViewById(R.id.yzdrl);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        mImageUtil.loadImage(bean.thumbPath, mHolder.img);
        mHolder.name.setText(bean.title);
        mHolder.see.setText("浏览"+bean.views+"次");
        // With 3 rooms, 2 halls, area 89 and direction 南 this reads 3室2厅•89㎡•南.
        mHolder.des.setText(bean.houseRoom+"室"+bean.houseParlor+"厅•"+bean.houseArea+"㎡•"+bean.directionType);
        mHolder.xq.setText(bean.businessTxt+"•"+bean.comuTitle);
        mHolder.price.setText(bean.totalPriceTxt);
        mHolder.dj.setText(bean.unitPriceTxt+"/㎡");
        // This adapter always hides the yzdrl area; INVISIBLE keeps its space in the row.
        mHolder.yzdrl.setVisibility(View.INVISIBLE);
        // Listeners are set on every bind because a recycled row would otherwise keep the position
        // of the item it showed before.
        onClick(convertView,position);
        yzd(mHolder.yzdrl,position);
        return convertView;
    }

    public class ViewHolder{
        public ImageView img;
        public TextView name,see,des,xq,price,dj;
        public RelativeLayout yzdrl;
    }

    private void onClick(View v,final int position){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(mContext,OldHouseInfoActivity.class);
                // The item is looked up at click time, so it reflects the list as it is at that
                // moment.
                mintent.putExtra("fang_id",mList.get(position).id);
                mContext.startActivity(mintent);
            }
        });
    }

    HomeOldHouseAdapter.OnSelectClickListener onSelectClickListener;

    public void setOnSelectClickListener(HomeOldHouseAdapter.OnSelectClickListener listener) {
        onSelectClickListener = listener;
    }


    public interface OnSelectClickListener {
        public void onItemClick(int position);
    }

    private void yzd(View v, final int position){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if no listener was set.
                if(onSelectClickListener!=null){
                    onSelectClickListener.onItemClick(position);
                }
            }
        });
    }
}
