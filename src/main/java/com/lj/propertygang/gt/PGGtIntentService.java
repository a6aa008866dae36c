package com.lj.propertygang.gt;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;

import com.lj.propertygang.PropertyGangApplication;

/**
 * Receives pushed pass-through messages: the Intent's String extra "payload" holds GtBean's JSON,
 * which goes to PropertyGangApplication's handler as what = 0 (it opens the message page).
 */
public class PGGtIntentService extends IntentService {

	public PGGtIntentService() {
		super("PGGtIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String payload = intent.getStringExtra("payload");
		if (payload == null) {
			return;
		}
		PropertyGangApplication.payloadData.append(payload);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = payload;
		PropertyGangApplication.sendMessage(msg);
	}
}
