/*
 * Sets up the process: configures the image loader, creates a shared main-thread handler and
 * configures the share SDK. Push-receiving code elsewhere can post Messages through the static
 * sendMessage. For message code 0, the handler parses the JSON payload and opens WebActivity from
 * the registered MainActivity, with a URL that contains the stored login token.
 */
package com.lj.propertygang;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lj.propertygang.gt.GtBean;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

public class PropertyGangApplication extends Application {
	
	/**
	 * Created once in onCreate on the main thread, so handleMessage runs there. sendMessage must
	 * not be called before onCreate, or the handler is still null.
	 */
	private static PGHandler handler;
	//GT 
	public static StringBuilder payloadData = new StringBuilder();
	public static MainActivity mainActivity;
	
	//友盟
	{
	    PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	    PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY","YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");
	    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
		if(handler == null) {
			handler = new PGHandler();
		}
		//友盟下列代码一般加到onCreate方法中即可
		/**
		 * 设置组件化的Log开关
		 * 参数: boolean 默认为false，如需查看LOG设置为true
		 */
		Config.DEBUG = false;
		QueuedWork.isUseThreadPool = false;
		UMShareAPI.get(this);
	}
	
	public static void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}
	
	public static class PGHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be a JSON String matching GtBean. Messages that arrive while no
			// MainActivity is registered are dropped.
			case 0: {
				if(mainActivity != null) {
					Gson gson = new Gson();
					GtBean resBean = gson.fromJson((String) msg.obj, GtBean.class);
					String token = (String) PreferencesUtils.getPfValue(mainActivity, PreferenceKeys.token, "String");
					// The token is percent-encoded because it becomes a path segment. With base
					// url "u", token "a b" and id 7, the URL is "u/a%20b/7".
					token = Uri.encode(token);
					Intent intent = new Intent(mainActivity, WebActivity.class);
					intent.putExtra("title", "消息");
					intent.putExtra("url", resBean.payload.data.url+"/"+token+"/"+resBean.payload.data.id);
					mainActivity.startActivity(intent);
				}
			}
				break;
			case 1: {
				if(mainActivity != null) {
					
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	public static void initImageLoader(Context context) {
		// Workers run at priority 3, NORM_PRIORITY minus 2, below normal UI work. The disk cache
		// is capped at 50 × 1024 × 1024 = 52,428,800 bytes, with MD5-hashed file names. LIFO order
		// loads the newest requests first, and the weak memory cache lets bitmaps be collected
		// under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);
	}

}
