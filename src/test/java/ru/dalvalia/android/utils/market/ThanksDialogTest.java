/*
 * Checks the rate prompt and the thanks item in preferences. The first test counts launches with
 * updateCounters and calls showIfDue after each count: dialog 44 should appear only after the
 * fifth count and not again, and its positive button should open the app's market page and finish
 * the home activity. The second test clicks the thanks preference and inspects the chooser intent
 * that it starts.
 */
package ru.dalvalia.android.utils.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.dalvalia.android.collage.ActivityMain;
import ru.dalvalia.android.collage.ActivityPreferences;
import ru.dalvalia.android.collage.KDCollage;
import ru.dalvalia.android.collage.R;

@RunWith(RobolectricTestRunner.class)
public class ThanksDialogTest {
	/**
	 * The app's market page, expected both in the rate intent and in the shared text.
	 */
	static final String LINK = "https://market.android.com/details?id=ru.dalvalia.android.collage";

	/** From the fifth launch the back key shows dialog 44 once; Rate opens the market page and closes home. */
	@Test
	public void promptIsDueOnceFromTheFifthLaunch() {
		// Cleared so that ActivityMain starts without a project from another test.
		KDCollage.project = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// After four counted launches the prompt is not yet due; the fifth count makes it due.
		for (int i = 0; i < 4; i++)
			ThanksDialog.updateCounters(main);
		assertFalse(ThanksDialog.showIfDue(main));
		ThanksDialog.updateCounters(main);
		assertTrue(ThanksDialog.showIfDue(main));
		AlertDialog dialog = (AlertDialog)shadowOf(main).getDialogById(44);
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.msg_thanks_rate), shadowOf(dialog).getMessage());
		// A further launch after the prompt has been shown still returns false, so the prompt
		// appears only once.
		ThanksDialog.updateCounters(main);
		assertFalse(ThanksDialog.showIfDue(main));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper, so the looper is idled before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(LINK, market.getDataString());
		assertTrue(main.isFinishing());
	}

	/** The preferences' thanks item shares the app's market link through a chooser. */
	@Test
	public void thanksPreferenceSharesTheMarketLink() {
		ActivityPreferences activity = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
		// Index 1 is the thanks item on the preference screen, which the title check below
		// confirms.
		Preference thanks = activity.getPreferenceScreen().getPreference(1);
		assertEquals(activity.getString(R.string.label_thanks_pref), thanks.getTitle());
		thanks.getOnPreferenceClickListener().onPreferenceClick(thanks);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
