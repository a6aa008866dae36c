package com.alnerio.ljia.widget;

import android.content.Context;
import android.widget.TextView;

import com.alnerio.ljia.R;
import com.alnerio.ljia.widget.pulltorefresh.LoadingLayout;

/** The pull-up layout: a hint for the pull's state. */
public class PullToRefreshFooter extends LoadingLayout {

	/** The one style the callers use; they add their own "no more" footer view after the last page. */
	public enum Style {
		EMPTY_NO_MORE
	}

	private TextView mHint;

	public PullToRefreshFooter(Context context, Style style) {
		super(context, R.layout.pull_to_refresh_footer);
		mHint = (TextView) findViewById(R.id.footer_hint);
	}

	@Override
	public void setState(State state) {
		if (state == State.RELEASE_TO_REFRESH) {
			mHint.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == State.REFRESHING) {
			mHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}
}
