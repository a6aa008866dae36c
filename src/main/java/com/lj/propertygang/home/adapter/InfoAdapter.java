/*
 * Fills one text_item cell per string of the caller's list, reusing recycled cells and setting the
 * name text on each bind.
 */
package com.lj.propertygang.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lj.propertygang.R;

import java.util.List;

/**
 * Grid of labels (facilities, features, customers), one text cell each.
 */
public class InfoAdapter extends BaseAdapter {
	List<String> mList;
	Context mContext;

	public InfoAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	/**
	 * Every position gives a null item and id 0, so callers must read the labels from their own
	 * list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With no parent given, the layout_ attributes on text_item's root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.text_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(mList.get(position));
		return convertView;
	}
}
