/*
 * Robolectric tests that drive the editor through its canvas, popup menus and activity results,
 * then check the project's items, the request codes and the saved files. Each test loads the
 * template_004 fixture and starts an editor on it. Helpers tap at page fractions mapped through
 * project.itemRect, run the main looper so posted work is done, and answer started activities with
 * receiveResult. Native graphics mode gives real pixels in the project buffer, so some tests
 * compare bitmaps directly.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ru.dalvalia.android.collage.gallery.ActivityGallery;
import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.ProjectEditor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityEditorTest {
	private ProjectEditor project;
	private ActivityController<ActivityEditor> controller;
	private ActivityEditor editor;

	// template_004: a square page of four empty cells, three rows on the left half (0-2), the right half (3).
	@Before
	public void setUp() {
		// The project is loaded before the activity starts, and the test keeps its own reference
		// to check the items later.
		project = EditorFixture.load(R.raw.template_004);
		controller = EditorFixture.start();
		editor = controller.get();
	}

	/** Taps the canvas count times (2: a double tap) at page fraction u, v. */
	private void tap(float u, float v, int count) {
		// u and v are fractions of the drawn page, so a value below 0 or above 1 lands outside it.
		float x = project.itemRect.left + u * project.itemRect.width();
		float y = project.itemRect.top + v * project.itemRect.height();
		long t = SystemClock.uptimeMillis();
		// Each tap lasts 50 ms, and the next one starts 100 ms after the previous one.
		for (int i = 0; i < count; i++, t += 100) {
			editor.projectView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			editor.projectView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		// Moves the looper clock on by 500 ms, so that callbacks posted with a delay after the
		// taps have run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void back() {
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private IntentForResult started() {
		// Each call takes the next start off the shadow's queue, so two calls return two different
		// starts.
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	/** Tap on the cell at u, v: the gallery opens; it returns the photos. */
	private void pickPhotos(float u, float v, String... photos) {
		tap(u, v, 1);
		Intent request = started().intent;
		// Answers the gallery with the photo paths under ImagesList.
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("ImagesList", photos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void popupDisablesTheCanvasUntilATapClosesItAndDoubleTapOpensTheMenuOfTheSelection() throws Exception {
		editor.editButton1.performClick();
		assertTrue(editor.popup.isShowing());
		assertTrue(editor.editButton1.isSelected());
		assertFalse(editor.projectView.getEnabled());
		// While the popup is showing, the tap only closes it and selects nothing.
		tap(0.1f, 0.1f, 1);
		assertFalse(editor.popup.isShowing());
		assertFalse(editor.editButton1.isSelected());
		assertTrue(editor.projectView.getEnabled());
		// Nothing selected: the background menu.
		tap(0.5f, -0.03f, 2);
		assertSame(editor.editButton3, editor.popup.anchor);
		assertTrue(editor.popup.isShowing());
		// Clicking the anchor button again closes its popup.
		editor.editButton3.performClick();
		assertFalse(editor.popup.isShowing());
		// A picture: the item menu.
		pickPhotos(0.1f, 0.1f, EditorFixture.photo("a.png"));
		tap(0.1f, 0.1f, 2);
		assertSame(editor.editButton2, editor.popup.anchor);
		assertTrue(editor.popup.isShowing());
	}

	@Test
	public void addBackgroundAndEffectsPositionsReachTheirActions() {
		// Add-menu row 0 starts the text screen with request 2, and row 1 starts the stamp screen
		// with request 4.
		int[] request = {2, 4};
		Class<?>[] screen = {ActivityEditText.class, ActivityStamps.class};
		for (int i = 0; i < 2; i++) {
			editor.editButton1.performClick();
			EditorFixture.tapItem(i);
			IntentForResult next = started();
			assertEquals(request[i], next.requestCode);
			assertEquals(screen[i].getName(), next.intent.getComponent().getClassName());
		}
		// Colour, gradient, pattern: the background panel in that mode; photo: the gallery for one picture.
		for (int i = 0; i < 4; i++) {
			editor.editButton3.performClick();
			EditorFixture.tapItem(i);
			// Background rows 0 to 2 put the editor in editMode 0, and back leaves that mode. Row
			// 3 starts the gallery, which is checked after the loop.
			if (i < 3) {
				assertEquals(0, editor.editMode);
				back();
			}
		}
		IntentForResult next = started();
		assertEquals(6, next.requestCode);
		assertEquals(ActivityGallery.class.getName(), next.intent.getComponent().getClassName());
		// A background takes a single photo.
		assertEquals(1, next.intent.getIntExtra("MaxCount", 0));
		// Shadow, borders, corners.
		int[] mode = {5, 7, 6};
		for (int i = 0; i < 3; i++) {
			editor.editButton4.performClick();
			EditorFixture.tapItem(i);
			assertEquals(mode[i], editor.editMode);
			back();
			// Back closes the panel and editMode returns to -1.
			assertEquals(-1, editor.editMode);
		}
	}

	@Test
	public void itemMenuRotatesResetsBringsToFrontAndOpensEditorsOfTheSelection() throws Exception {
		// With nothing selected, the item button opens no popup.
		editor.editButton2.performClick();
		assertFalse(editor.popup.isShowing());
		pickPhotos(0.1f, 0.1f, EditorFixture.photo("a.png"));
		BitmapItem picture = (BitmapItem) project.getSelectedItem();
		editor.editButton2.performClick();
		EditorFixture.tapItem(1);
		// On a picture, row 1 turns it by 90 degrees and row 3 turns it back to 0.
		assertEquals(90f, picture.rotation, 0.01f);
		editor.editButton2.performClick();
		EditorFixture.tapItem(3);
		assertEquals(0f, picture.rotation, 0.01f);
		editor.editButton2.performClick();
		EditorFixture.tapItem(2);
		assertEquals(2, editor.editMode);
		back();
		// A text made by the text screen: edit starts it again in change mode, style opens the styles.
		editor.editButton1.performClick();
		EditorFixture.tapItem(0);
		shadowOf(editor).receiveResult(started().intent, Activity.RESULT_OK, new Intent().putExtra("Text", "Hi"));
		CollageItem text = project.getSelectedItem();
		// Row 0 of the add menu yields a type 3 item; row 1 yields type 4, checked below.
		assertEquals(3, text.type);
		editor.editButton2.performClick();
		EditorFixture.tapItem(0);
		IntentForResult next = started();
		assertEquals(2, next.requestCode);
		// CHANGE marks the start as an edit of the selected text rather than a new one.
		assertTrue(next.intent.getBooleanExtra("CHANGE", false));
		editor.editButton2.performClick();
		EditorFixture.tapItem(1);
		assertEquals(3, editor.editMode);
		back();
		// A stamp on top; bring the text to the front again.
		editor.editButton1.performClick();
		EditorFixture.tapItem(1);
		shadowOf(editor).receiveResult(started().intent, Activity.RESULT_OK, new Intent().putExtra("Text", "A"));
		assertEquals(4, project.getSelectedItem().type);
		editor.editButton2.performClick();
		EditorFixture.tapItem(0);
		next = started();
		assertEquals(4, next.requestCode);
		assertTrue(next.intent.getBooleanExtra("CHANGE", false));
		// The text lies under the stamp: select it directly.
		project.selectItem(text);
		editor.editButton2.performClick();
		EditorFixture.tapItem(2);
		// Row 2 of the text menu moves the text to the end of the item list, where the front item
		// sits.
		assertSame(text, project.pages.items.lastElement());
	}

	/** Adds a text (row 0 of the add menu) or a stamp (row 1) as its screen returns it. */
	private CollageItem add(int row, String text) {
		editor.editButton1.performClick();
		EditorFixture.tapItem(row);
		shadowOf(editor).receiveResult(started().intent, Activity.RESULT_OK, new Intent().putExtra("Text", text));
		return project.getSelectedItem();
	}

	// The canvas shows the text in front of the stamp as soon as the row is tapped.
	@Test
	public void bringToFrontShowsOnTheCanvasAtOnce() {
		CollageItem text = add(0, "HHHH");
		add(1, "A");
		project.selectItem(text);
		// The buffer is redrawn in place, so the earlier pixels must be copied first.
		Bitmap before = project.buffer.copy(Bitmap.Config.ARGB_8888, false);
		editor.editButton2.performClick();
		EditorFixture.tapItem(2);
		// The buffer changed without an explicit redraw, and a full redraw gives the same pixels,
		// so the canvas was up to date at once.
		assertFalse(before.sameAs(project.buffer));
		Bitmap shown = project.buffer.copy(Bitmap.Config.ARGB_8888, false);
		project.redraw();
		assertTrue(shown.sameAs(project.buffer));
	}

	// Reset after a zoom shows the text at the size it was added at.
	@Test
	public void resetGivesAZoomedTextItsFirstSize() {
		add(0, "Hi");
		Bitmap added = project.buffer.copy(Bitmap.Config.ARGB_8888, false);
		editor.editButton2.performClick();
		// Row 3 of the text menu opens the panel with the zoom button; row 4 below is the reset.
		EditorFixture.tapItem(3);
		for (int i = 0; i < 3; i++)
			editor.moveRotatePanel.zoom1Button.performClick();
		EditorFixture.clickAction(editor, R.string.action_text_done);
		assertFalse(added.sameAs(project.buffer));
		editor.editButton2.performClick();
		EditorFixture.tapItem(4);
		// Pixel-equal to the buffer right after adding, so the reset also draws the text at its
		// first size.
		assertTrue(added.sameAs(project.buffer));
	}

	@Test
	public void tappedEmptyCellTakesThePickedPhotosAndACancelledPickRemovesIt() throws Exception {
		String a = EditorFixture.photo("a.png"), b = EditorFixture.photo("b.png");
		tap(0.75f, 0.5f, 1);
		IntentForResult next = started();
		// The empty cell tapped asks the gallery, with request 5, for up to four photos.
		assertEquals(5, next.requestCode);
		assertEquals(4, next.intent.getIntExtra("MaxCount", 0));
		// The gallery's paths (a file uri from the media store, a copied local file).
		shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("ImagesList", new String[] {"file://" + a, b}));
		shadowOf(Looper.getMainLooper()).idle();
		// The first into the tapped cell, the next into the first empty one.
		assertEquals(a, ((BitmapItem) project.pages.getItem(3)).bitmapCache.path);
		assertEquals(b, ((BitmapItem) project.pages.getItem(0)).bitmapCache.path);
		assertFalse(project.pages.getItem(0).isEmpty());
		assertTrue(project.pages.getItem(1).isEmpty());
		assertTrue(project.modified);
		// With the system picker set: the uri it returns fills the cell; a cancelled pick removes the cell.
		PreferenceManager.getDefaultSharedPreferences(editor).edit().putString("gallery_type", "system").commit();
		// The pause and resume let the editor take up the changed gallery setting before the next
		// tap.
		controller.pause().resume();
		tap(0.25f, 0.5f, 1);
		next = started();
		// The system picker uses request 7 and returns one uri as the result's data.
		assertEquals(7, next.requestCode);
		shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(b))));
		assertFalse(project.pages.getItem(1).isEmpty());
		// Cell 2 is the bottom row on the left, hit at v 0.9. A cancelled pick takes it off the
		// page, leaving three items.
		CollageItem last = project.pages.getItem(2);
		tap(0.25f, 0.9f, 1);
		shadowOf(editor).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
		assertFalse(project.pages.items.contains(last));
		assertEquals(3, project.pages.items.size());
	}

	@Test
	public void backSavesTheCollageWithItsPreviewToRecentAndCloses() throws Exception {
		pickPhotos(0.1f, 0.1f, EditorFixture.photo("a.png"));
		// Back first closes an open popup only.
		editor.editButton4.performClick();
		back();
		assertFalse(editor.popup.isShowing());
		assertFalse(editor.isFinishing());
		back();
		assertTrue(editor.isFinishing());
		// The saved project is first in the recent list, in a Recent folder under the app's own
		// folder.
		String file = KDCollage.projectList.recentProjects.firstElement();
		assertEquals("Recent", new File(file).getParentFile().getName());
		assertEquals("KD Collage", new File(file).getParentFile().getParentFile().getName());
		// The preview sits next to the project file with a .preview suffix and must decode as an
		// image.
		assertTrue(new File(file + ".preview").length() > 0);
		ProjectEditor copy = new ProjectEditor(RuntimeEnvironment.getApplication(), null);
		// A fresh ProjectEditor reads back all four cells and the photo's bitmap from the saved
		// file.
		assertTrue(copy.loadFromFile(null, file, false));
		assertEquals(4, copy.pages.items.size());
		assertNotNull(((BitmapItem) copy.pages.getItem(0)).bitmapCache.bitmap);
		assertNotNull(android.graphics.BitmapFactory.decodeFile(file + ".preview"));
	}

	@Test
	public void saveActionOpensTheSaver() {
		EditorFixture.clickAction(editor, R.string.btn_edit_4);
		assertEquals(ActivitySaver.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreatedEditorKeepsTheCollageAlsoAfterTheProcessDied() throws Exception {
		String a = EditorFixture.photo("a.png");
		pickPhotos(0.1f, 0.1f, a);
		// A plain recreate keeps the very same project object.
		controller.recreate();
		editor = controller.get();
		assertSame(project, editor.projectView.project);
		assertEquals(a, ((BitmapItem) project.pages.getItem(0)).bitmapCache.path);
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// Clearing the static project stands for the process dying, so the new editor must rebuild
		// the collage from the saved Bundle alone.
		KDCollage.project = null;
		editor = Robolectric.buildActivity(ActivityEditor.class).setup(state).get();
		ProjectEditor restored = editor.projectView.project;
		assertEquals(4, restored.pages.items.size());
		assertEquals(a, ((BitmapItem) restored.pages.getItem(0)).bitmapCache.path);
		// The restored project stays modified and keeps the photo's cell selected.
		assertTrue(restored.modified);
		assertSame(restored.pages.getItem(0), restored.getSelectedItem());
	}

	@Test
	public void upSavesTheCollageAsBackDoes() throws Exception {
		pickPhotos(0.1f, 0.1f, EditorFixture.photo("a.png"));
		shadowOf(editor).clickMenuItem(android.R.id.home);
		assertTrue(editor.isFinishing());
		// Up leaves exactly one project in the recent list, as back does.
		assertEquals(1, KDCollage.projectList.recentProjects.size());
	}
}
