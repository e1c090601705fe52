/*
 * Dialog button handler that opens the fixed store page through StorageUtils.openUrl and then
 * finishes ActivitySaver, whichever button is pressed.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

import ru.dalvalia.android.utils.StorageUtils;

class SaverMarketListener implements DialogInterface.OnClickListener {
	final ActivitySaver saver;

	SaverMarketListener(ActivitySaver saver) {
		super();
		this.saver = saver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StorageUtils.openUrl(this.saver, "https://market.android.com/details?id=ru.dalvalia.android.collage");
		this.saver.finish();
	}
}
