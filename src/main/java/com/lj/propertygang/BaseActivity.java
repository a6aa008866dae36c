/*
 * Base class for the app's fragment screens, giving each one shared helpers. It manages a single
 * modal loading dialog and shows toasts. It builds the common query string sent with requests from
 * the app version, network type, device id and stored district. It forces default resource
 * configuration and handles an expired login by clearing stored credentials and returning to the
 * first tab of MainActivity. When any subclass stops while the app is no longer in the foreground,
 * it clears MainActivity.flag.
 */
package com.lj.propertygang;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lj.propertygang.utils.LoadingDialog;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;

import java.util.List;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	/**
	 * OS release string such as "9", sent as the _ua request parameter.
	 */
	public String currentapiVersion = android.os.Build.VERSION.RELEASE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Holds only the most recent dialog; calling showDialog twice replaces the reference without
	 * dismissing the earlier one.
	 */
	public Dialog mDialog;

	public void showDialog(String showTxt) {
		mDialog = new LoadingDialog(this,showTxt);
		// Not cancelable, so Back cannot close it; it stays until cancelDialog is called.
		mDialog.setCancelable(false);
		mDialog.show();
	}
	
	/**
	 * Precondition: showDialog must have been called and cancelDialog not yet, otherwise mDialog
	 * is null here.
	 */
	public void changeDialog(String title) {
		mDialog.setTitle(title);
	}

	/**
	 * Nulling the field after dismissing makes repeated calls harmless.
	 */
	public void cancelDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// isAppOnForeground is checked after super.onStop, so a stop caused by moving to another
		// screen of this app keeps the flag, while going to the background clears it.
		if(!isAppOnForeground()){
			MainActivity.flag = false;
		}
	}
	
	/**
	 * app是否在前台运行
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean isOnForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// The system may return null instead of an empty list; that case counts as not in the
		// foreground.
		if (appProcesses == null)
			return false;
		// Only the process whose name equals the package name counts, and only with
		// IMPORTANCE_FOREGROUND; other importance levels such as visible or service return false.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}

		return isOnForeground;
	}
	
	public void toastMessage(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the manifest versionName, or "" if the package lookup throws.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public String getNetType() {
		String type = "";
		try {
			ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// With no active network this is null, and the NullPointerException on the next line
			// is caught, so the result is "" rather than a type name such as "WIFI" or "MOBILE".
			NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
			type = networkInfo.getTypeName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}
	
	public String getIMEI() {
		TelephonyManager telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String imei="";
        try {
            imei=telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // phone-state permission denied: the request goes with an empty id
        }
        return imei;
	}
	
	/**
	 * Builds the shared query string for a logged-in user, with the district taken from stored
	 * preferences. For uid "42" the result starts "?uid=42&_district=" followed by the stored city
	 * id, then the version, "android", the OS release, the device id and the network type, each
	 * concatenated as is.
	 */
	public String getPublicParam(String uid) {
		String _district = (String) PreferencesUtils.getPfValue(this,
				PreferenceKeys.cityid, "String");
		String _vp = getVersion();
		String _client = "android";
		String _ua = currentapiVersion;
		String _imsi = getIMEI();
		String _nettype = getNetType();
		String params = "?uid="+uid+"&_district="+_district+"&_vp="+_vp+"&_client="+_client+"&_ua="+_ua+"&_imsi="+_imsi+"&_nettype="+_nettype;
		return params;
	}
	
	/**
	 * Same layout as getPublicParam, but uid is always empty and the district comes from the
	 * caller instead of preferences.
	 */
	public String getPublicParamForDistrict(String districtId) {
		String uid = "";
		String _vp = getVersion();
		String _client = "android";
		String _ua = currentapiVersion;
		String _imsi = getIMEI();
		String _nettype = getNetType();
		String params = "?uid="+uid+"&_district="+districtId+"&_vp="+_vp+"&_client="+_client+"&_ua="+_ua+"&_imsi="+_imsi+"&_nettype="+_nettype;
		return params;
	}
	
	/**
	 * The current layout must contain a RelativeLayout with id titlerl, or findViewById returns
	 * null.
	 */
	public void SetTitleBg() {
		RelativeLayout titlerl = (RelativeLayout) findViewById(R.id.titlerl);
		titlerl.setBackgroundColor(getResources().getColor(R.color.main));
	}
	
	/**
	 * The current layout must contain a Button with id lxr.
	 */
	public void SeLXRBg() {
		Button lxr = (Button) findViewById(R.id.lxr);
		lxr.setBackgroundColor(getResources().getColor(R.color.main));
	}
	
	/**
	 * Each call resets the configuration to defaults before returning it, so values like font
	 * scale go back to 1.0 and text size ignores the system font-size setting.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	
	/**
	 * Shows a non-cancelable "login expired, please log in again" dialog. Its OK button clears
	 * stored credentials and then either starts MainActivity (close true) or switches the parent
	 * MainActivity to its first tab (close false).
	 */
	public void clearLogin(final boolean close) {
		
		TextView msg = new TextView(this);
		msg.setText("登录失效，请重新登录");
		msg.setPadding(10, 20, 10, 10);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(18f);
		Builder builder = new Builder(BaseActivity.this);
		builder.setView(msg);
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				clearInfo();
				if(close) {
					Intent intent = new Intent(BaseActivity.this, MainActivity.class);
					startActivity(intent);
				} else{
					// With close false, this screen must be running inside MainActivity's tab
					// host; otherwise getParent is null or another type, and the cast or call
					// fails.
					MainActivity activity = (MainActivity) getParent();
					activity.setTab();
				}
				}
		});
		// This later call wins over the earlier setCancelable(true), so only the OK button closes
		// the dialog.
		builder.setCancelable(false);

	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
	/**
	 * Marks the user logged out by storing "0" for isLogin and empty strings for uid and token.
	 */
	public void clearInfo() {
		PreferencesUtils.setPfValue(BaseActivity.this, PreferenceKeys.isLogin,
				"0", "String");
		PreferencesUtils.setPfValue(BaseActivity.this, PreferenceKeys.uid, "", "String");
		PreferencesUtils.setPfValue(BaseActivity.this, PreferenceKeys.token, "", "String");
	}

}
