/*
 * Robolectric tests of the template picker, opened the way the home screen opens it, for a result,
 * from ActivityMain's first button. They check tab and page counts, the new badges controlled by
 * the first_run2.1 and counter_run2.1 preferences, and a tapped template loaded into
 * KDCollage.project with RESULT_OK. They also check the error toast for a template that does not
 * load and the tab restored on the next opening. open() stores the request intent so a test can
 * hand the result back to ActivityMain.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.collage.templates.TemplateCatalog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTemplatesTest {
	private ActivityMain main;
	/**
	 * The intent the last open() captured; receiveResult needs it to match the request.
	 */
	private Intent request;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		KDCollage.project = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(main);
	}

	/** The home screen's first button opens the templates screen. */
	private ActivityTemplates open() {
		main.firstCollageButton.performClick();
		// The picker is started for a result, so the intent is taken from the for-result queue.
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityTemplates activity = Robolectric.buildActivity(ActivityTemplates.class, request).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GridView page(ActivityTemplates activity, int group) {
		// Selecting a tab moves the pager; idle() lets its fragment be created.
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(group));
		idle();
		// The support library wraps each fragment's view in a frame.
		return (GridView) ((ViewGroup) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_templates + ":" + group).getView()).getChildAt(0);
	}

	private static int badge(GridView grid, int position) {
		// A freshly built row view, so the badge reflects the preferences at the time of the call.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.ImageViewTemplateNew1).getVisibility();
	}

	@Test
	public void tabsShowTheGroupsAndNewBadgesWhileTheAppIsNew() {
		ActivityTemplates activity = open();
		ActionBar bar = activity.getSupportActionBar();
		// The number of templates in each of the four tabs, in tab order.
		int[] counts = {36, 21, 21, 9};
		assertEquals(4, bar.getTabCount());
		for (int i = 0; i < 4; i++)
			assertEquals(counts[i], page(activity, i).getAdapter().getCount());
		assertEquals(activity.getString(R.string.label_templates_group4), bar.getTabAt(3).getText());
		// Group 4: templates 6-8 are flagged new, 0-5 are not.
		assertEquals(View.VISIBLE, badge(page(activity, 3), 6));
		assertEquals(View.INVISIBLE, badge(page(activity, 3), 0));
		// Five days after the first run the badges stay until the fourth opening.
		prefs.edit().putLong("first_run2.1", System.currentTimeMillis() - 5 * 86400000L)
				.putLong("counter_run2.1", 2).commit();
		// The two opens here differ only in how many times the screen has been opened, so the
		// badge turns off between them.
		assertEquals(View.VISIBLE, badge(page(open(), 3), 6));
		assertEquals(View.INVISIBLE, badge(page(open(), 3), 6));
	}

	@Test
	public void tappedTemplateLoadsItsCellsAtTheRatioSettingAndHomeOpensTheEditor() {
		// Ratio setting "2" is the one that gives the 3:2 page checked below.
		prefs.edit().putString("ratio_collage", "2").commit();
		ActivityTemplates activity = open();
		// Simple, position 1: template_042, two halves side by side.
		page(activity, 0).performItemClick(null, 1, 1);
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ProjectEditor editor = KDCollage.project;
		// One item for each of the template's two cells.
		assertEquals(2, editor.pages.items.size());
		assertEquals(1.5f, (float) editor.width / editor.height, 0.02f);
		BitmapItem cell = (BitmapItem) editor.pages.getItem(1);
		// Four (u, v) corners of the second cell: u runs from 0.5 to 1 over the full height, so it
		// is the right half.
		assertArrayEquals(new float[] {0.5f, 0, 1, 0, 1, 1, 0.5f, 1}, cell.texCoords, 0.0001f);
		assertTrue(cell.isEmpty());
		// Handing RESULT_OK back to the home screen makes it start the editor.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(ActivityEditor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void templateThatDoesNotLoadShowsTheErrorAndStays() {
		ActivityTemplates activity = open();
		// The overridden loader hands back a raw resource that is not a template, so the loading
		// fails.
		activity.loader = new TemplateCatalog(activity) {
			@Override
			public int getTemplateRes(int groupIndex, int templateIndex) {
				return R.raw.info;
			}
		};
		page(activity, 0).performItemClick(null, 0, 0);
		idle();
		assertEquals(activity.getString(R.string.err_template_noload), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void lastPageShownIsRestoredOnTheNextOpening() {
		ActivityTemplates first = open();
		page(first, 2);
		// Back stores the page being shown; the next opening restores it on both the pager and the
		// action bar tabs.
		first.onBackPressed();
		assertTrue(first.isFinishing());
		ActivityTemplates second = open();
		assertEquals(2, second.pager.getCurrentItem());
		assertEquals(2, second.getSupportActionBar().getSelectedNavigationIndex());
	}
}
