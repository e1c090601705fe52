/*
 * Robolectric tests of ActivityProjects, the screen that shows saved projects in a Recent tab and
 * a Favorites tab. Each test reaches it as the app does: the home screen's second button requests
 * it, and its intent builds the activity. Projects are saved under "KD Collage" on external
 * storage with set ages, so grid order and thumbnail colours can be predicted. Helpers select a
 * tab and read the colours in its grid, or long-press an item and pick a row of its action dialog.
 * The tests cover ordering, the empty label, opening, moving, deleting, duplicating, and a file
 * that fails to load.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityProjectsTest {
	private ActivityController<ActivityMain> home;
	private File root;
	private Intent request;
	private ActivityProjects activity;

	@Before
	public void setUp() {
		// The static project is cleared so state from earlier tests does not leak in, and
		// AsyncTask work runs inline so loads finish within the click.
		KDCollage.project = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The home screen is built first, because save() needs the shared project, which exists
		// once it has started.
		home = Robolectric.buildActivity(ActivityMain.class).setup();
		// The directory where the tests look for the saved files.
		root = new File(Environment.getExternalStorageDirectory(), "KD Collage");
	}

	/** A one-colour collage the editor model saves into Recent or Favorites as name, age minutes old. */
	private String save(String name, int color, boolean favorite, int age) {
		KDCollage.project.loadProject("<KDCollage><Settings><PageW>300</PageW><PageH>200</PageH></Settings></KDCollage>", -1, false);
		KDCollage.project.background.fill.mode = 0;
		KDCollage.project.background.fill.color = color;
		KDCollage.project.background.update();
		// The path is read back from fileName afterwards, because the project list settles the
		// final location; favourites end up in root/Favorites, where the duplicate test counts
		// them.
		assertTrue(KDCollage.projectList.addProject(KDCollage.project, root + "/x/" + name + ".kdpr", favorite, true));
		// Dates the file age minutes back, so age 30 is 1,800,000 ms before now; the L suffix
		// keeps the product in long.
		new File(KDCollage.project.fileName).setLastModified(System.currentTimeMillis() - age * 60000L);
		return KDCollage.project.fileName;
	}

	/** The home screen refreshes its list and its second button opens the projects screen. */
	private void open() {
		// The pause/resume makes the home screen re-read its list before the button opens the
		// projects screen.
		home.pause().resume();
		home.get().secondCollageButton.performClick();
		// The request intent is kept so a result can later be fed back to the home screen.
		request = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		activity = Robolectric.buildActivity(ActivityProjects.class, request).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of tab's page (the support library wraps it in a frame). */
	private View page(int tab) {
		// Selecting the tab makes the pager create that page's fragment, which the pager adapter
		// tags as "android:switcher:<pager id>:<position>".
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(tab));
		idle();
		return ((ViewGroup) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView()).getChildAt(0);
	}

	/** Colours of the thumbnails of tab's grid, in order. */
	private String thumbs(int tab) {
		GridView grid = (GridView) page(tab);
		StringBuilder colors = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid cell is a LinearLayout whose first child is the thumbnail.
			ImageView thumb = (ImageView) ((LinearLayout) grid.getAdapter().getView(i, null, grid)).getChildAt(0);
			// The thumbnail is fitted to the 3:2 page.
			assertTrue(thumb.getLayoutParams().width > thumb.getLayoutParams().height);
			Bitmap preview = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
			// Records the centre pixel in hex; the colours are joined by spaces and the trailing
			// space is trimmed, so an empty grid gives "".
			colors.append(Integer.toHexString(preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2))).append(' ');
		}
		return colors.toString().trim();
	}

	/** Long-presses position on tab's grid and picks row of the action dialog; returns the row's title. */
	private String action(int tab, int position, int row) {
		GridView grid = (GridView) page(tab);
		// Calls the listener directly with a null view to open the action dialog registered under
		// id 2.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, tab);
		ListView rows = ((AlertDialog) shadowOf(activity).getDialogById(2)).getListView();
		// The row's title is read before the click, which may close the dialog.
		String title = ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.list_item_text)).getText().toString();
		rows.performItemClick(null, row, row);
		idle();
		return title;
	}

	private static String hex(int color) {
		return Integer.toHexString(color);
	}

	@Test
	public void tabsShowTheirPreviewsNewestFirstOrTheEmptyLabel() {
		save("a", Color.RED, false, 30);
		save("b", Color.GREEN, false, 10);
		open();
		// The project saved 10 minutes ago (green) must come before the one saved 30 minutes ago
		// (red).
		assertEquals(hex(Color.GREEN) + " " + hex(Color.RED), thumbs(0));
		// An empty tab shows a text label as its page's first child instead of a grid.
		assertEquals(activity.getString(R.string.label_empty_projects), ((TextView) ((ViewGroup) page(1)).getChildAt(0)).getText().toString());
		save("c", Color.BLUE, true, 20);
		save("d", Color.YELLOW, true, 5);
		open();
		// Once favourites exist, the second tab must be titled label_favorites_group_2.
		assertEquals(activity.getString(R.string.label_favorites_group_2), activity.getSupportActionBar().getTabAt(1).getText());
		assertEquals(hex(Color.YELLOW) + " " + hex(Color.BLUE), thumbs(1));
		// The menu key shows the hint.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(activity.getString(R.string.msg_projects_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappedProjectLoadsIntoTheEditorAndHomeOpensIt() {
		String older = save("a", Color.RED, false, 30);
		save("b", Color.GREEN, false, 10);
		// The colour is changed after saving, so seeing red later proves the project was loaded
		// from its file and not kept in memory.
		KDCollage.project.background.fill.color = Color.BLACK;
		open();
		((GridView) page(0)).performItemClick(null, 1, 0);
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(older, KDCollage.project.fileName);
		assertEquals(Color.RED, KDCollage.project.background.fill.color);
		assertFalse(KDCollage.project.modeFavorite);
		// Passing the stored request back as OK makes the home screen start the editor.
		shadowOf(home.get()).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(ActivityEditor.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		// The action dialog's open row loads a favourite as one.
		String favorite = save("c", Color.BLUE, true, 20);
		open();
		// On the Favorites tab, row 1 of the action dialog opens the project.
		action(1, 0, 1);
		assertEquals(favorite, KDCollage.project.fileName);
		assertTrue(KDCollage.project.modeFavorite);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void moveGoesToFavoritesAndBack() {
		String recent = save("a", Color.RED, false, 30);
		save("b", Color.GREEN, false, 10);
		open();
		// Row 0 on the Recent tab moves the project, and the project file and its .preview file
		// must both move.
		assertEquals(activity.getString(R.string.menu_item_project1), action(0, 1, 0));
		File moved = new File(root, "Favorites/a.kdpr");
		assertTrue(moved.exists() && new File(moved + ".preview").exists());
		assertFalse(new File(recent).exists() || new File(recent + ".preview").exists());
		assertEquals(hex(Color.GREEN), thumbs(0));
		assertEquals(hex(Color.RED), thumbs(1));
		// On Favorites, row 0 has a different title and moves the project back to its old path.
		assertEquals(activity.getString(R.string.menu_item_project5), action(1, 0, 0));
		assertTrue(new File(recent).exists() && new File(recent + ".preview").exists());
		assertEquals(activity.getString(R.string.label_empty_projects), ((TextView) ((ViewGroup) page(1)).getChildAt(0)).getText().toString());
		// A project gone from disk does not move.
		new File(recent).delete();
		// Position 1 on Recent is again the red project, whose file was just deleted, so the move
		// fails with a toast.
		action(0, 1, 0);
		assertEquals(activity.getString(R.string.err_move_project), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAsksThenRemovesTheFilesAndTheThumbnail() {
		String recent = save("a", Color.RED, false, 30);
		save("b", Color.GREEN, false, 10);
		open();
		// Row 2 only asks for confirmation, so the file stays until the positive button of dialog
		// 3 is clicked.
		action(0, 1, 2);
		assertTrue(new File(recent).exists());
		((AlertDialog) shadowOf(activity).getDialogById(3)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(recent).exists() || new File(recent + ".preview").exists());
		assertEquals(hex(Color.GREEN), thumbs(0));
	}

	@Test
	public void duplicateCopiesTheProjectBesideIt() {
		save("c", Color.BLUE, true, 20);
		open();
		// Row 3 duplicates the project, leaving Favorites with two projects and their previews,
		// which makes four files.
		action(1, 0, 3);
		String[] files = new File(root, "Favorites").list();
		assertEquals(4, files.length);
		assertEquals(hex(Color.BLUE) + " " + hex(Color.BLUE), thumbs(1));
	}

	@Test
	public void projectThatDoesNotLoadShowsTheErrorAndStays() throws Exception {
		String path = save("a", Color.RED, false, 30);
		// The file is overwritten with truncated XML so that loading it fails.
		FileWriter out = new FileWriter(path);
		out.write("<KDCollage>");
		out.close();
		open();
		((GridView) page(0)).performItemClick(null, 0, 0);
		idle();
		assertEquals(activity.getString(R.string.msg_project_noload), ShadowToast.getTextOfLatestToast());
		// A failed load must leave the screen open, with no result set.
		assertFalse(activity.isFinishing());
	}
}
