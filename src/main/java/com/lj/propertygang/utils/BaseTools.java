/*
 * Fills a new DisplayMetrics from the activity's default display and returns its width in pixels.
 */
package com.lj.propertygang.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseTools {

	/**
	 * Screen width in px.
	 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
