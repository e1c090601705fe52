/*
 * Drives the news feature against a local HTTP server that serves a text file and a PNG. The test
 * starts the news load, then checks the dialog built from the text, the stored last-seen id and
 * the once-a-day load limit. AsyncTask work runs on the calling thread and the main looper is
 * idled, so the download and its callbacks finish before any assertion. The requests counter
 * records every hit, which lets a second start be seen to ask nothing.
 */
package ru.dalvalia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** News comes from a local HTTP server on 127.0.0.1: a text file (3-byte mark, CRLF lines) and a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsManagerTest {
	/**
	 * Created in load, so each test that loads news gets its own server on a new port.
	 */
	private HttpServer server;
	/**
	 * Counts text and image requests together.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private Activity activity;

	@Before
	public void setUp() {
		// Runs AsyncTask bodies inline, so the download finishes inside startNewsLoad instead of
		// on another thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Serves text and a 6 x 4 PNG; loads the news from the server as the home screen does. */
	private void load(String text) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The byte-order mark, written as three bytes in UTF-8, checks that the reader skips it
		// before reading the id on the first line.
		final byte[] textBytes = ("\uFEFF" + text).getBytes("utf-8");
		final byte[] imageBytes = png.toByteArray();
		// Port 0 lets the system pick a free port, which is read back below to build the URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			// Any path ending in .txt gets the text and every other path gets the picture, so the
			// .png URL receives the image.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".txt") ? textBytes : imageBytes;
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/news";
		NewsManager.startNewsLoad(activity.getApplicationContext(), base + ".txt", base + ".png");
		// Idling the main looper delivers the results that the inline tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadedNewsBuildsItsDialogOnceAndLoadsAtMostOnceADay() throws Exception {
		// Seven CRLF lines: id 7, title, message, positive label, neutral label and two links,
		// matching the dialog checks below.
		load("7\r\nNews\r\nHello\r\nOpen\r\nMore\r\nhttp://a.example/1\r\nhttp://a.example/2");
		// One request for the text and one for the image.
		assertEquals(2, requests.get());
		assertTrue(NewsManager.hasUnseenNews(activity));
		AlertDialog dialog = (AlertDialog) NewsManager.createNewsDialog(activity);
		dialog.show();
		assertEquals("News", shadowOf(dialog).getTitle());
		assertEquals("Hello", ((TextView) dialog.findViewById(ViewIds.textNews)).getText().toString());
		assertEquals(6, ((BitmapDrawable) ((ImageView) dialog.findViewById(ViewIds.imageNews)).getDrawable()).getBitmap().getWidth());
		assertEquals("Open", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("More", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// Building the dialog records id 7 as seen, so the news no longer counts as unseen and no
		// second dialog is built.
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt("news_lastid", 0));
		assertFalse(NewsManager.hasUnseenNews(activity));
		assertNull(NewsManager.createNewsDialog(activity));
		// A second start on the same day asks the server nothing.
		NewsManager.startNewsLoad(activity.getApplicationContext(), NewsManager.textUrl, NewsManager.imageUrl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, requests.get());
	}

	@Test
	public void textWithFewerThanSevenLinesBuildsNoDialog() throws Exception {
		// Id 8 is unseen, so the news counts as new, but three lines are too few to build a
		// dialog.
		load("8\r\nNews\r\nHello");
		assertTrue(NewsManager.hasUnseenNews(activity));
		assertNull(NewsManager.createNewsDialog(activity));
	}
}
