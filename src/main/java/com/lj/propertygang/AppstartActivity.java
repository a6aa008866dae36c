/*
 * Shows a title-less splash layout for one second, then opens MainActivity and finishes itself.
 * Before the layout is set, it reads the stored first-launch preference into a field, then
 * overwrites that preference with "0".
 */
package com.lj.propertygang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;

public class AppstartActivity extends Activity {

	private String first;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		first = (String) PreferencesUtils.getPfValue(AppstartActivity.this,
				PreferenceKeys.first, "String");
		setContentView(R.layout.appstart);
		PreferencesUtils.setPfValue(AppstartActivity.this, PreferenceKeys.first,
						"0", "String");
		// The delayed Runnable is posted to a Handler on the main thread, so the switch happens
		// one second after onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(AppstartActivity.this,
							MainActivity.class);
				startActivity(intent);
				// Finishing here takes the splash screen off the back stack, so Back from
				// MainActivity does not return to it.
				finish();
			}
		},1000);
	}

}
