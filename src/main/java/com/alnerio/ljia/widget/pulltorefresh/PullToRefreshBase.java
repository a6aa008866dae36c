/*
 * Touch handling decides the pull. onInterceptTouchEvent records where the finger went down and
 * picks the header or the footer once the finger has moved past the touch slop and the subclass
 * says the view is at that end. onTouchEvent then scrolls to follow the finger and updates that
 * layout's state. On lift it either starts a refresh and calls the listener, or springs back.
 * Pulls stay off until setLoadingLayoutCreator and setMode(Mode.BOTH) have both been called. While
 * mRefreshing is set, no new pull can start.
 */
package com.alnerio.ljia.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout: header, refreshable view, footer. Negative padding hides header and
 * footer; a pull scrolls this layout so that one of them shows. Released past its height, it
 * stays shown and the listener is told, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

	public interface LoadingLayoutCreator {
		public LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation);
	}

	public enum Orientation {
		VERTICAL
	}

	public static class LoadingLayoutProxy {
		private final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

		public List<LoadingLayout> getLayouts() {
			return mLayouts;
		}
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private LoadingLayout mHeader;
	private LoadingLayout mFooter;
	private Mode mMode;
	private OnRefreshListener<T> mListener;
	private boolean mFooterRefreshEnabled = true;
	private float mDownY;
	// The layout being pulled, and the one shown while refreshing; null when none.
	private LoadingLayout mPulling;
	private LoadingLayout mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		// A height of 0 with weight 1 gives the refreshable view all the height left beside the
		// header and footer.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context);

	/** True when a pull down may start: the view shows its first row, or has none. */
	protected abstract boolean isReadyForPullStart();

	/** True when a pull up may start: the view shows its last row, or has none. */
	protected abstract boolean isReadyForPullEnd();

	public void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
		mHeader = creator.create(getContext(), true, Orientation.VERTICAL);
		mFooter = creator.create(getContext(), false, Orientation.VERTICAL);
		// Index 0 places the header above the refreshable view; the footer is appended after it.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// measure(0, 0) is UNSPECIFIED in both directions, so it yields each layout's natural
		// height before any layout pass. A 60px header gets top padding -60, which hides it.
		mHeader.measure(0, 0);
		mFooter.measure(0, 0);
		setPadding(0, -mHeader.getMeasuredHeight(), 0, -mFooter.getMeasuredHeight());
	}

	@Override
	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void setMode(Mode mode) {
		mMode = mode;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setFooterRefreshEnabled(boolean enabled) {
		mFooterRefreshEnabled = enabled;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		// Before setLoadingLayoutCreator the layouts are null, and the proxy is returned empty.
		if (includeStart && mHeader != null) {
			proxy.mLayouts.add(mHeader);
		}
		if (includeEnd && mFooter != null) {
			proxy.mLayouts.add(mFooter);
		}
		return proxy;
	}

	@Override
	public void onRefreshComplete() {
		// When no refresh is running, this does nothing.
		if (mRefreshing != null) {
			mRefreshing.setState(LoadingLayout.State.RESET);
			mRefreshing = null;
			scrollTo(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves every touch to the child while refreshing, before the layouts
		// exist, or in any other mode.
		if (mMode != Mode.BOTH || mHeader == null || mRefreshing != null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// dy is positive for a downward move. With a slop of 16, a 20px drag down at the top
			// of the list picks the header. Once a layout is picked, the other branch cannot
			// switch it within the same gesture.
			if (mPulling == null && dy > mTouchSlop && isReadyForPullStart()) {
				mPulling = mHeader;
			} else if (mPulling == null && dy < -mTouchSlop && mFooterRefreshEnabled && isReadyForPullEnd()) {
				mPulling = mFooter;
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child, so later events arrive at
		// onTouchEvent.
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The header only goes down and the footer only up.
			int scroll = (int) (mDownY - ev.getY());
			scroll = (mPulling == mHeader) ? Math.min(scroll, 0) : Math.max(scroll, 0);
			scrollTo(0, scroll);
			mPulling.setState(Math.abs(scroll) >= mPulling.getHeight() ? LoadingLayout.State.RELEASE_TO_REFRESH
					: LoadingLayout.State.PULL_TO_REFRESH);
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture is settled the same way as a lift, using the scroll reached so far.
		case MotionEvent.ACTION_CANCEL:
			LoadingLayout layout = mPulling;
			mPulling = null;
			if (Math.abs(getScrollY()) >= layout.getHeight()) {
				mRefreshing = layout;
				boolean header = (layout == mHeader);
				// The scroll is pinned at exactly the layout's height, so only that layout shows
				// until onRefreshComplete.
				scrollTo(0, header ? -layout.getHeight() : layout.getHeight());
				layout.setState(LoadingLayout.State.REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this, header);
				}
			} else {
				scrollTo(0, 0);
				layout.setState(LoadingLayout.State.RESET);
			}
			break;
		}
		return true;
	}
}
