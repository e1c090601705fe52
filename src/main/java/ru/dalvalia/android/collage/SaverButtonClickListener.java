/*
 * Routes the saver screen's buttons. Unless the package name's hash matches a fixed value, an
 * unlicensed install whose last check was more than 2 days ago gets dialog 17 instead, so a gap of
 * 3 days blocks every button.
 */
package ru.dalvalia.android.collage;

import android.view.View;

import ru.dalvalia.android.utils.market.LicenseChecker;

class SaverButtonClickListener implements View.OnClickListener {

	final ActivitySaver activity;

	SaverButtonClickListener(ActivitySaver activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (
				(this.activity.getPackageName().hashCode() != 1577592006)
				&&
				!LicenseChecker.licensed
				&&
				(LicenseChecker.daysSinceLastCheck() > 2)
		) {
			this.activity.showDialog(17);
		} else {
			// The save and share buttons set share before showing quality dialogs 1 and 2.
			// SaverQualityDialogListener reads that flag later. The wallpaper button clears it.
			if (v == this.activity.saveButton1) {
				this.activity.share = false;
				this.activity.showDialog(1);
			} else if (v == this.activity.saveButton2) {
				this.activity.share = true;
				this.activity.showDialog(2);
			} else if (v == this.activity.saveButton3) {
				this.activity.share = false;
				this.activity.saveAsWallpaper();
			} else if (v == this.activity.favoriteButton) {
				this.activity.onSaveClick();
			}
		}
	}

}
