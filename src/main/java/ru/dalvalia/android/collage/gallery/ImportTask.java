/*
 * Imports images into the shared KDCollage.project off the UI thread, with dialog 1 shown while it
 * runs. With asBackground set, only the first path is loaded, as a background fill image in mode
 * 4. Otherwise each path becomes an image layer, and the first one reuses the selected item when
 * its type is 2. onPostExecute then marks the project modified, updates the background and pages,
 * redraws, and removes the dialog.
 */
package ru.dalvalia.android.collage.gallery;

import android.app.Activity;
import android.os.AsyncTask;

import ru.dalvalia.android.collage.KDCollage;
import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.utils.ErrorLogger;

public class ImportTask extends AsyncTask<Void, Void, Boolean> {
	private boolean asBackground;
	private String paths[];
	private Activity activity;
	/**
	 * Set true in onPreExecute before the dialog is shown, and false in onPostExecute after the
	 * dialog is removed.
	 */
	public boolean running;

	public static ImportTask instance = null;

	public ImportTask(Activity act, String paths[], boolean asBackground) {
		activity = act;
		this.paths = paths;
		this.asBackground = asBackground;
		running = false;
	}

	@Override
	public Boolean doInBackground(Void... params) {
		if (KDCollage.project != null && paths != null && paths.length > 0) {
			if (asBackground) {
				KDCollage.project.background.fill.mode = 4;
				KDCollage.project.background.fill.image.rotate = true;
				KDCollage.project.background.fill.image.loadFromPath(paths[0], true);
			} else {
				for (int i = 0; i < paths.length; i++) {
					BitmapItem ci = null;
					if (i == 0) {
						// the first image replaces the selected item if that is an image
						CollageItem curr = KDCollage.project.getSelectedItem();
						// Type 2 items are cast to BitmapItem, so only they can take the first
						// image in place.
						if (curr != null && curr.type == 2) {
							ci = (BitmapItem) curr;
						}
					}
					if (ci == null) {
						ci = KDCollage.project.pages.addImageLayer();
					}
					if (ci != null) {
						ci.bitmapCache.rotate = true;
						ci.bitmapCache.loadFromPath(paths[i], true);
						ci.onImageLoaded();
						if (ci.hasSize())
							ci.resetBounds(null);
						else
							ci.refreshBitmap();
					}
				}
			}
		}
		// Returns true whatever happened; onPostExecute does not read the result.
		return true;
	}

	/**
	 * Replaces the activity whose dialog onPreExecute shows and onPostExecute removes.
	 */
	public void setActivity(Activity act) {
		activity = act;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (KDCollage.project != null) {
			KDCollage.project.modified = true;
			KDCollage.project.background.update();
			KDCollage.project.pages.refresh();
			KDCollage.project.redraw();
		}
		try {
			activity.removeDialog(1);
			running = false;
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onPreExecute() {
		try {
			running = true;
			activity.showDialog(1);
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}
}
