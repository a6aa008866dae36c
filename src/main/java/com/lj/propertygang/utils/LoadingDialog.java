/*
 * Builds the dialog's content in code: a horizontal LinearLayout with an indeterminate spinner
 * followed by the text.
 */
package com.lj.propertygang.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal progress dialog: a spinner and the given text (which may be empty).
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String text) {
		super(context);
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		// These paddings are raw pixels, not dp, so they look smaller on dense screens.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setPadding(30, 0, 0, 0);
		layout.addView(textView);
		setContentView(layout);
	}
}
