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
		// Removes the collage from the favorites through KDCollage.controller, then updates the button.
		KDCollage.controller.deleteFromFavorites(this.saver);
		this.saver.updateFavoriteButton();
	}
}
