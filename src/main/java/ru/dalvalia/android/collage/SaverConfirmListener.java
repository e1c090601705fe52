package ru.dalvalia.android.collage;

import android.content.DialogInterface;

class SaverConfirmListener implements DialogInterface.OnClickListener {

	final ActivitySaver saver;

	SaverConfirmListener(ActivitySaver saver) {
		super();
		this.saver = saver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The saver is confirmed through KDCollage.controller first, then the activity is notified.
		KDCollage.controller.deleteFromFavorites(this.saver);
		this.saver.updateFavoriteButton();
	}
}
