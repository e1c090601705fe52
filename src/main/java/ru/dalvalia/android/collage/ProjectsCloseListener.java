/*
 * Click handler that finishes ActivityProjects without setting a result, unlike ProjectLoadTask,
 * which sets RESULT_OK first.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class ProjectsCloseListener implements View.OnClickListener {

	final ActivityProjects activity;

	ProjectsCloseListener(ActivityProjects activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
