/*
 * Robolectric tests of ActivityPreferences that operate the preference list as a user would, by
 * tapping rows and picking entries in list dialogs. Each result is then checked through
 * AppSettings.loadSettings, so the values stored here are the ones the rest of the app reads.
 * Other tests cover reset, which rewrites most stored values and the quality entry's enabled
 * state, and the licences dialog built from a raw HTML resource. The last test checks that the
 * home item closes the screen.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.dalvalia.android.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ActivityPreferencesTest {
	private ActivityPreferences activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
	}

	/** Taps the entry of preference in the screen's list, as the user does. */
	private void tap(Preference preference) {
		ListView list = activity.getListView();
		// Finds the preference's row by identity in the list adapter and clicks its view; if the
		// preference is not in the list, nothing is tapped. Idling afterwards lets any dialog the
		// tap posts appear.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a list preference and picks row in its dialog. */
	private void choose(Preference preference, int row) {
		tap(preference);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsChosenHereAreWhatAppSettingsReads() {
		choose(activity.galleryTypePreference, 1);
		choose(activity.getPreferenceScreen().findPreference("ratio_collage"), 3);
		choose(activity.qualityPreference, 3);
		assertTrue(activity.qualityPreference.isEnabled());
		choose(activity.formatPreference, 1);
		// Choosing format row 1 turns JPEG off (see the check of jpegFormat below), and the
		// quality entry is disabled at once.
		assertFalse(activity.qualityPreference.isEnabled());
		// Tapping the check preference turns recents off.
		tap(activity.recentsPreference);

		AppSettings.loadSettings(activity);
		assertFalse(AppSettings.kdGallery);
		// Ratio row 3 must be read back as 1.7777, and quality row 3 as 70.
		assertEquals(1.7777f, AppSettings.ratio, 0f);
		assertEquals(70, AppSettings.jpegQuality);
		assertFalse(AppSettings.jpegFormat);
		assertFalse(AppSettings.showRecents);
		// The format read at the screen's start keeps the quality entry off.
		ActivityPreferences again = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
		// The enabled state is set when the screen starts, from the stored format, and not only
		// when the format changes.
		assertFalse(again.qualityPreference.isEnabled());
	}

	@Test
	public void resetRestoresTheValuesTheCodeSetsButNotTheRatio() {
		// Non-default values are stored first, and a new screen is built so it reads them when it
		// is created.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("image_format", "PNG")
				.putString("quality_jpeg", "40").putString("gallery_type", "androidgallery")
				.putBoolean("show_recents", false).putString("ratio_collage", "5").commit();
		activity = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
		tap(activity.resetPreference);
		assertEquals(activity.getString(R.string.msg_pref_reset), ShadowToast.getTextOfLatestToast());
		// Reset puts the format back to JPEG, so the quality entry is enabled again.
		assertTrue(activity.qualityPreference.isEnabled());
		AppSettings.loadSettings(activity);
		assertTrue(AppSettings.jpegFormat);
		assertEquals(80, AppSettings.jpegQuality);
		assertTrue(AppSettings.kdGallery);
		assertTrue(AppSettings.showRecents);
		// The stored ratio string is not reset, and the test expects loadSettings to read it as
		// 0.5625.
		assertEquals(0.5625f, AppSettings.ratio, 0f);
	}

	@Test
	public void licencesShowTheTextOfRawInfo() {
		tap(activity.licensesPreference);
		AlertDialog dialog = (AlertDialog) shadowOf(activity).getDialogById(1);
		assertTrue(dialog.isShowing());
		// The expected text is made the same way, loaded from the raw resource and rendered from
		// HTML, so the dialog must show rendered text and not markup.
		String info = Html.fromHtml(Utils.loadRawString(activity.getResources(), R.raw.info, false)).toString();
		assertTrue(info.contains("ActionBarSherlock"));
		assertEquals(info, ((TextView) dialog.findViewById(R.id.textLicenses)).getText().toString());
	}

	@Test
	public void homeClosesTheScreen() {
		// The home item must finish the screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
