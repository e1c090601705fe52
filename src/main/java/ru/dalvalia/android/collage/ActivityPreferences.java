/*
 * Builds the settings screen in code and stores each choice in the default shared preferences
 * under a fixed key: gallery type, collage aspect ratio, image format, JPEG quality, and whether
 * recent projects are shown. Ratio, format and quality changes go through one
 * PreferenceChangeListener, while the thanks, reset and licenses entries share one click listener.
 * Dialog id 1 is the licenses dialog, and the action bar home button closes the screen.
 */
package ru.dalvalia.android.collage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

public class ActivityPreferences extends SherlockPreferenceActivity {
	/**
	 * Created in the constructor and bound to this activity. Each listener serves several
	 * preferences, so the preference argument is what identifies the source.
	 */
	public Preference.OnPreferenceChangeListener changeListener;
	public Preference.OnPreferenceClickListener clickListener;
	private ListPreference ratioPreference;
	ListPreference formatPreference;
	ListPreference qualityPreference;
	CheckBoxPreference recentsPreference;
	Preference resetPreference;
	Preference licensesPreference;
	Preference thanksPreference;
	ListPreference galleryTypePreference;
	private final byte prefsVersion = (byte)1;

	public ActivityPreferences() {
		super();
		this.changeListener = new PreferenceChangeListener(this);
		this.clickListener = new PreferenceClickListener(this);
	}

