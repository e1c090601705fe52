/*
 * Loads a chosen project into the shared KDCollage.project in the background while progress dialog
 * 1 is shown. On success it returns RESULT_OK to the caller and finishes ActivityProjects. On
 * failure it dismisses the dialog and shows a toast, and the user stays on the list.
 */
package ru.dalvalia.android.collage;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import ru.dalvalia.android.utils.StorageUtils;

class ProjectLoadTask extends AsyncTask<Void, Void, Boolean> {

	final ActivityProjects activity;
	private String projectPath;
	private boolean favorite;

	public ProjectLoadTask(ActivityProjects activity, final String projectPath, final boolean favorite) {
		super();
		this.activity = activity;
		this.projectPath = projectPath;
		this.favorite = favorite;
	}

	/**
	 * Unlike EditorOpenTask, nothing here checks or sets loading.
	 */
	protected Boolean loadProject(Void... params) {
		// favorite is true when ProjectItemClickListener took the path from the favorites list.
		return KDCollage.project.loadFromFile(null, this.projectPath, favorite);
	}

	protected void onLoadFinished(Boolean result) {
		// On success the dialog is not dismissed here; finish ends the activity that owns it.
		if (result) {
			this.activity.setResult(Activity.RESULT_OK);
			this.activity.finish();
		} else {
			// dialog 1 is the loading progress dialog
			this.activity.dismissDialog(1);
			StorageUtils.showToast(this.activity, this.activity.getString(R.string.msg_project_noload), Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadProject(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onLoadFinished(result);
	}

	@Override
	protected void onPreExecute() {
		this.activity.showDialog(1);
	}

}
