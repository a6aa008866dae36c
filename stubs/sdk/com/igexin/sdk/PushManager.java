package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK: no push server is reached. It starts the app's push service,
 * remembers the class that receives pushes, and makes this install's client id once, kept in
 * the app's preferences.
 */
public class PushManager {

	private static final PushManager instance = new PushManager();
	private Class intentService;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class service) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getString("clientid", null) == null) {
			prefs.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		context.startService(new Intent(context, service));
	}

	public void registerPushIntentService(Context context, Class service) {
		intentService = service;
	}

	/** This install's client id, or null before initialize. */
	public String getClientid(Context context) {
		return prefs(context).getString("clientid", null);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
	}
}
