/*
 * Starts the launcher activity under Robolectric with native graphics and lays its window out at
 * 480 x 800. It then draws the window into a bitmap of the same size and saves that bitmap as a
 * PNG under target/screens.
 */
package ru.dalvalia.android.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the launcher activity and writes a picture of its window to
 * target/screens/main.png. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
	@Test
	public void start() throws Exception {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
		View window = activity.getWindow().getDecorView();
		// Exact measure specs fix the window at the bitmap's size, so the drawing fills the
		// picture whatever size the test environment gave the window.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File folder = new File("target/screens");
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, "main.png"));
		// PNG is lossless, so the quality argument of 100 has no effect.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + new File(folder, "main.png").getAbsolutePath());
	}
}
