package ru.dalvalia.android.collage;

import android.preference.Preference;
import android.widget.Toast;

import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.utils.market.ThanksDialog;

/**
 * Handles clicks on the share, contact and reset preferences.
 */
class PreferenceClickListener implements Preference.OnPreferenceClickListener {

	final ActivityPreferences activity;

	PreferenceClickListener(ActivityPreferences activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == this.activity.prefShare) {
			ThanksDialog.shareApp(this.activity);
		} else if (preference == this.activity.prefContact) {
			this.activity.showDialog(1);
		}
		// This is a separate if rather than part of the chain above, so reset is checked on every
		// click.
		if (preference == this.activity.prefReset) {
			this.activity.prefImageFormat.setValue("JPEG");
			this.activity.prefJpegQuality.setValue("80");
			this.activity.prefFolderName.setValue("kdgallery");
			this.activity.prefCheckBox.setChecked(true);
			// Setting values in code does not fire the change listener, so the JPEG quality
			// enabled state is refreshed here by hand.
			this.activity.changeListener.onPreferenceChange(this.activity.prefImageFormat, this.activity.prefImageFormat.getValue());
			StorageUtils.showToast(this.activity,
					this.activity.getString(R.string.msg_pref_reset),
					Toast.LENGTH_SHORT);
		}
		// Every click is reported as handled.
		return true;
	}

}
