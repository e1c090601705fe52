/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever the button index
 * is.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final ActivityPreferences activity;

	DialogDismissListener(ActivityPreferences activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
