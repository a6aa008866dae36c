package com.lj.propertygang.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The scrolling row of column tabs. Each side's shade shows while more tabs lie that way.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * content is the row of tabs inside this view; the shades overlay its two ends.
	 */
	public void setParam(Activity activity, int mScreenWidth, View content, ImageView shadeLeft,
			ImageView shadeRight, View rlColumn) {
		ll_content = content;
		leftImage = shadeLeft;
		rightImage = shadeRight;
		showShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Tabs are added after setParam, so the shades are set again once they are laid out.
		super.onLayout(changed, l, t, r, b);
		showShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showShades();
	}

	private void showShades() {
		if (ll_content == null) {
			return;
		}
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(ll_content.getWidth() > getScrollX() + getWidth() ? View.VISIBLE : View.GONE);
	}
}
