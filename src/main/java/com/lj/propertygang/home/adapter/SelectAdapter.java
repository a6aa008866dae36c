/*
 * Binds each SelectBean to a text_item cell, coloured by isSelect. Taps go to
 * OnSelectClickListener. The adapter never writes isSelect, so colours change only after the
 * listener updates the beans and the adapter is told to redraw.
 */
package com.lj.propertygang.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.bean.SelectBean;

import java.util.List;

/**
 * Rows of names, the selected one in the main colour. A tap is reported with its position; the
 * listener changes the selection itself.
 */
public class SelectAdapter extends BaseAdapter {
	List<SelectBean> mList;
	Context mContext;
	OnSelectClickListener onSelectClickListener;

	public SelectAdapter(Context context, List<SelectBean> list) {
		mContext = context;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		// Items and ids are not provided; the listener gets only the position.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		SelectBean bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.text_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(bean.name);
		// The colour is chosen on every bind, so a recycled cell does not keep the previous row's
		// colour.
		name.setTextColor(mContext.getResources().getColor(bean.isSelect ? R.color.main : R.color.black_text));
		// The click listener is replaced on each bind, so a recycled cell reports its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored.
				if (onSelectClickListener != null) {
					onSelectClickListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
		this.onSelectClickListener = onSelectClickListener;
	}

	public interface OnSelectClickListener {
		public void onItemClick(int position);
	}
}
