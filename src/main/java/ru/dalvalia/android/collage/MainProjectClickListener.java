package ru.dalvalia.android.collage;

import android.view.View;
import android.view.View.OnClickListener;

import ru.dalvalia.android.collage.projects.ProjectItem;
import ru.dalvalia.android.utils.StorageUtils;

/**
 * Opens the project whose ProjectItem is stored as the clicked view's tag in the editor.
 */
class MainProjectClickListener implements
OnClickListener {

	final ActivityMain activity;

	MainProjectClickListener(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StorageUtils.updateScreenSize(activity);
		ProjectItem item = (ProjectItem) v.getTag();
		// Clicks on untagged views are ignored. The static loading flag drops further
		// clicks until EditorOpenTask clears it.
		if ((item != null) && !ActivityMain.loading) {
			ActivityMain.loading = true;
			new EditorOpenTask(activity, item.path, item.favorite)
					.execute(new Void[0]);
		}
	}
}
