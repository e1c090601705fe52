/*
 * Carries out a choice from the project action menu on the selected project: 0 moves it, 1 opens
 * it, 2 shows confirmation dialog 3, and 3 duplicates it.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

class ProjectActionDialogListener implements
	DialogInterface.OnClickListener {

	final ActivityProjects activity;

	ProjectActionDialogListener(ActivityProjects activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// A selectedIndex of -1 means no project was chosen, so the whole choice is ignored.
		if (this.activity.selectedIndex != -1) {
			switch(item) {
			case 0:
				this.activity.moveSelectedProject();
				break;
			case 1:
				// The pager's current page is passed as the id argument.
				this.activity.itemClickListener.onItemClick(null, null, this.activity.selectedIndex, this.activity.pager.getCurrentItem());
				break;
			case 2:
				this.activity.removeDialog(3);
				this.activity.showDialog(3);
				break;
			case 3:
				this.activity.duplicateSelectedProject();
				break;
			}
		}
	}
}
