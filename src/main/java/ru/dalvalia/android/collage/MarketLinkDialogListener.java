/*
 * Dialog button handler that opens the fixed store page URL through StorageUtils.openUrl,
 * whichever button index is passed, with the main activity as the context.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

import ru.dalvalia.android.utils.StorageUtils;

class MarketLinkDialogListener implements
DialogInterface.OnClickListener {

	final ActivityMain activity;

	MarketLinkDialogListener(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StorageUtils.openUrl(this.activity, "https://market.android.com/details?id=ru.dalvalia.android.collage");
	}
}
