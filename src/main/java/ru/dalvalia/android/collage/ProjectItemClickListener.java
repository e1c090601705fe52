package ru.dalvalia.android.collage;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tab 0 loads from the all-projects list with favorite false. The other tab loads from favorites
 * with favorite true.
 */
class ProjectItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityProjects activity;

	ProjectItemClickListener(ActivityProjects activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
		// parentView and itemView may be null, because ProjectActionDialogListener calls this
		// directly. Only position is read.
		if (this.activity.pager.getCurrentItem() == 0)
			new ProjectLoadTask(this.activity, KDCollage.projectList.recentProjects.elementAt(position), false).execute(new Void[0]);
		else
			new ProjectLoadTask(this.activity, KDCollage.projectList.favoriteProjects.elementAt(position), true).execute(new Void[0]);
	}

}
