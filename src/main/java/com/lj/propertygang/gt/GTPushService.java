package com.lj.propertygang.gt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service handed to PushManager.initialize. It offers no binding.
 */
public class GTPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
