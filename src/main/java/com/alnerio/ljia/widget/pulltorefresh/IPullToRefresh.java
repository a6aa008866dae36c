package com.alnerio.ljia.widget.pulltorefresh;

import android.view.View;

public interface IPullToRefresh<T extends View> {

	/** Which pulls the widget offers; BOTH is pull-down (header) and pull-up (footer). */
	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		/** headerOrFooter is true for a header pull and false for a footer pull. */
		public void onRefresh(PullToRefreshBase<V> refreshView, boolean headerOrFooter);
	}

	public T getRefreshableView();

	public void setMode(Mode mode);

	public void setOnRefreshListener(OnRefreshListener<T> listener);

	public void onRefreshComplete();
}
