/*
 * Drives the editor's text, stamp and text-style screens end to end and checks what each result
 * does to the loaded project. setUp loads a template and starts the editor. open then clicks an
 * editor button and taps an item of its popup, and screen takes the editor's latest
 * started-for-result intent, checks its request code and builds that activity. finish clicks an
 * action-bar item and hands the screen's result back to the editor's onActivityResult. Request 2
 * is the text screen, 3 the style screen and 4 the stamps screen.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.dalvalia.android.collage.render.FrameCollageItem;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.utils.FontManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextScreensTest {
	/**
	 * The project the fixture loads; each test reads its items and selection after the editor has
	 * applied a screen's result, so the editor works on this same object.
	 */
	private ProjectEditor project;
	private ActivityEditor editor;

	@Before
	public void setUp() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the spinner reports a choice as a device does: once, after layout
		project = EditorFixture.load(R.raw.template_001);
		editor = EditorFixture.start().get();
	}

	@After
	public void tearDown() {
		// Clearing the property keeps it from reaching other test classes run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Opens the popup of button and taps its item position; returns the screen the editor started. */
	private <T extends Activity> T open(View button, int position, int request) {
		button.performClick();
		EditorFixture.tapItem(position);
		return screen(request);
	}

	private <T extends Activity> T screen(int request) {
		// Takes the editor's most recent start-for-result and fails unless its request code is the
		// expected one; the intent's component class name tells which activity to build.
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
			// Building with the started intent gives the screen the extras the editor put there;
			// idling the main looper runs work posted during setup before the test reads the
			// screen.
			T screen = Robolectric.buildActivity(type, started.intent).setup().visible().get();
			shadowOf(Looper.getMainLooper()).idle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks the action bar item titled title, and hands the screen's result to the editor. */
	private void finish(Activity screen, int title, int request) {
		// Matching content descriptions as well as text also finds action items shown only as
		// icons; the first match is clicked.
		ArrayList<View> views = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(views, screen.getString(title),
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		views.get(0).performClick();
		// Checking that the screen is finishing proves the action ended it before its result is
		// passed on.
		assertTrue(screen.isFinishing());
		// The screen's result code and intent go straight to the editor with the request code the
		// screen was started for.
		editor.onActivityResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * An alignButton of 0 leaves the alignment as the screen set it.
	 */
	private ActivityEditText typeText(ActivityEditText screen, String text, int alignButton) {
		((EditText) screen.findViewById(R.id.editText1)).setText(text);
		if (alignButton != 0)
			screen.findViewById(alignButton).performClick();
		return screen;
	}

	@Test
	public void textIsAddedAndChangedThroughTheScreen() {
		int count = project.pages.items.size();
		// Popup item 0 of editButton1 opens the text screen (request 2); align button 3 gives
		// Paint.Align.RIGHT, and the new item has type 3.
		finish(typeText(open(editor.editButton1, 0, 2), "Hi", R.id.buttonTextAlign3), R.string.action_text_done, 2);
		FrameCollageItem item = (FrameCollageItem) project.getSelectedItem();
		assertEquals(count + 1, project.pages.items.size());
		assertEquals(3, item.type);
		assertEquals("Hi", item.getText());
		assertEquals(Paint.Align.RIGHT, item.align);

		// editButton2 reopens the same item: the screen comes back with its text and with align
		// button 3 selected.
		ActivityEditText change = open(editor.editButton2, 0, 2);
		assertEquals("Hi", ((EditText) change.findViewById(R.id.editText1)).getText().toString());
		assertTrue(change.findViewById(R.id.buttonTextAlign3).isSelected());
		// " Yo\nthere " is stored as "Yo\nthere": outer blanks are trimmed and the inner line
		// break kept. The count is unchanged, so the same item object is updated in place.
		finish(typeText(change, " Yo\nthere ", R.id.buttonTextAlign2), R.string.action_text_done, 2);
		assertEquals(count + 1, project.pages.items.size());
		assertEquals("Yo\nthere", item.getText());
		assertEquals(Paint.Align.CENTER, item.align);
	}

	@Test
	public void blankTextAddsNothing() {
		int count = project.pages.items.size();
		// Text made only of spaces and line breaks finishes with RESULT_CANCELED and adds no item.
		ActivityEditText screen = typeText(open(editor.editButton1, 0, 2), "  \n ", 0);
		finish(screen, R.string.action_text_done, 2);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals(count, project.pages.items.size());
	}

	@Test
	public void tappedGlyphAddsAStampAndChangingReplacesIt() {
		int count = project.pages.items.size();
		// Popup item 1 opens the stamps grid (request 4) without finishing it; the grid holds 74
		// glyphs, and tapping cell 2 sets the result the editor turns into a type-4 item reading
		// "#".
		ActivityStamps stamps = open(editor.editButton1, 1, 4);
		assertFalse(stamps.isFinishing());
		GridView grid = (GridView) stamps.findViewById(R.id.stampsGrid);
		assertEquals(74, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(2);
		editor.onActivityResult(4, shadowOf(stamps).getResultCode(), shadowOf(stamps).getResultIntent());
		FrameCollageItem item = (FrameCollageItem) project.getSelectedItem();
		assertEquals(count + 1, project.pages.items.size());
		assertEquals(4, item.type);
		assertEquals("#", item.getText());

		// Changing an existing stamp reopens the grid with the edit title, and only the cell of
		// the current glyph, 2, has a background; picking cell 5 replaces the text with "&" on the
		// same item.
		stamps = open(editor.editButton2, 0, 4);
		assertEquals(stamps.getString(R.string.title_editor_stamps_edit), stamps.getTitle());
		grid = (GridView) stamps.findViewById(R.id.stampsGrid);
		assertNotNull(grid.getChildAt(2).getBackground());
		assertNull(grid.getChildAt(3).getBackground());
		shadowOf(grid).performItemClick(5);
		editor.onActivityResult(4, shadowOf(stamps).getResultCode(), shadowOf(stamps).getResultIntent());
		assertEquals(count + 1, project.pages.items.size());
		assertEquals("&", item.getText());

		ActivityTextStyle style = openStyle();
		// For a stamp the style screen hides the typeface spinner.
		assertEquals(View.INVISIBLE, style.findViewById(R.id.spinnerTypeface).getVisibility());
	}

	private ActivityTextStyle openStyle() {
		// The style screen is reached through popup item 1 of editButton2 and then the cog button,
		// and is started with request 3.
		editor.editButton2.performClick();
		EditorFixture.tapItem(1);
		editor.findViewById(R.id.buttonCog).performClick();
		return screen(3);
	}

	/** Taps a point of a view at fractions fx, fy of its size. */
	private static void touch(View view, float fx, float fy) {
		// Down and up at the same time and point make a tap rather than a drag.
		long t = SystemClock.uptimeMillis();
		float x = fx * view.getWidth(), y = fy * view.getHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Clicks the colour button, picks cyan in the colour dialog (hue half-way, full saturation and value), OK. */
	private static void pickCyan(ActivityTextStyle screen, int button) {
		screen.findViewById(button).performClick();
		// Idling lets the click show the colour dialog before ShadowDialog is asked for it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		touch(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue), 0.5f, 0.5f);
		touch(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), 1f, 0f);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void styleChoicesReachTheItemAfterDoneResetRemovesAndCancelKeeps() {
		finish(typeText(open(editor.editButton1, 0, 2), "Hi", 0), R.string.action_text_done, 2);
		FrameCollageItem item = (FrameCollageItem) project.getSelectedItem();

		ActivityTextStyle style = openStyle();
		// No width is set here, yet the item ends with a border width of 0.18, so choosing a
		// border colour also gives the border that width.
		pickCyan(style, R.id.buttonBorderColor1);
		pickCyan(style, R.id.buttonShadowColor);
		Spinner fonts = (Spinner) style.findViewById(R.id.spinnerTypeface);
		fonts.setSelection(fonts.getCount() - 1); // the last font file in assets/fonts
		shadowOf(Looper.getMainLooper()).idle();
		finish(style, R.string.action_text_done, 3);
		assertEquals(0xFF00FFFF, item.style.borderColor1);
		assertEquals(0.18f, item.style.borderWidth1, 0);
		assertEquals(0xFF00FFFF, item.style.shadowColor);
		assertEquals("DejaVu Sans Mono Bold Oblique", item.style.getTypefaceName());
		// After Done the item's style also becomes the page's text preset.
		assertEquals(item.style, project.pages.textPreset);

		style = openStyle();
		// The border reset sets the width back to 0.
		style.findViewById(R.id.buttonBorderReset1).performClick();
		finish(style, R.string.action_text_done, 3);
		assertEquals(0, item.style.borderWidth1, 0);

		// The style is compared in serialized form: after Cancel, neither the new background
		// colour nor the shadow reset may reach the item.
		String before = item.style.serialize();
		style = openStyle();
		pickCyan(style, R.id.buttonBgColor1);
		style.findViewById(R.id.buttonShadowReset).performClick();
		finish(style, R.string.action_text_cancel, 3);
		assertEquals(before, item.style.serialize());
	}

	// The screen comes back in a new process before the fonts are read: its cells stay blank,
	// also when the grid reuses one.
	@Test
	public void stampsWithoutTheirFontReuseABlankCell() {
		// Clearing the font list reproduces that state; the adapter must hand back the cell it is
		// passed for another position and leave its text empty.
		FontManager.fontFiles = null;
		ActivityStamps stamps = open(editor.editButton1, 1, 4);
		GridView grid = (GridView) stamps.findViewById(R.id.stampsGrid);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertSame(cell, grid.getAdapter().getView(1, cell, grid));
		assertEquals("", ((android.widget.TextView) cell).getText().toString());
	}
}
