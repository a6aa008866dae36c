package com.lj.propertygang.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * Posts each tick to the handler as what = 1 with the millis left (a Long) as obj, and the end as
 * what = 2. Create it on a thread with a Looper; start() may be called again after the end.
 */
public class GPWCountDownTimer extends CountDownTimer {
	private Handler mHandler;

	public GPWCountDownTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = millisUntilFinished;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onFinish() {
		mHandler.sendEmptyMessage(2);
	}
}
