/*
 * Robolectric tests of the editor's bottom panels, driven through the popup menus, action bar and
 * touch events on template_042. Every panel is checked with cancelRestoresDoneKeeps: Cancel must
 * bring the old value back, and Done must keep the new one. editMode -1 means no panel is open.
 * Other checks cover gallery picks, results from other screens, Home and Back cancelling,
 * recreation of the activity with a panel open, and a delayed pattern task.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.FrameCollageItem;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.utils.PhotoItem;

/** The editor's eight bottom panels, driven as the user drives them, on the two-halves template. */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {
	private ProjectEditor project;
	private ActivityController<ActivityEditor> controller;
	private ActivityEditor editor;

	@Before
	public void setUp() {
		// Loads the two-halves template into KDCollage.project before the editor starts, so the
		// editor opens on it.
		project = EditorFixture.load(R.raw.template_042);
		controller = EditorFixture.start();
		editor = controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the button's popup, then taps the item at position.
	 */
	private void menu(View button, int position) {
		button.performClick();
		EditorFixture.tapItem(position);
	}

	/** A finger tap on the middle of item. */
	private void tap(CollageItem item) {
		// Converts page units to view pixels with one scale for both axes, then offsets by
		// itemRect. For example, a 600-pixel itemRect on a 1500-unit page gives k = 0.4.
		float k = (float) project.itemRect.width() / project.width;
		float x = project.itemRect.left + item.position[0] * k, y = project.itemRect.top + item.position[1] * k;
		long t = SystemClock.uptimeMillis();
		editor.projectView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		editor.projectView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Moves the looper clock 500 ms ahead so that delayed messages from the touch handling
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Puts a photo into cell index of the template. */
	private BitmapItem photo(int index) throws Exception {
		BitmapItem cell = (BitmapItem) project.pages.getItem(index);
		// The picture is loaded from disk, then the cell is told it has an image, and its bounds
		// are reset to fit that image.
		cell.bitmapCache.loadFromPath(EditorFixture.photo("photo" + index + ".png"), true);
		cell.onImageLoaded();
		cell.resetBounds(null);
		return cell;
	}

	/**
	 * Opens the panel and changes the collage, then cancels (the value comes back); opens and
	 * changes it again, then Done (the change stays).
	 */
	private void cancelRestoresDoneKeeps(Runnable open, Runnable change, Supplier<Object> value) {
		Object before = value.get();
		open.run();
		change.run();
		idle();
		Object changed = value.get();
		// The change must really alter the value; otherwise the Cancel and Done checks would pass
		// without testing anything.
		assertNotEquals(before, changed);
		EditorFixture.clickAction(editor, R.string.action_text_cancel);
		assertEquals(-1, editor.editMode);
		assertEquals(before, value.get());
		open.run();
		change.run();
		idle();
		EditorFixture.clickAction(editor, R.string.action_text_done);
		assertEquals(-1, editor.editMode);
		assertEquals(changed, value.get());
	}

	private String fill() {
		// Joins mode, colour, gradient colours and pattern resource, so a change to any one of
		// them alters the string.
		return project.background.fill.mode + " " + project.background.fill.color + " "
				+ Arrays.toString(project.background.fill.colors) + " " + project.background.fill.image.resourceId;
	}

	@Test
	public void backgroundColourGradientAndPatternSetTheFill() throws Exception {
		BackgroundPanel panel = editor.backgroundPanel;
		// Item 0 of the background menu is plain colours; tapping colour 3 sets mode 0 with that
		// colour.
		cancelRestoresDoneKeeps(() -> menu(editor.editButton3, 0), () -> panel.gallery.performItemClick(null, 3, 3), this::fill);
		assertEquals(0, project.background.fill.mode);
		assertEquals(panel.colors[3], project.background.fill.color);
		menu(editor.editButton3, 1);
		// Item 1 is gradients, with 24 presets; a gradient sets mode 1 and its colour set.
		assertEquals(24, panel.gallery.getAdapter().getCount());
		panel.gallery.performItemClick(null, 5, 5);
		EditorFixture.clickAction(editor, R.string.action_text_done);
		assertEquals(1, project.background.fill.mode);
		assertArrayEquals(panel.colorSets[5], project.background.fill.colors);
		menu(editor.editButton3, 2);
		// Item 2 is patterns, with 45 presets; a pattern sets mode 2 and loads its bitmap.
		assertEquals(45, panel.gallery.getAdapter().getCount());
		panel.gallery.performItemClick(null, 7, 7);
		EditorFixture.clickAction(editor, R.string.action_text_done);
		assertEquals(2, project.background.fill.mode);
		assertEquals(panel.patternIds[7], project.background.fill.image.resourceId);
		assertNotNull(project.background.fill.image.bitmap);
		// A picture from the gallery (request 6) fills the whole background.
		menu(editor.editButton3, 3);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The picture picker is asked for at most one image.
		assertEquals(1, pick.getIntExtra("MaxCount", 0));
		String path = EditorFixture.photo("bg.png");
		// The chosen paths come back in "ImagesList"; one path switches the fill to mode 4 with
		// that image.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ImagesList", new String[] {path}));
		assertEquals(4, project.background.fill.mode);
		assertEquals(path, project.background.fill.image.path);
	}

	@Test
	public void moveRotateButtonsTurnTheSelectedPicture() throws Exception {
		// The cell is tapped so it is selected before the move/rotate panel opens.
		BitmapItem cell = photo(0);
		tap(cell);
		cancelRestoresDoneKeeps(() -> menu(editor.editButton2, 2), () -> editor.moveRotatePanel.rotate2Button.performClick(),
				() -> cell.rotation);
		// One press of rotate2Button leaves the rotation at 2.
		assertEquals(2f, cell.rotation, 0f);
	}

	@Test
	public void stylePresetRestylesTheSelectedText() {
		FrameCollageItem text = project.pages.addText("Hi");
		// The new text is added to the project, so it becomes the item the style panel works on.
		project.addItem(text);
		cancelRestoresDoneKeeps(() -> menu(editor.editButton2, 1), () -> editor.stylePanel.gallery.performItemClick(null, 2, 2),
				() -> text.style.serialize());
		assertEquals(editor.stylePanel.styles.get(2), text.style);
		// The cog opens the text style screen; its style comes back onto the text and closes the panel.
		menu(editor.editButton2, 1);
		editor.stylePanel.cogButton.performClick();
		Intent style = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(ActivityTextStyle.class.getName(), style.getComponent().getClassName());
		shadowOf(editor).receiveResult(style, Activity.RESULT_OK,
				new Intent().putExtra("TextStyle", editor.stylePanel.styles.get(4).serialize()));
		// Taking the returned style also closes the panel.
		assertEquals(-1, editor.editMode);
		assertEquals(editor.stylePanel.styles.get(4), text.style);
	}

	@Test
	public void proportionsChangeThePageSize() {
		cancelRestoresDoneKeeps(() -> EditorFixture.clickAction(editor, R.string.label_collage_proportions),
				() -> editor.ratioPanel.buttonBar.getChildAt(2).performClick(), () -> project.width + "x" + project.height);
		assertEquals(1.5f, (float) project.width / project.height, 0.01f);
		// The last button turns the page upright.
		EditorFixture.clickAction(editor, R.string.label_collage_proportions);
		ViewGroup bar = editor.ratioPanel.buttonBar;
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		EditorFixture.clickAction(editor, R.string.action_text_done);
		assertTrue(project.rotated);
		assertEquals(1.5f, (float) project.height / project.width, 0.01f);
	}

	@Test
	public void glowCornersAndBordersChangeTheCollage() {
		cancelRestoresDoneKeeps(() -> menu(editor.editButton4, 0),
				() -> editor.glowPanel.bottomLayout.getChildAt(0).performClick(), () -> project.background.glowMode);
		assertEquals(0, project.background.glowMode);
		cancelRestoresDoneKeeps(() -> menu(editor.editButton4, 2),
				() -> editor.cornersPanel.bottomLayout.getChildAt(2).performClick(), () -> project.cornerFactor);
		assertEquals(5, project.cornerFactor);
		cancelRestoresDoneKeeps(() -> menu(editor.editButton4, 1),
				() -> editor.borderPanel.panel.getChildAt(2).performClick(), () -> project.borderWidth);
		assertEquals(8, project.borderWidth);
		// Home cancels as well.
		menu(editor.editButton4, 1);
		editor.borderPanel.panel.getChildAt(2).performClick();
		// A second press of the same button moves the width from 8 to 16, so Home has a change to
		// undo.
		assertEquals(16, project.borderWidth);
		shadowOf(editor).clickMenuItem(android.R.id.home);
		assertEquals(8, project.borderWidth);
		// Home closes the panel without leaving the editor.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void swapExchangesTwoPictures() throws Exception {
		BitmapItem left = photo(0), right = photo(1);
		PhotoItem a = left.bitmapCache, b = right.bitmapCache;
		tap(left);
		// With the swap panel open, tapping the left cell and then the right cell exchanges their
		// photos.
		cancelRestoresDoneKeeps(() -> menu(editor.editButton2, 0), () -> { tap(left); tap(right); },
				() -> left.bitmapCache.path);
		assertSame(b, left.bitmapCache);
		assertSame(a, right.bitmapCache);
	}

	@Test
	public void recreatedEditorKeepsTheOpenPanelAndItsSnapshot() {
		menu(editor.editButton4, 2);
		editor.cornersPanel.bottomLayout.getChildAt(2).performClick();
		// Recreating the activity keeps the open corners panel (editMode 6), the changed radius
		// and the snapshot taken before the change. The canvas stays disabled while the panel is
		// open.
		controller.recreate();
		editor = controller.get();
		assertEquals(6, editor.editMode);
		assertEquals(5, KDCollage.project.cornerFactor);
		assertFalse(editor.projectView.getEnabled());
		// Back cancels the reopened panel back to the radius from before.
		idle();
		// Back is sent straight to onKeyDown and cancels the reopened panel to the snapshot.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-1, editor.editMode);
		assertEquals(0, KDCollage.project.cornerFactor);
	}

	// A pattern past the colours' count, tapped just before the gallery turns to colours: the
	// tap applies its own pattern when the delay ends.
	@Test
	public void presetTappedBeforeTheModeChangesKeepsItsMode() {
		BackgroundPanel panel = editor.backgroundPanel;
		List<Runnable> delayed = new ArrayList<Runnable>();
		// Tasks are collected instead of run, so the pattern tap's delayed work waits until after
		// the switch to colours.
		ShadowPausedAsyncTask.overrideExecutor(delayed::add);
		menu(editor.editButton3, 2);
		panel.gallery.performItemClick(null, 30, 30);
		EditorFixture.clickAction(editor, R.string.action_text_done);
		menu(editor.editButton3, 0);
		// Runs the held tasks only now, after the gallery has turned to colours.
		delayed.forEach(Runnable::run);
		idle();
		assertEquals(2, project.background.fill.mode);
		// The fill keeps mode 2 and the tapped pattern, not a colour at the same index.
		assertEquals(panel.patternIds[30], project.background.fill.image.resourceId);
	}
}
