/*
 * Each helper acts only on a non-null dialog, showing it when hidden and dismissing it when
 * showing.
 */
package com.umeng.socialize.utils;

import android.app.Dialog;

/** Stand-in for the Umeng dialog helpers. */
public class SocializeUtils {

	public static void safeShowDialog(Dialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void safeCloseDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
