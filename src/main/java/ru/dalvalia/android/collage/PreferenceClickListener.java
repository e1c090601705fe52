/*
 * Handles taps on the preference screen's action items: the thanks item shares the app, the
 * licenses item shows dialog 1, and the reset item restores output defaults and shows a toast.
 */
package ru.dalvalia.android.collage;

import android.preference.Preference;
import android.widget.Toast;

import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.utils.market.ThanksDialog;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {

	final ActivityPreferences activity;

	PreferenceClickListener(ActivityPreferences activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == this.activity.thanksPreference) {
			ThanksDialog.shareApp(this.activity);
		} else if (preference == this.activity.licensesPreference) {
			this.activity.showDialog(1);
		}
		// This check is not chained to the else-if above, so it runs on every click. After the
		// defaults are set, the change listener is called by hand with the new format value, so
		// the quality item's enabled state follows the reset "JPEG".
		if (preference == this.activity.resetPreference) {
			this.activity.formatPreference.setValue("JPEG");
			this.activity.qualityPreference.setValue("80");
			this.activity.galleryTypePreference.setValue("kdgallery");
			this.activity.recentsPreference.setChecked(true);
			this.activity.changeListener.onPreferenceChange(this.activity.formatPreference, this.activity.formatPreference.getValue());
			StorageUtils.showToast(this.activity,
					this.activity.getString(R.string.msg_pref_reset),
					Toast.LENGTH_SHORT);
		}
		return true;
	}

}
