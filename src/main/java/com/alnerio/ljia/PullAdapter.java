/*
 * Supplies a ListView with one row per string, built from the platform's one-line text layout and
 * reused when the list offers a recycled row.
 */
package com.alnerio.ljia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The demo's rows: one line of text for each string of the caller's list (kept, not copied). */
public class PullAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public PullAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a string only while the list
		// keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent is passed with attachToRoot false so the row gets the parent's layout
			// params without being added to it. The cast below works because this layout's root is
			// a TextView.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
