/*
 * A long press stores the pressed grid position as selectedIndex and then shows the action menu,
 * dialog 2, for that project.
 */
package ru.dalvalia.android.collage;

import android.view.View;
import android.widget.AdapterView;

class ProjectItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ActivityProjects activity;

	ProjectItemLongClickListener(ActivityProjects activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parentView, View itemView, int position, long id) {
		this.activity.selectedIndex = position;
		// dialog 2 is the project action menu
		this.activity.removeDialog(2);
		this.activity.showDialog(2);
		return true;
	}

}
