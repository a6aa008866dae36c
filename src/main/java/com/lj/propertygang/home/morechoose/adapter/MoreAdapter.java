package com.lj.propertygang.home.morechoose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.morechoose.bean.HouseMoreBean;

import java.util.List;

/**
 * Single-choice grid. A cell shows its name in the main colour while its bean's isSelect is set;
 * a tap moves the selection to it and reports the position.
 */
public class MoreAdapter extends BaseAdapter {
	List<HouseMoreBean> mList;
	Context mContext;
	OnSizeClickListener onSizeClickListener;
	/**
	 * The selected position, -1 for none. It starts at the bean the caller marked.
	 */
	int index = -1;

	public MoreAdapter(Context context, List<HouseMoreBean> list) {
		mContext = context;
		// The caller's list is used directly, so rows reflect its current contents.
		mList = list;
		for (int i = 0; i < list.size() && index == -1; i++) {
			if (list.get(i).isSelect) {
				index = i;
			}
		}
	}

	public void setIndex(int index) {
		this.index = index;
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
		HouseMoreBean bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.text_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(bean.name);
		name.setTextColor(mContext.getResources().getColor(bean.isSelect ? R.color.main : R.color.black_text));
		// The listener is set again on each bind, so a recycled cell reports its current position.
		onClick(convertView, position);
		return convertView;
	}

	private void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != -1) {
					mList.get(index).isSelect = false;
				}
				mList.get(position).isSelect = true;
				index = position;
				notifyDataSetChanged();
				if (onSizeClickListener != null) {
					onSizeClickListener.onItemClick(position);
				}
			}
		});
	}

	public void setOnSizeClickListener(OnSizeClickListener onSizeClickListener) {
		this.onSizeClickListener = onSizeClickListener;
	}

	public interface OnSizeClickListener {
		public void onItemClick(int position);
	}
}
