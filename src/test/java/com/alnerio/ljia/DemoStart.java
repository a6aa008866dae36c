/*
 * Opens the demo's MainActivity and drains the main looper. It then prints the text of each row
 * that the pull-to-refresh list has laid out and draws the whole window into a bitmap, which it
 * writes out as a PNG.
 */
package com.alnerio.ljia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the pull-to-refresh demo under Robolectric (plays the host's part, asserts nothing):
 * prints the rows on screen and saves a screenshot to target/ljia-demo.png.
 * Run: mvn test -Dtest=DemoStart
 */
@RunWith(DemoRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs whatever setup posted to the main looper, so the children read below reflect
		// the finished layout.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.camera_listview)).getRefreshableView();
		// getChildCount counts only rows that are laid out on screen, not every item in the
		// adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("row: " + ((TextView) list.getChildAt(i)).getText());
		}
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/ljia-demo.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
