/*
 * Supplies a ListView as the pulled view and decides whether a pull may start from the positions
 * of the list's visible rows.
 */
package com.alnerio.ljia.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// The first row must be fully in view, with its top at or below the list's top padding.
		// getChildAt(0) is null before the list has laid out its rows, and then the answer is
		// false.
		return list.getAdapter() == null || list.getAdapter().isEmpty()
				|| (list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		// The last adapter position must be visible and its row's bottom must sit within the
		// list's height minus its bottom padding.
		return list.getAdapter() == null || list.getAdapter().isEmpty()
				|| (list.getLastVisiblePosition() == list.getCount() - 1 && last != null
						&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
