/*
 * Saves the rendered collage to a file or as the wallpaper on a background thread, then reports
 * the result on the UI thread. CollageController.saveImage sets the public fields before calling
 * execute. finish removes dialog 3, clears the controller's saveTask, registers a saved file with
 * the media scanner, shares or shows a toast, and finally drops its references.
 */
package ru.dalvalia.android.collage;

import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import ru.dalvalia.android.utils.AppConsts;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.utils.media.MediaScanner;

public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
	public ActivitySaver activity;

	public String folder;
	public String fileName;
	public Point targetSize;
	public boolean wallpaper;

	final CollageController controller;

	public SaveImageTask(CollageController controller) {
		super();
		this.controller = controller;
	}

	/**
	 * Runs on the AsyncTask worker thread; wallpaper chooses between writing folder/fileName and
	 * setting the wallpaper, both at targetSize.
	 */
	protected Boolean save(Void... voids) {
		Boolean result;
		if (!wallpaper)
			result = KDCollage.project.saveImage(folder, fileName, targetSize.x, targetSize.y, false);
		else
			result = KDCollage.project.saveWallpaper(targetSize.x, targetSize.y);
		return result;
	}

	/**
	 * Runs on the UI thread through onPostExecute, after the save has finished.
	 */
	protected void finish(Boolean result) {
		activity.removeDialog(3);

		controller.saveTask = null;

		// Only a file that was actually written is handed to the media scanner; wallpapers are not
		// scanned.
		if (result && !wallpaper)
			new MediaScanner(AppConsts.mainActivity, folder + File.separator + fileName).connect();

		// A share that failed to save shows the error instead.
		if (activity.share && result) {
			activity.shareFile(folder, fileName);
		} else {
			if (wallpaper) {
				if (result) {
					StorageUtils.showToast(activity, 
							activity.getResources().getString(R.string.msg_saving_wallpaper_complete),
							Toast.LENGTH_SHORT);
				} else {
					StorageUtils.showToast(activity, 
							activity.getResources().getString(R.string.msg_saving_wallpaper_error),
							Toast.LENGTH_SHORT);
				}
			} else {
				if (result) {
					// The toast shows only the base folder name and the file name, even when the
					// file went into the Share subfolder.
					StorageUtils.showToast(activity, 
							activity.getResources().getString(R.string.msg_saving_complete) + "\n" +
							File.separator + "KD Collage" + File.separator + fileName, Toast.LENGTH_LONG);
				} else {
					StorageUtils.showToast(activity, 
							activity.getResources().getString(R.string.msg_saving_error), Toast.LENGTH_SHORT);
				}
			}
		}

		// The references are released so the finished task no longer holds the activity.
		targetSize = null;
		activity = null;
		folder = null;
		fileName = null;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return save(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finish(result);
	}

	@Override
	protected void onPreExecute() {
	}
}
