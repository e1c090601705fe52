/*
 * Dialog button handler that finishes ActivitySaver, whichever button index is pressed.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

class SaverCloseListener implements DialogInterface.OnClickListener {
	final ActivitySaver saver;

	SaverCloseListener(ActivitySaver saver) {
		super();
		this.saver = saver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.saver.finish();
	}
}
