/*
 * Checks that GPWCountDownTimer sends the handler a what=1 message for each interval, carrying the
 * millis left in obj, then what=2 at the end, and that a restarted timer repeats the sequence.
 */
package com.lj.propertygang.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPWCountDownTimerTest {

	@Test
	public void ticksWithMillisLeftThenEnds() {
		final List<String> got = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The screens read obj with Long.parseLong(obj.toString()).
				got.add(msg.what == 1 ? "1:" + Long.parseLong(msg.obj.toString()) : String.valueOf(msg.what));
			}
		};
		GPWCountDownTimer timer = new GPWCountDownTimer(3000, 1000, handler);
		// The second round proves the same timer instance reports the full sequence again after
		// start.
		for (int round = 0; round < 2; round++) {
			got.clear();
			timer.start();
			// Idles 4 s of virtual time, past the 3000 ms run: ticks at 3000, 2000 and 1000 ms
			// left, then the end message.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertEquals("[1:3000, 1:2000, 1:1000, 2]", got.toString());
		}
	}
}
