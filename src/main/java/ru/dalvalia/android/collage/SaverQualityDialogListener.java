/*
 * Saves the collage at the quality code for the chosen row, using the share flag set earlier by
 * SaverButtonClickListener.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvalia.android.utils.market.ActivityBuy;

class SaverQualityDialogListener implements
DialogInterface.OnClickListener {

	final ActivitySaver saver;

	SaverQualityDialogListener(ActivitySaver saver) {
		super();
		this.saver = saver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		byte[] qual;
		// Same code tables as SaverQualityAdapter. Example: at normal resolution, row 2 saves with
		// code 3.
		if ((KDCollage.project == null) || !KDCollage.project.isHighResolution())
			qual = new byte[] { 0, 1, 3 };
		else
			qual = new byte[] { 1, 2, 4 };
		// Rows above 0 open ActivityBuy instead when the package name's hash equals the fixed
		// value; row 0 always saves.
		if ((which > 0) && (this.saver.getPackageName().hashCode() == 1577592006)) {
			Intent intent = new Intent();
			intent.setClass(this.saver, ActivityBuy.class);
			this.saver.startActivity(intent);
	    }
	    else
	    	KDCollage.controller.saveImage(this.saver, this.saver.share, false, qual[which]);
	}
}
