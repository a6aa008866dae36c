/*
 * Shows a list of TelBean contacts in the lxr_item layout, each row with a name, a mobile number
 * and an avatar, and reports row taps to an optional OnPhoneClickListener as the row position. Row
 * views are recycled through a ViewHolder kept in each view's tag. The list given to the
 * constructor is held and read directly.
 */
package com.lj.propertygang.home.oldhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.bean.TelBean;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class TelAdapter extends BaseAdapter {
	List<TelBean> mList = new ArrayList<TelBean>();
	Context mContext;
	OnPhoneClickListener onPhoneClickListener;
	int index=-1;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	public TelAdapter(Context context, List<TelBean> list) {
		mContext = context;
		mList = list;
	}
	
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
		TelBean bean = mList.get(position);
		// Children are looked up only when a new row is inflated. A recycled row brings its
		// ViewHolder in the tag, so binding only sets texts and the avatar.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lxr_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.tx = (ImageView) convertView.findViewById(R.id.tx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(bean.realName);
		viewHolder.phone.setText(bean.mobile);
		mImageUtil.loadAvatar(bean.avatar, viewHolder.tx);
		// The listener is replaced on every bind, so a recycled row reports its current position,
		// not the one it was first built for.
		onClick(convertView,position);
		return convertView;
	}
    public class ViewHolder {
    	public TextView name;
    	public TextView phone;
    	public ImageView tx;
    }
    private void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps are ignored; the check runs at tap time, so a
				// listener set later takes effect without a rebind.
				if (onPhoneClickListener != null) {
					onPhoneClickListener.onItemClick(position);
				}
			}
		});
	}
    public void setOnPhoneClickListener(
			OnPhoneClickListener onPhoneClickListener) {
		this.onPhoneClickListener = onPhoneClickListener;
	}
    public interface OnPhoneClickListener {
		public void onItemClick(int position);
	}
}
