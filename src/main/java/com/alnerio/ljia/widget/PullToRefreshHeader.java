package com.alnerio.ljia.widget;

import android.content.Context;
import android.widget.TextView;

import com.alnerio.ljia.R;
import com.alnerio.ljia.widget.pulltorefresh.LoadingLayout;

/** The pull-down layout: a hint for the pull's state and the last refresh time. */
public class PullToRefreshHeader extends LoadingLayout {

	private TextView mHint;
	private TextView mTime;

	public PullToRefreshHeader(Context context) {
		super(context, R.layout.pull_to_refresh_header);
		mHint = (TextView) findViewById(R.id.header_hint);
		mTime = (TextView) findViewById(R.id.header_time);
	}

	/** time comes with its own separator, e.g. ":2024-01-01 12:00:00". */
	public void setLastRefreshTime(String time) {
		mTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	@Override
	public void setState(State state) {
		if (state == State.RELEASE_TO_REFRESH) {
			mHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == State.REFRESHING) {
			mHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHint.setText(R.string.xlistview_header_hint_normal);
		}
	}
}