	/**
	 * Uses the PreferenceManager and string resources, so it runs from onCreate after the
	 * superclass call, once per creation.
	 */
	private PreferenceScreen createPreferenceScreen() {
		PreferenceScreen screen = this.getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(R.string.app_name);
		screen.addPreference(category);
		this.thanksPreference = new Preference(this);
		this.thanksPreference.setTitle(R.string.label_thanks_pref);
		this.thanksPreference.setSummary(R.string.label_thanks_pref_hint);
		this.thanksPreference.setOnPreferenceClickListener(this.clickListener);
		screen.addPreference(this.thanksPreference);
		PreferenceCategory editorTitle = new PreferenceCategory(this);
		editorTitle.setTitle(R.string.caption_pref_editor);
		screen.addPreference(editorTitle);
		this.galleryTypePreference = new ListPreference(this);
		galleryTypePreference.setTitle(R.string.caption_pref_gallery_types);
		// Written only when gallery_type has no stored value yet, so it takes effect on the first
		// open.
		galleryTypePreference.setDefaultValue("kdgallery");
		galleryTypePreference.setKey("gallery_type");
		galleryTypePreference.setSummary(R.string.caption_pref_gallery_types_hint);
		final String[] galleryTypePrefList = {this.getString(R.string.caption_pref_gallery_type_1),
				this.getString(R.string.caption_pref_gallery_type_2)};
		// Labels are shown and values are stored: picking the second label stores
		// "androidgallery".
		final String[] galleryTypePrefValues = {"kdgallery", "androidgallery"};
		galleryTypePreference.setEntries(galleryTypePrefList);
		galleryTypePreference.setEntryValues(galleryTypePrefValues);
		galleryTypePreference.setDialogTitle(R.string.caption_pref_gallery_types);
		screen.addPreference(galleryTypePreference);

		this.ratioPreference = new ListPreference(this);
		ratioPreference.setTitle(R.string.caption_ratio_settings_1);
		ratioPreference.setDefaultValue("1");
		ratioPreference.setKey("ratio_collage");
		ratioPreference.setSummary(R.string.caption_ratio_settings_2);
		final String[] ratioList = {"1:1", "3:2", "4:3", "16:9", "9:16", "2:3", "3:4"};
		// The stored values are positions, not ratios. Picking 4:3 stores "3", picking 9:16 stores
		// "5", and the default "1" is 1:1. Reordering either array changes what values already
		// stored mean.
		final String[] ratioValues = {"1", "2", "3", "4", "5", "6", "7"};
		ratioPreference.setEntries(ratioList);
		ratioPreference.setEntryValues(ratioValues);
		ratioPreference.setDialogTitle(R.string.caption_ratio_settings_title);
		ratioPreference.setOnPreferenceChangeListener(this.changeListener);
		screen.addPreference(ratioPreference);

		PreferenceCategory savingTitle = new PreferenceCategory(this);
		savingTitle.setTitle(R.string.label_pref_saving);
		screen.addPreference(savingTitle);
		this.formatPreference = new ListPreference(this);
		formatPreference.setTitle(R.string.label_pref_format);
		formatPreference.setDefaultValue("JPEG");
		formatPreference.setKey("image_format");
		formatPreference.setSummary(R.string.label_pref_summ_format);
		// One array serves as both labels and values, so the stored value is the label text
		// itself.
		final String[] formatList = {"JPEG", "PNG"};
		formatPreference.setEntries(formatList);
		formatPreference.setEntryValues(formatList);
		formatPreference.setDialogTitle(R.string.label_pref_title_format);
		formatPreference.setOnPreferenceChangeListener(this.changeListener);
		screen.addPreference(formatPreference);
		qualityPreference = new ListPreference(this);
		qualityPreference.setTitle(R.string.label_pref_quality);
		qualityPreference.setDefaultValue("90");
		qualityPreference.setKey("quality_jpeg");
		qualityPreference.setSummary(R.string.label_pref_summ_quality);
		// The default "90" must be one of these entries for the list dialog to mark it as checked.
		final String[] qualityList = {"100", "90", "80", "70", "60", "50", "40"};
		qualityPreference.setEntries(qualityList);
		qualityPreference.setEntryValues(qualityList);
		qualityPreference.setDialogTitle(R.string.label_pref_title_quality);
		qualityPreference.setOnPreferenceChangeListener(this.changeListener);
		screen.addPreference(qualityPreference);
		PreferenceCategory othersTitle = new PreferenceCategory(this);
		othersTitle.setTitle(R.string.label_pref_other);
		screen.addPreference(othersTitle);
		this.recentsPreference = new CheckBoxPreference(this);
		recentsPreference.setTitle(R.string.label_pref_recents);
		recentsPreference.setDefaultValue(true);
		recentsPreference.setKey("show_recents");
		recentsPreference.setSummary(R.string.label_pref_summ_recents);
		screen.addPreference(recentsPreference);
		// Reset and licenses have no key, so they store nothing and act only through the click
		// listener.
		this.resetPreference = new Preference(this);
		resetPreference.setTitle(R.string.label_pref_reset);
		resetPreference.setSummary(R.string.label_pref_summ_reset);
		resetPreference.setOnPreferenceClickListener(this.clickListener);
		screen.addPreference(resetPreference);
		PreferenceCategory infoTitle = new PreferenceCategory(this);
		infoTitle.setTitle(R.string.title_information);
		screen.addPreference(infoTitle);
		this.licensesPreference = new Preference(this);
		licensesPreference.setTitle(R.string.title_licenses);
		licensesPreference.setSummary(R.string.hint_licenses);
		licensesPreference.setOnPreferenceClickListener(this.clickListener);
		screen.addPreference(licensesPreference);
		// Runs the change listener once with the stored format, so whatever it sets from the
		// format is in place when the screen first shows, not only after the user changes it.
		this.changeListener.onPreferenceChange(formatPreference, formatPreference.getValue());
		return screen;
	}

	/**
	 * Reads the raw info resource as a string and renders it as HTML in the dialog's text view. It
	 * is returned for dialog id 1.
	 */
	public Dialog createLicensesDialog() {
		View view = this.getLayoutInflater().inflate(R.layout.dialog_licenses, null);
		((TextView)view.findViewById(R.id.textLicenses)).setText(
				Html.fromHtml(ru.dalvalia.android.utils.Utils.loadRawString(this.getResources(), R.raw.info, false)));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.title_licenses);
		builder.setView(view);
		builder.setPositiveButton(R.string.label_ok, new DialogDismissListener(this));
		return builder.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setPreferenceScreen(this.createPreferenceScreen());
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				return this.createLicensesDialog();
			default:
				return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item acts, by closing the screen; true is returned for every item.
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;
		}
		return true;
	}
}
