/*
 * Runs the export actions on the collage project held in KDCollage.activeProject. These actions
 * render it to an image file or to the wallpaper, add it to or remove it from favorites, and turn
 * it into a template. Image export picks a folder and a time-stamped file name, and sizes the
 * output from the page proportions. It then hands the work to a SaveImageTask, which renders in
 * the background while the UI thread shows and later dismisses a progress dialog. Each outcome is
 * reported through a toast built from string resources.
 */
package ru.dalvalia.android.collage;

import android.app.WallpaperManager;
import android.graphics.Point;
import android.os.AsyncTask;

import java.io.File;

import ru.dalvalia.android.collage.layers.BitmapLayer;
import ru.dalvalia.android.collage.layers.CustomLayer;
import ru.dalvalia.android.collage.layers.ProjectCollage;
import ru.dalvalia.android.utils.AppUtils;
import ru.dalvalia.android.utils.Utils;

public class ActionsProject {
	
	/**
	 * Asynchronous render job whose public fields must be set before execute(). onPreExecute
	 * already reads activity and isWallpaper, and doInBackground reads size, folder and name. The
	 * WallpaperManager is obtained on the UI thread in onPreExecute and then passed to the
	 * background render.
	 */
	private class SaveImageTask extends AsyncTask<Void, Integer, Boolean> {
		public ActivitySaver activity;
		public Point size;
		public String folder;
		public String name;
		public boolean isWallpaper;
		public WallpaperManager manager;

