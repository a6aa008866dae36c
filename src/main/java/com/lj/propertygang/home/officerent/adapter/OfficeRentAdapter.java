/*
 * Binds a list of HouseBean office rental listings to list rows, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Each bound row gets two click handlers: the whole row opens
 * OfficeRentInfoActivity with the listing id, and the yzdrl area reports its position to an
 * optional OnSelectClickListener. The list is held by reference, so the caller's later edits show
 * on the next rebind. The isShow flag, fixed at construction, decides whether the selection area
 * is hidden.
 */
package com.lj.propertygang.home.officerent.adapter;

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
import com.lj.propertygang.home.officerent.activity.OfficeRentInfoActivity;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 写字楼出租房源适配器
 */
public class OfficeRentAdapter extends BaseAdapter {
    public interface OnSelectClickListener {
        public void onItemClick(int position);
    }

    OnSelectClickListener onSelectClickListener;
    /**
     * Both constructors replace this initial list with the caller's list.
     */
    List<HouseBean> mList = new ArrayList<HouseBean>();

    Context mContext;

    public OfficeRentAdapter(Context context, List<HouseBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    private LoadImageUtil mImageUtil = new LoadImageUtil();

    /**
     * 是否显示选中
     */
    private boolean isShow = true;

    /**
     * The two-argument constructor leaves isShow at true, so the selection area stays visible.
     */
    public OfficeRentAdapter(Context context, List<HouseBean> list, boolean isShow) {
        this.mContext = context;
        this.mList = list;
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
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        HouseBean bean = mList.get(position);
        ViewHolder mHolder;
        if (contentView == null) {
            mHolder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.house_item, null);
            mHolder.img = (ImageView) contentView.findViewById(R.id.tx);
            mHolder.name = (TextView) contentView.findViewById(R.id.name);
            mHolder.see = (TextView) contentView.findViewById(R.id.see);
            mHolder.des = (TextView) contentView.findViewById(R.id.des);
            mHolder.xq = (TextView) contentView.findViewById(R.id.xq);
            mHolder.price = (TextView) contentView.findViewById(R.id.price);
            mHolder.dj = (TextView) contentView.findViewById(R.id.djtv);
            mHolder.yzdrl = (RelativeLayout) contentView.findViewById(R.id.yzdrl);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            contentView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) contentView.getTag();
        }

        mImageUtil.loadImage(bean.thumbPath, mHolder.img);
        mHolder.name.setText(bean.title);
        // For example, views of 12 shows 浏览12次.
        mHolder.see.setText("浏览" + bean.views + "次");
        // For example, houseArea 120 gives 120㎡• followed by floorArea.
        mHolder.des.setText(bean.houseArea + "㎡" + "•" + bean.floorArea);
        mHolder.xq.setText(bean.businessTxt + "•" + bean.comuTitle);
        mHolder.price.setText(bean.rentPriceTxt + bean.rentUnitType);
        // The dj label is hidden on every bind, whatever the bean holds.
        mHolder.dj.setVisibility(View.INVISIBLE);

        // Listeners are set again on every bind because a recycled row would otherwise keep the
        // position of the item it showed before.
        onClick(contentView, position);

        setSelectClick(mHolder.yzdrl, position);

        // Since isShow cannot change after construction, every row of this adapter gets the same
        // visibility here.
        if (!isShow) {
            mHolder.yzdrl.setVisibility(View.INVISIBLE);
        }
        return contentView;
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
     * 点击事件
     *
     * @param view
     */
    private void onClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OfficeRentInfoActivity.class);
                // The bean is looked up when the click happens, not at bind time, so the position
                // is read against the list's current contents.
                intent.putExtra("fang_id", mList.get(position).id);
                mContext.startActivity(intent);
            }
        });
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    private void setSelectClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so it can be registered after rows are
                // bound, and clicks before that do nothing.
                if (onSelectClickListener != null) {
                    onSelectClickListener.onItemClick(position);
                }
            }
        });
    }
}
