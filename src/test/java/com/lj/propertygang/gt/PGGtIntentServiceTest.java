/*
 * Checks that a type 1 push payload delivered to PGGtIntentService opens WebActivity titled 消息.
 * The page it loads is the payload's url followed by the stored token, URL-encoded, and then the
 * message id.
 */
package com.lj.propertygang.gt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lj.propertygang.AppTest;
import com.lj.propertygang.MainActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class PGGtIntentServiceTest extends AppTest {

	@Test
	public void pushOpensItsMessagePage() throws Exception {
		// The token holds a slash and a space so that the test sees both escaped: a/b c becomes
		// a%2Fb%20c in the loaded URL.
		setPref(PreferenceKeys.token, "a/b c");
		final MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
		Intent push = new Intent(app, PGGtIntentService.class).putExtra("payload", "{\"title\":\"置顶优惠\","
				+ "\"payload\":{\"type\":\"1\",\"data\":{\"url\":\"" + Urls.url + "/page/msg\",\"id\":\"3\"}}}");
		// The service is created and handed the push intent with no flags and start id 1.
		Robolectric.buildService(PGGtIntentService.class, push).create().startCommand(0, 1);
		// The start request is awaited rather than checked at once, idling the looper until one is
		// recorded against main.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		WebActivity web = (WebActivity) follow(main);
		assertEquals("消息", ((TextView) web.findViewById(R.id.titletv)).getText().toString());
		assertEquals(Urls.url + "/page/msg/a%2Fb%20c/3", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
	}
}
