package ru.dalvalia.android.collage;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import ru.dalvalia.android.utils.StorageUtils;

/**
 * Loads a project into the shared KDCollage.project off the UI thread, then opens ActivityEditor
 * on success.
 */
class EditorOpenTask extends AsyncTask<Void, Void, Boolean> {

	final ActivityMain activity;
	private String projectPath;
	private boolean favorite;

	public EditorOpenTask(final ActivityMain activity, final String projectPath, final boolean favorite) {
		super();
		this.activity = activity;
		this.projectPath = projectPath;
		this.favorite = favorite;
	}

	protected Boolean loadProject(Void... params) {
		return KDCollage.project.loadFromFile(null, this.projectPath, favorite);
	}

	/**
	 * Runs on the UI thread. loading is cleared on both outcomes, so a failed load does not
	 * block later clicks.
	 */
	protected void onLoadFinished(Boolean result) {
		ActivityMain.loading = false;
		// dialog 1 is the loading progress dialog
		this.activity.removeDialog(1);
		if (result) {
			// A project that has just been loaded starts out unmodified.
			KDCollage.project.modified = false;
			Intent intent = new Intent();
			intent.setClass(activity, ru.dalvalia.android.collage.ActivityEditor.class);
			this.activity.startActivity(intent);
		} else {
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
