/*
 * Hosts the app's two tabs, Home and Mine, each running its own activity inside a TabHost, and
 * restyles their indicators when the tab changes. At creation it registers itself in
 * CloseActivity.activityList and in PropertyGangApplication.mainActivity so that push messages can
 * start screens from it. It then starts the push SDK: directly if the permissions are already
 * held, otherwise only after both requested permissions come back granted. Static flags record
 * whether it is resumed and whether the app has stayed in the foreground.
 */
package com.lj.propertygang;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lj.propertygang.gt.GTPushService;
import com.lj.propertygang.gt.PGGtIntentService;
import com.lj.propertygang.home.activity.HomeActivity;
import com.lj.propertygang.mine.activity.MineActivity;
import com.lj.propertygang.utils.CloseActivity;

public class MainActivity extends TabActivity implements OnTabChangeListener {
	private TabHost mTabHost;
	private ImageView mHomeImg, mMineImg;
	private TextView mHomeTxt, mMineTxt;
	private static final int REQUEST_PERMISSION = 0;
	private static final String TAG = "MainActivity";
	private Context context;
	/**
	 * True only between onResume and onPause of a MainActivity instance.
	 */
	public static boolean isForeground = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		CloseActivity.activityList.add(this);
		// The application's push handler reads this static reference to start WebActivity;
		// onDestroy clears it.
		PropertyGangApplication.mainActivity = this;
		//GTPush
		PackageManager pkgManager = getPackageManager();
		// 读写 sd card 权限
		boolean sdCardWritePermission =
					pkgManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

		// read phone state用于获取 imei 设备信息
		boolean phoneSatePermission =
					pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

		// Java groups this as (SDK ≥ 23 and no storage permission) or (no phone-state permission).
		// Without phone-state permission, the request path is taken on any SDK level, and push
		// initialization waits for the result callback.
		if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
				requestPermission();
		} else {
			PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
		}

		// 注册 PGGtIntentService 接收推送数据
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PGGtIntentService.class);
		
		initViews();
	}
	
	private boolean isServiceRunning = true;
	
	// GTPushService.class 为第三方自定义推送服务
		private Class userPushService = GTPushService.class;

		@TargetApi(Build.VERSION_CODES.M)
		private void requestPermission() {
			// Both permissions go in one request, so the result arrays hold two entries in this
			// order.
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE},
						REQUEST_PERMISSION);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Push starts only if both results are granted. If either is denied, nothing is
			// initialized until the next onCreate.
			if (requestCode == REQUEST_PERMISSION && grantResults.length == 2
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
			}
		}

		private String appkey = "";
		private String appsecret = "";
		private String appid = "";

		protected void initViews() {
			mTabHost = getTabHost();
			View homeView = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.tabbar_home, null);
			Intent homeIntent = new Intent(MainActivity.this,
					HomeActivity.class);
			mHomeImg = (ImageView) homeView.findViewById(R.id.tabbar_img);
			mHomeTxt = (TextView) homeView.findViewById(R.id.tabbar_name);
			// Tab ids "A" and "B" are the keys onTabChanged compares against.
			mTabHost.addTab(mTabHost.newTabSpec("A").setIndicator(homeView)
					.setContent(homeIntent));
			// A null divider drawable removes the separator between the tab indicators.
			mTabHost.getTabWidget().setDividerDrawable(null);
			View mineview = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.tabbar_mine, null);
			Intent mineIntent = new Intent(MainActivity.this,
					MineActivity.class);
			mMineImg = (ImageView) mineview.findViewById(R.id.tabbar_img);
			mMineTxt = (TextView) mineview.findViewById(R.id.tabbar_name);
			mTabHost.addTab(mTabHost.newTabSpec("B").setIndicator(mineview)
					.setContent(mineIntent));
			// 主页切换
			mTabHost.setOnTabChangedListener(this);

			mTabHost.setCurrentTab(0);

		}

		/**
		 * Each branch sets all four indicator views, so the selected tab shows its "_s" icon and
		 * tabbar_s color and the other tab shows its "_n" pair.
		 */
		@Override
		public void onTabChanged(String tabId) {
			if (tabId.equals("A")) {
				mHomeImg.setImageResource(R.drawable.home_s);
				mMineImg.setImageResource(R.drawable.mine_n);
				mHomeTxt.setTextColor(getResources()
						.getColor(R.color.tabbar_s));
				mMineTxt.setTextColor(getResources()
						.getColor(R.color.tabbar_n));
			}

			if (tabId.equals("B")) {
				mHomeImg.setImageResource(R.drawable.home_n);
				mMineImg.setImageResource(R.drawable.mine_s);
				mHomeTxt.setTextColor(getResources()
						.getColor(R.color.tabbar_n));
				mMineTxt.setTextColor(getResources()
						.getColor(R.color.tabbar_s));
			}
		}
		
		/**
		 * BaseActivity.onStop sets this to false when the app leaves the foreground; nothing in
		 * this class sets it back.
		 */
		public static boolean flag = true;
		
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points to this instance, so a newer
		// MainActivity that registered itself is not wiped out.
		if (PropertyGangApplication.mainActivity == this) {
			PropertyGangApplication.mainActivity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Called from BaseActivity.clearLogin to return to the Home tab after logout.
	 */
	public void setTab() {
		mTabHost.setCurrentTab(0);
	}
}