		@Override
		protected void onPreExecute() {
			activity.showDialog(3);
			if (isWallpaper) manager = WallpaperManager.getInstance(activity);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (!isWallpaper)
				return KDCollage.activeProject.saveToImage(folder, name, size.x, size.y, false);
			else
				return KDCollage.activeProject.saveAsWallpaper(size.x, size.y, manager);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			activity.dismissDialog(3);
			// Sharing is checked before the result, so shareImage is called with the file whether
			// or not the render succeeded.
			if (activity.isShare)
				activity.shareImage(folder, name);
			else if (isWallpaper) {
				if (result)
					AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.msg_saving_wallpaper_complete), 0);
				else
					AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.msg_saving_wallpaper_error), 0);
			} else {
				if (result)
					AppUtils.showToastMessage(
							activity,
							activity.getResources().getString(R.string.msg_saving_complete) + '\n' + File.separator + "KD Collage" + File.separator + name,
							1);
				else
					AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.msg_saving_error), 0);
			}
			// Drops the references after reporting, so the finished task no longer holds the
			// activity or the wallpaper manager.
			activity = null;
			size = null;
			folder = null;
			name = null;
			manager = null;
		}
	}

	// Размеры изображения
	public static final byte IMAGE_SAVE_RESOLUTION_360P = 0;
	public static final byte IMAGE_SAVE_RESOLUTION_480P = 1;
	public static final byte IMAGE_SAVE_RESOLUTION_720P = 2;
	public static final byte IMAGE_SAVE_RESOLUTION_1080P = 3;
	public static final byte IMAGE_SAVE_RESOLUTION_1620P = 4;

	/**
	 * Returns the output size. The short side comes from the chosen preset (240 for an unknown
	 * code), and the long side is scaled by the page aspect ratio and rounded down to a multiple
	 * of 4. For a 1000x700 page at 480P, k is about 1.4286 and 480*k rounds to 686, which trims to
	 * 684, giving (684, 480). A portrait 700x1000 page gives (480, 684).
	 */
	public Point getProjectImageSize(byte resolution) {
		Point result = new Point();
		// Выдержываем пропорции + корректируем чтобы размер был кратен 4
		float k;
		// k is the long side divided by the short side, so it is at least 1 for either
		// orientation. A square page takes the else branch with k equal to 1.
		if (KDCollage.activeProject.mPageW > KDCollage.activeProject.mPageH)
			k = (float) KDCollage.activeProject.mPageW / (float) KDCollage.activeProject.mPageH;
		else
			k = (float) KDCollage.activeProject.mPageH / (float) KDCollage.activeProject.mPageW;
		int h;
		switch (resolution) {
		case IMAGE_SAVE_RESOLUTION_360P:
			h = 360;
			break;
		case IMAGE_SAVE_RESOLUTION_480P:
			h = 480;
			break;
		case IMAGE_SAVE_RESOLUTION_720P:
			h = 720;
			break;
		case IMAGE_SAVE_RESOLUTION_1080P:
			h = 1080;
			break;
		case IMAGE_SAVE_RESOLUTION_1620P:
			h = 1620;
			break;
		default:
			h = 240;
			break;
		}
		int w = Math.round(h * k);
		w = (w / 4) * 4;
		// Repeats the orientation test so the long side goes back to the axis it came from. Every
		// preset height is itself a multiple of 4.
		if (KDCollage.activeProject.mPageW > KDCollage.activeProject.mPageH)
			result.set(w, h);
		else
			result.set(h, w);
		return result;
	}

	/**
	 * Uses the share folder instead of the app folder when sharing, and shows an error toast
	 * without starting a task when the folder is null. The file name is the current date-time
	 * string plus a fixed suffix whose extension follows Preferences.saveAsJpeg. Rendering happens
	 * later on the task, so the outcome is reported only by the task's toasts.
	 */
	public boolean saveAsImage(ActivitySaver activity, boolean isShare, boolean isWallpaper, byte resolution) {
		boolean result = false;
		String folder = AppUtils.getAppFolder();
		if (isShare) {
			folder = AppUtils.getAppShareFolder();
		}
		if (folder != null) {
			String name = Utils.getDateTime(true, true);
			if (Preferences.saveAsJpeg)
				name += "-kdcollage.jpg";
			else
				name += "-kdcollage.png";
			SaveImageTask saveTask = new SaveImageTask();
			saveTask.activity = activity;
			saveTask.folder = folder;
			saveTask.name = name;
			saveTask.size = getProjectImageSize(resolution);
			saveTask.isWallpaper = isWallpaper;
			saveTask.execute();
		} else
			AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.msg_no_create_dir), 0);
		return result;
	}

	public void saveAsFavorites(ActivitySaver activity) {
		boolean result = KDCollage.managerProjects.saveProject(KDCollage.activeProject, KDCollage.activeProject.name, true, true);
		// After a successful save, removeProject is called with a null project and the same name.
		// The page is repainted whatever the outcome.
		if (result) {
			KDCollage.managerProjects.removeProject(null, KDCollage.activeProject.name, false);
			AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.msg_saving_favorites_complete), 0);
		} else
			AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.msg_saving_favorites_error), 0);
		KDCollage.activeProject.repaintFull();
	}

	public void removeFromFavorites(ActivitySaver activity) {
		boolean result = KDCollage.managerProjects.removeProject(KDCollage.activeProject, KDCollage.activeProject.name, true);
		if (result)
			AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.msg_saving_favorites_del_complete), 0);
		else
			AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.msg_saving_favorites_del_error), 0);
	}

	/**
	 * Turns the active project into a template. Each bitmap layer gets the templates_clear
	 * drawable, placed by fillImage when the layer clips and by fitImage otherwise, and a 240x160
	 * PNG preview is rendered. Only then are the bitmap layers cleared, so the .kdtm file saved
	 * next carries no image source. Both files share one date-time base name in the share folder,
	 * and nothing is written when that folder is null; the bitmap layers stay cleared afterwards.
	 */
	public void saveAsTemplate() {
		ProjectCollage curProject = KDCollage.activeProject;
		BitmapLayer layer;
		CustomLayer al;
		int cntLayers = curProject.mLayers.mLayers.size();
		for (int i = 0; i < cntLayers; i++) {
			al = curProject.mLayers.getLayer(i);
			if (al instanceof BitmapLayer) {
				layer = (BitmapLayer) al;
				layer.mLoader.setBitmap(R.drawable.templates_clear);
				layer.updateClipPoints();
				if (layer.isClippingLayer())
					layer.fillImage();
				else
					layer.fitImage();
			}
		}
		curProject.repaintFull();
		String folder = AppUtils.getAppShareFolder();
		String fileName = Utils.getDateTime(true, true);
		String fullFileNameTemplate = fileName + ".kdtm";
		String fullFileNamePreview = fileName + ".png";
		if (folder != null) curProject.saveToImage(folder, fullFileNamePreview, 240, 160, true);
		for (int i = 0; i < cntLayers; i++) {
			al = curProject.mLayers.getLayer(i);
			if (al instanceof BitmapLayer) {
				al.clear();
			}
		}
		if (folder != null) curProject.saveToFile(folder, fullFileNameTemplate);
	}

}
