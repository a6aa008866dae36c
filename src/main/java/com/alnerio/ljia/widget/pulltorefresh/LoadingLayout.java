package com.alnerio.ljia.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * The view shown above (header) or below (footer) the refreshable view while it is pulled.
 */
public abstract class LoadingLayout extends FrameLayout {

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	protected LoadingLayout(Context context, int layoutId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this);
	}

	public abstract void setState(State state);
}
