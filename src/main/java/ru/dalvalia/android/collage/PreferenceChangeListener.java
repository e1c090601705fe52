/*
 * Keeps the quality preference enabled only while the format preference's new value is "JPEG";
 * changes to other preferences pass through untouched, and returning true lets every change be
 * stored.
 */
package ru.dalvalia.android.collage;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	final ActivityPreferences activity;

	PreferenceChangeListener(ActivityPreferences activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == this.activity.formatPreference)
			this.activity.qualityPreference.setEnabled("JPEG".equals(newValue));
		return true;
	}
}
