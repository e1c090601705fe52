/*
 * Robolectric tests of the save screen over a red 300 x 200 page. They cover each quality row
 * writing a picture file into the "KD Collage" folder, sharing through the chooser, setting the
 * wallpaper, moving the project in and out of Favorites, and the licence dialog. setUp clears
 * KDCollage.project and builds ActivityMain before calling loadProject; building ActivityMain is
 * what gives KDCollage.project a value again. The helpers pick a dialog row, find the written file
 * from the last toast, and read the JPEG quantization table back from disk.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ru.dalvalia.android.utils.AppConsts;
import ru.dalvalia.android.utils.market.LicenseChecker;

/**
 * Native graphics mode gives real pixels and real encoders, so the decoded sizes, the quantization
 * value and the centre pixel colour can all be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitySaverTest {
	private ActivityController<ActivitySaver> controller;
	private ActivitySaver saver;
	private File folder;

	@Before
	public void setUp() {
		// Drops any project left by an earlier test; ActivityMain, built two lines down, creates
		// the project that loadProject then fills.
		KDCollage.project = null;
		// AsyncTasks run on the calling thread at once, so a save or a wallpaper task has finished
		// by the time the click or idle() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The JPEG quality is stored before the saver is built, so the saver starts with quality
		// 10, which the quantization check depends on.
		PreferenceManager.getDefaultSharedPreferences(Robolectric.buildActivity(ActivityMain.class).setup().get())
				.edit().putString("quality_jpeg", "10").commit();
		// A red 3:2 page, as the editor leaves it when it opens the saver.
		KDCollage.project.loadProject("<KDCollage><Settings><PageW>300</PageW><PageH>200</PageH></Settings></KDCollage>", -1, false);
		// Fill mode 0 is a single colour; the wallpaper test looks for this red at the centre of
		// the picture.
		KDCollage.project.background.fill.mode = 0;
		KDCollage.project.background.fill.color = Color.RED;
		// setup() runs create, start and resume, so the buttons, dialogs and preferences are
		// ready.
		controller = Robolectric.buildActivity(ActivitySaver.class).setup();
		saver = controller.get();
		// Saves go into this folder, and its Share and Favorites subfolders sit under it.
		folder = new File(Environment.getExternalStorageDirectory(), "KD Collage");
	}

	private static void idle() {
		// Runs the messages posted on the main looper, such as dialog clicks, task results and
		// toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of quality dialog id; returns the size the row shows. */
	private String pick(int id, int row) {
		saver.showDialog(id);
		// The dialog just shown is the latest one, so its list holds the rows of dialog id.
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// A fresh row view is built only to read the size text it displays, before the click
		// closes the dialog.
		String size = ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.saverItemTitle3)).getText().toString();
		// Position and id are both the row index.
		list.performItemClick(null, row, row);
		idle();
		return size;
	}

	/** The file the last toast names, in dir. */
	private static File saved(File dir) {
		String text = ShadowToast.getTextOfLatestToast().toString();
		// Takes whatever follows the last separator in the toast; with no separator, lastIndexOf
		// gives -1 and the whole text is used.
		return new File(dir, text.substring(text.lastIndexOf(File.separator) + 1));
	}

	/** The first value of the JPEG's first quantization table (80 at quality 10). */
	private static int quantization(File file) throws Exception {
		byte[] data = new byte[(int) file.length()];
		FileInputStream is = new FileInputStream(file);
		// A single read is used to fill the buffer.
		is.read(data);
		is.close();
		// Searches for the JPEG DQT marker FF DB; after the two marker bytes, two length bytes and
		// one precision/table-id byte, the first table value sits at i + 5. The loop bound keeps i
		// + 5 inside the array.
		for (int i = 0; i < data.length - 5; i++)
			if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFF) == 0xDB)
				return data[i + 5] & 0xFF;
		// -1 means no quantization table was found.
		return -1;
	}

	@Test
	public void eachSizeWritesAFileOfItsComputedSizeInTheFormatAndQualitySet() throws Exception {
		// Rows 0, 1 and 2 are checked against size levels 0, 1 and 3.
		byte[] levels = { 0, 1, 3 };
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the header, which fills outWidth, outHeight and outMimeType without loading
		// any pixels.
		options.inJustDecodeBounds = true;
		for (int row = 0; row < 3; row++) {
			String shown = pick(1, row);
			File file = saved(folder);
			// No image_format has been stored yet, so the default format is JPEG.
			assertTrue(file.getName().endsWith("-kdcollage.jpg"));
			BitmapFactory.decodeFile(file.getPath(), options);
			Point size = KDCollage.controller.computeSize(levels[row]);
			assertEquals(size.x + "x" + size.y, shown);
			assertEquals("image/jpeg", options.outMimeType);
			assertEquals(size.x, options.outWidth);
			assertEquals(size.y, options.outHeight);
			assertEquals(80, quantization(file));
			// Removes each file before the next row writes its own.
			file.delete();
		}
		// PNG by the format setting, read again when the screen resumes.
		PreferenceManager.getDefaultSharedPreferences(saver).edit().putString("image_format", "PNG").commit();
		controller.pause().resume();
		pick(1, 0);
		File file = saved(folder);
		assertTrue(file.getName().endsWith("-kdcollage.png"));
		BitmapFactory.decodeFile(file.getPath(), options);
		assertEquals("image/png", options.outMimeType);
		// Only the width of the PNG is compared with size level 0.
		assertEquals(KDCollage.controller.computeSize((byte) 0).x, options.outWidth);
	}

	@Test
	public void shareWritesIntoShareAndStartsTheChooserWithTheFile() {
		// With share set, a pick in dialog 2 writes the file and starts the chooser instead of
		// only saving it.
		saver.share = true;
		pick(2, 0);
		Intent chooser = shadowOf(saver).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The EXTRA_STREAM Uri carries the file path, so its path is read back as a File.
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(folder, "Share"), file.getParentFile());
		assertTrue(file.length() > 0);
	}

	/** Robolectric's own WallpaperManager shadow needs a class SDK 35 lacks; this one keeps the bitmap set. */
	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		/**
		 * Static, so the test can read the bitmap after the saver's call; the copy keeps the
		 * pixels even if the caller later changes its own bitmap.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
			wallpaper = bitmap.copy(bitmap.getConfig(), false);
			// Returns a non-zero id, as the platform method does on success.
			return 1;
		}
	}

	@Test
	@Config(shadows = WallpaperShadow.class)
	public void wallpaperIsSetFromTheRenderedCollage() {
		saver.saveAsWallpaper();
		idle();
		assertEquals(saver.getString(R.string.msg_saving_wallpaper_complete), ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = WallpaperShadow.wallpaper;
		// The screen's longer side is at most 640, so the wallpaper takes size 0.
		Point size = KDCollage.controller.computeSize((byte) 0);
		assertEquals(size.x, wallpaper.getWidth());
		assertEquals(size.y, wallpaper.getHeight());
		// The centre pixel must be the red fill set in setUp.
		assertEquals(Color.RED, wallpaper.getPixel(size.x / 2, size.y / 2));
		// Without a context nothing is set, and the toast says so.
		AppConsts.mainActivity = null;
		saver.saveAsWallpaper();
		idle();
		assertEquals(saver.getString(R.string.msg_saving_wallpaper_error), ShadowToast.getTextOfLatestToast());
	}

	// Past the licence check (the test's own call): the wallpaper button after a share sets the wallpaper.
	@Test
	@Config(shadows = WallpaperShadow.class)
	public void wallpaperAfterAShareSetsTheWallpaper() {
		// A static flag; the finally block puts it back to false, since the licence test expects
		// it unlicensed.
		LicenseChecker.licensed = true;
		try {
			// The share button leads to dialog 2, where row 0 writes the file and opens the
			// chooser.
			saver.saveButton2.performClick();
			pick(2, 0);
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(saver).getNextStartedActivity().getAction());
			saver.saveButton3.performClick();
			idle();
			assertEquals(saver.getString(R.string.msg_saving_wallpaper_complete), ShadowToast.getTextOfLatestToast());
			// No second chooser is started, so the share mode does not carry over to the wallpaper
			// button.
			assertNull(shadowOf(saver).getNextStartedActivity());
		} finally {
			LicenseChecker.licensed = false;
		}
	}

	@Test
	public void addAndRemoveFavoritesMoveTheProjectBetweenTheFolders() {
		// The editor has saved the project into Recent.
		assertTrue(KDCollage.projectList.addProject(KDCollage.project, null, false, false));
		File recent = new File(KDCollage.project.fileName);
		File favorite = new File(new File(folder, "Favorites"), recent.getName());
		// The first click moves the file from Recent to Favorites and updates the project's
		// fileName and the button's label.
		saver.onSaveClick();
		assertFalse(recent.exists());
		assertTrue(favorite.exists());
		assertEquals(favorite.getPath(), KDCollage.project.fileName);
		assertEquals(saver.getString(R.string.saver_save_4_2), saver.favoriteButton.getText().toString());

		// A second click asks first; dialog 4 is the confirmation, and its positive button removes
		// the favourite.
		saver.onSaveClick();
		((AlertDialog) shadowOf(saver).getDialogById(4)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(favorite.exists());
		assertFalse(KDCollage.projectList.favoriteProjects.contains(favorite.getPath()));
		assertFalse(KDCollage.project.modeFavorite);
		assertEquals(saver.getString(R.string.saver_save_4_1), saver.favoriteButton.getText().toString());
	}

	@Test
	public void unlicensedEveryButtonShowsDialog17WhoseCancelClosesTheScreen() {
		assertFalse(LicenseChecker.licensed);
		// Each of the four buttons, clicked while unlicensed, shows dialog 17. It is dismissed
		// each time so that the next isShowing check reflects the next click.
		for (Button button : new Button[] { saver.saveButton1, saver.saveButton2, saver.saveButton3, saver.favoriteButton }) {
			button.performClick();
			assertTrue(shadowOf(saver).getDialogById(17).isShowing());
			shadowOf(saver).getDialogById(17).dismiss();
		}
		// Neither quality dialog was ever created.
		assertNull(shadowOf(saver).getDialogById(1));
		assertNull(shadowOf(saver).getDialogById(3));
		// Shown again because the loop dismissed it; its negative button finishes the screen.
		saver.showDialog(17);
		((AlertDialog) shadowOf(saver).getDialogById(17)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(saver.isFinishing());
	}
}
