package com.lj.propertygang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lj.propertygang.home.activity.HomeActivity;
import com.lj.propertygang.home.city.activity.CityActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the app under Robolectric as a phone would (plays the host's and the user's part, asserts
 * nothing): the splash, MainActivity's tabs, then the Home tab with a city chosen in CityActivity.
 * Prints what is on screen and saves screenshots under target/. Run: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Activity splash = launch(AppstartActivity.class, new Intent(app, AppstartActivity.class));
		show(splash, "appstart");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		MainActivity main = (MainActivity) follow(splash);
		for (String tag : new String[] { "A", "B" }) {
			View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
			System.out.println("tab " + tag + ": " + text(indicator, R.id.tabbar_name));
		}
		// Tab content doesn't start under this host: Home is opened as tab A would open it.
		final HomeActivity home = launch(HomeActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getSpecByTag("A")).getContentAsIntent());
		if (shadowOf(home).peekNextStartedActivity() != null) {
			final Activity city = follow(home);
			final ListView cities = (ListView) city.findViewById(R.id.lv);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return cities.getAdapter() != null;
				}
			});
			show(city, "city");
			cities.getAdapter().getView(0, null, cities).performClick();
			returnResult(home, city);
		}
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) home.findViewById(R.id.esfgv)).getAdapter() != null;
			}
		});
		show(home, "home");
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/app-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
