/*
 * Robolectric tests that drive the home screen ActivityMain through real clicks, key events and
 * activity results. Native graphics mode is on, so preview bitmaps hold real pixel colours. Each
 * test gets a fresh activity from setUp, with the shared static project and loading flag reset and
 * AsyncTask work run inline. The helpers save one-colour projects through the shared project list
 * so the recent slots have files and previews to show. The tests check which screen each button
 * starts, how results from those screens reset or keep the shared project, how recent slots fill
 * and open, the startup dialogs, and that back closes the screen.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityMainTest {
	private ActivityController<ActivityMain> controller;
	private ActivityMain main;

	@Before
	public void setUp() {
		// KDCollage.project is static, so without this a previous test's file name and favourite
		// flag would carry into this one; the helpers expect the activity started below to have
		// created it again.
		KDCollage.project = null;
		// Cleared so a value left by another test does not leak in; the recent-slot test checks it
		// is back to false after an open.
		ActivityMain.loading = false;
		// Runs every AsyncTask body on the calling thread, so background work started by a click
		// is done before the next line; anything it posts to the main thread still needs the
		// looper idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup() runs the lifecycle up to resume, and visible() attaches the window so the action
		// bar's views exist for clickMenu to find.
		controller = Robolectric.buildActivity(ActivityMain.class).setup().visible();
		main = controller.get();
		// Drains work posted during startup, such as the first-run dialogs, before a test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the action bar item that shows the word title, as the user does. */
	private void clickMenu(int title) {
		ArrayList<View> views = new ArrayList<View>();
		// Searches the whole decor view, action bar included, for views whose text matches the
		// title, and clicks the first match; if nothing matches, get(0) throws.
		main.getWindow().getDecorView().findViewsWithText(views, main.getString(title), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	/** A project of one colour saved by the project list into Recent or Favorites, with its preview. */
	private String addProject(int color, boolean favorite, long time) {
		// Replaces the shared project with a bare 300x200 page, discarding whatever the previous
		// call or test left in it.
		KDCollage.project.loadProject("<KDCollage><Settings><PageW>300</PageW><PageH>200</PageH></Settings></KDCollage>", -1, false);
		// Mode 0 with a colour, applied by update(), gives a solid preview whose centre pixel the
		// tests compare against the colour.
		KDCollage.project.background.fill.mode = 0;
		KDCollage.project.background.fill.color = color;
		KDCollage.project.background.update();
		// With a null path the project list picks the file name itself, so the path is read back
		// from project.fileName; the assert fails the test if saving fails.
		assertTrue(KDCollage.projectList.addProject(KDCollage.project, null, favorite, true));
		String path = KDCollage.project.fileName;
		// The modification time sets the order of the slots, newest last; with now - 60000 the red
		// project is a minute older than the blue one.
		new File(path).setLastModified(time);
		return path;
	}

	@Test
	public void collageButtonsStartTheirScreensAndOkOpensTheEditor() {
		// The first collage button must request the templates screen with request code 2.
		main.findViewById(R.id.buttonCollage1).performClick();
		ShadowActivity.IntentForResult templates = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActivityTemplates.class.getName(), templates.intent.getComponent().getClassName());
		assertEquals(2, templates.requestCode);
		// A file name and the modified flag are set first, so the checks after the OK result show
		// that a new collage clears both.
		KDCollage.project.fileName = "old.kdpr";
		KDCollage.project.modified = true;
		shadowOf(main).receiveResult(templates.intent, Activity.RESULT_OK, null);
		assertEquals(ActivityEditor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(KDCollage.project.fileName);
		assertFalse(KDCollage.project.modified);

		main.findViewById(R.id.buttonCollage2).performClick();
		ShadowActivity.IntentForResult projects = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActivityProjects.class.getName(), projects.intent.getComponent().getClassName());
		assertEquals(1, projects.requestCode);
		// Empties the record of started activities so the null check below proves that a cancelled
		// result starts nothing.
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(projects.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(main).receiveResult(projects.intent, Activity.RESULT_OK, null);
		assertEquals(ActivityEditor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recentSlotsShowTheNewestPreviewsAndOpenTheirProject() {
		long now = System.currentTimeMillis();
		String recent = addProject(Color.RED, false, now - 60000);
		String favorite = addProject(Color.BLUE, true, now);
		// The slots are refreshed by this pause/resume cycle, which picks up the two projects
		// saved after the activity started.
		controller.pause().resume();
		// Two projects fill the last two slots, the newest (the favourite) in the last one.
		int[] frames = { R.id.frame_last_project1, R.id.frame_last_project2, R.id.frame_last_project3, R.id.frame_last_project4 };
		// With two projects and four slots, slots 1 and 2 stay hidden while slot 3 shows the older
		// project and slot 4 the newer.
		int[] shown = { View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE };
		for (int i = 0; i < 4; i++)
			assertEquals(shown[i], main.findViewById(frames[i]).getVisibility());
		BitmapDrawable preview = (BitmapDrawable) ((android.widget.ImageView) main.findViewById(R.id.image_last_project4)).getDrawable();
		// A blue centre pixel proves slot 4 holds the newest project's preview.
		assertEquals(Color.BLUE, preview.getBitmap().getPixel(preview.getBitmap().getWidth() / 2, preview.getBitmap().getHeight() / 2));

		main.findViewById(R.id.frame_last_project4).performClick();
		// The load runs inline, but its result is posted to the main thread, so the looper must be
		// idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityEditor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(favorite, KDCollage.project.fileName);
		assertTrue(KDCollage.project.modeFavorite);
		assertFalse(ActivityMain.loading);
		// A project gone from disk does not open.
		new File(recent).delete();
		// Slot 3 still points at the red project whose file was just deleted, so the click shows
		// the no-load toast and starts nothing.
		main.findViewById(R.id.frame_last_project3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.msg_project_noload), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// With recents off, every slot is hidden.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("show_recents", false).commit();
		// The preference is written directly, and the resume below must read it and hide the slots
		// again.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 4; i++)
			assertEquals(View.INVISIBLE, main.findViewById(frames[i]).getVisibility());
	}

	// A collage made from a template after a favourite was open is no favourite until the user adds it.
	@Test
	public void newCollageAfterAFavouriteIsNoFavourite() {
		// Saved now, the favourite is the newest project and so lands in slot 4.
		addProject(Color.BLUE, true, System.currentTimeMillis());
		controller.pause().resume();
		main.findViewById(R.id.frame_last_project4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(KDCollage.project.modeFavorite);
		main.findViewById(R.id.buttonCollage1).performClick();
		// An OK result from the templates screen resets the project, as the first test shows.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ActivitySaver saver = Robolectric.buildActivity(ActivitySaver.class).setup().get();
		// The saver's favourite button must show saver_save_4_1, the text expected when the
		// project's favourite flag was cleared by the reset.
		assertEquals(saver.getString(R.string.saver_save_4_1), saver.favoriteButton.getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndSettingsOpensPreferences() {
		clickMenu(R.string.label_title_about);
		// Clicking the about entry must show the dialog registered under id 2, whose version line
		// is checked next.
		AlertDialog about = (AlertDialog) shadowOf(main).getDialogById(2);
		assertTrue(about.isShowing());
		assertEquals(main.getString(R.string.label_version) + ": 2.1", ((TextView) about.findViewById(R.id.textAppVersion)).getText().toString());
		about.dismiss();
		clickMenu(R.string.label_pref_title);
		assertEquals(ActivityPreferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlyTheFirstCountedRunShowsTheThanksDialog() {
		// The first run must show dialog 3 and store 1 as the run counter.
		assertTrue(shadowOf(main).getDialogById(3).isShowing());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("counter_run", 0));
		// A second instance reads the stored counter, raises it to 2 and must not show the dialog.
		ActivityMain second = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertNull(shadowOf(second).getDialogById(3));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("counter_run", 0));
	}

	@Test
	public void licenceAndSignatureDialogsOpenTheirMarketPageAndClose() {
		((AlertDialog) shadowOf(main).getDialogById(17)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://market.android.com/details?id=ru.dalvalia.android.collage", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
		// A new instance is built because the first one is already finishing.
		ActivityMain other = Robolectric.buildActivity(ActivityMain.class).setup().get();
		((AlertDialog) shadowOf(other).getDialogById(18)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://market.android.com/details?id=ru.dalvalia.android.collagefree", shadowOf(other).getNextStartedActivity().getDataString());
		assertTrue(other.isFinishing());
	}

	@Test
	public void backClosesTheHomeScreen() {
		// Activity handles back on the key-up that follows a tracked key-down, so both events are
		// dispatched.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
