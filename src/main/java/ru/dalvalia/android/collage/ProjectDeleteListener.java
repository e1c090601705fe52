/*
 * Dialog button handler that removes the project chosen in ActivityProjects through
 * removeSelectedProject, whatever button index is passed.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

class ProjectDeleteListener implements
	DialogInterface.OnClickListener {

	final ActivityProjects activity;

	ProjectDeleteListener(ActivityProjects activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.removeSelectedProject();
	}
}
