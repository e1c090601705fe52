/*
 * Coordinates the collage state shared through static KDCollage fields. restoreState creates the
 * project editor, controller and project list only when they are missing, then reloads a project
 * from the instance-state Bundle that saveState fills under the same keys. rotate and
 * applyAspectRatio resize the project and rescale each item by the ratio of old to new display
 * size, then rebuild the buffer and redraw. saveImage fills a SaveImageTask, shows dialog 3 and
 * starts the task; the task removes that dialog and clears saveTask when it finishes.
 */
package ru.dalvalia.android.collage;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import ru.dalvalia.android.collage.projects.ProjectList;
import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.FrameCollageItem;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.collage.render.ShapeCollageItem;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.utils.RectUtils;
import ru.dalvalia.android.utils.FontManager;
import ru.dalvalia.android.utils.AppConsts;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.Utils;

public class CollageController {
	/**
	 * Holds the running save task and is set back to null by SaveImageTask.finish, so a non-null
	 * value means a save is still in progress.
	 */
	public SaveImageTask saveTask = null;
	
	/**
	 * Returns true only when a project was read back from the Bundle; a null Bundle or one without
	 * "key_project" returns false but still leaves the shared objects created.
	 */
	public static boolean restoreState(Activity activity, Bundle savedInstanceState) {
		boolean loadProjectStatus = false;
		boolean editorExists = KDCollage.project != null; //true, если АРМ создан и не требуется восстанавливать и настроечные данные
		
		AppConsts.mainActivity = activity;
		StorageUtils.updateScreenSize(activity);
		FontManager.init(activity);
		
		//Создание ядра АРМ
		if (KDCollage.project == null) 
			KDCollage.project = new ProjectEditor(activity, null);

		//Создание контроллера
		if (KDCollage.controller == null) KDCollage.controller = new CollageController();

		//Создание и связывание со списком проектов
		if (KDCollage.projectList == null) KDCollage.projectList = new ProjectList(activity);

		try {
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("key_project")) {
					// The -1 and editorExists arguments are passed on to ProjectEditor.loadProject
					// unchanged; whether the editor already existed is the only thing that differs
					// between the two cases.
					boolean loaded = KDCollage.project.loadProject(savedInstanceState.getString("key_project"), -1, editorExists);
					
					if (loaded) {
						// When the editor survived, its file name, favorite flag, modified flag
						// and selection are still in memory, so only the pages are refreshed and
						// the method returns early.
						if (editorExists) {
							KDCollage.project.pages.refresh();
							return loaded;
						}
						KDCollage.project.fileName = savedInstanceState.getString("key_project_name");
						KDCollage.project.modeFavorite = savedInstanceState.getBoolean("key_project_fav");
						KDCollage.project.modified = savedInstanceState.getBoolean("key_project_mod");
						KDCollage.project.setSelectedIndex(savedInstanceState.getInt("key_project_SEL"));
					}
					// Set only after every field restore has succeeded; an exception thrown after
					// a successful load therefore still makes the method return false.
					loadProjectStatus = loaded;
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		
		return loadProjectStatus;
	}
	
	/**
	 * Writes under the same five keys that restoreState reads; returns false when there is no
	 * project or when any of the writes throws.
	 */
	public static boolean saveState(Bundle outState) {
		boolean result = false;
		if (KDCollage.project != null) {
			try {
				outState.putString("key_project", KDCollage.project.serialize());
			    outState.putString("key_project_name", KDCollage.project.fileName);
				outState.putBoolean("key_project_fav", KDCollage.project.modeFavorite);
				outState.putBoolean("key_project_mod", KDCollage.project.modified);
			    outState.putInt("key_project_SEL", KDCollage.project.getSelectedIndex());
			    result = true;
			} catch (Throwable e) {
				ErrorLogger.log(e);
			}
		}
		return result;
	}
	
	/**
	 * Вычисление итогового размера изображения на основе заданного размера и соотношения сторон
	 */
	public Point computeSize(byte size) {
		Point outputSize = new Point(); //Результат
		// The aspect is always the long side divided by the short side, so it is at least 1 for
		// either orientation.
		float aspect = (float)KDCollage.project.width/KDCollage.project.height;
		if (KDCollage.project.width <= KDCollage.project.height) aspect = (float)KDCollage.project.height/KDCollage.project.width;
		// 240 is used for any size code outside 0 to 4.
		int shortSide = 240;
		switch (size) {
		case 0: shortSide = 640;
			break;
		case 1: shortSide = 720;
			break;
		case 2: shortSide = 1024;
			break;
		case 3: shortSide = 1080;
			break;
		case 4: shortSide = 1280;
			break;
		}
		// Two pixels are added before alignment; for example size 2 on a 4000x3000 project gives
		// shortSide 1024, aspect 1.3333 and longSide round(1365.3)+2 = 1367, which aligns to 1364.
		int longSide = Math.round(aspect*shortSide) + 2;
		//Коррекция значений для сохранения фиксированной ширины или высоты
		if (longSide > 1923 || shortSide > 1923) {
			// Size 3 is fitted into a 1920 square and every other size into a 1280 square; the
			// sides are then read back from the bounds that RectUtils.cropRectToAspect produces.
			Rect trgBounds = new Rect();
			switch (size) {
			case 3: trgBounds.set(0, 0, 1920, 1920);
				break;
			default:
				trgBounds.set(0, 0, 1280, 1280);
				break;
			}
			RectUtils.cropRectToAspect(trgBounds, trgBounds, longSide, shortSide);
			longSide = trgBounds.width();
			shortSide = trgBounds.height();
		}
		//Выравнивание по четырем пикселам
		longSide = longSide/4*4;
		// A 16:9 project at size 3 gives shortSide 1080 and longSide 1920+2 = 1922, which stays
		// under the 1923 limit and aligns to 1920x1080.
		shortSide = shortSide/4*4;
		// The long side is placed on the axis that is longer in the project, so a portrait project
		// yields (short, long).
		if (KDCollage.project.width > KDCollage.project.height)
			outputSize.set(longSide, shortSide);
		else
			outputSize.set(shortSide, longSide);
		return outputSize;
	}
	
	public void rotate(boolean clockwise) {
		ProjectEditor e = KDCollage.project;
		float old_w = e.displayWidth, old_h = e.displayHeight;
		// Width and height are swapped; kx and ky then compare the old display size with the new
		// one, and positions are divided by them to map into the new frame.
		e.setSize(e.height, e.width);
		float kx = old_w/e.displayWidth, ky = old_h/e.displayHeight;
		
		//Перемещение всех кадров пропорционально
		System.gc();
		// The selection and undo history are cleared before any item is changed, so the history
		// holds no step from before the rotation.
		e.selectItem(null);
		e.rotated = !e.rotated;
		e.history.clear();
		int i, sz = e.pages.items.size();
		CollageItem item;
		for (i = 0; i < sz; i++) {
			item = e.pages.getItem(i);
			if (item == null) continue;
			
			if (item.texCoords != null && item.texCoords.length > 0) { //Поворот текстуры
				// The coordinates are read as (u, v) pairs; clockwise maps (u, v) to (v, 1-u), so
				// (0.2, 0.7) becomes (0.7, 0.8), and counter-clockwise maps it to (1-v, u).
				for (int si = 0; si < item.texCoords.length; si++, si++)
					if (clockwise) {
						float t = item.texCoords[si];
						item.texCoords[si] = item.texCoords[si+1];
						item.texCoords[si+1] = 1f - t;
					} else {
						float t = item.texCoords[si];
						item.texCoords[si] = 1f - item.texCoords[si+1];
						item.texCoords[si+1] = t;
					}
			}
			
			item.updateBounds();
			
			// A type 2 item with texture coordinates is re-fitted by resetBounds instead of being
			// moved and scaled.
			if (item.type == 2 && (item.texCoords != null && item.texCoords.length > 0)) {
				((BitmapItem)item).resetBounds(null);
			} else {
				item.position[0] = item.position[0]/kx;
				item.position[1] = item.position[1]/ky;
				
				if (item.type == 3) {
					// Types 3 and 4 keep a uniform scale divided by the mean of kx and ky, and
					// their bitmaps are then redrawn at the new scale.
					item.scale[0] = item.scale[1] = item.scale[1]/((kx + ky)/2f);
					item.updateTransform();
					((FrameCollageItem)item).refreshBitmap();
				} else if (item.type == 4) {
					item.scale[0] = item.scale[1] = item.scale[1]/((kx + ky)/2f);
					item.updateTransform();
					((ShapeCollageItem)item).refreshBitmap();
				} else {
					// The remaining items take scale[0] times kx for both axes, so any separate y
					// scale is replaced.
					item.scale[0] = item.scale[0]*kx;
					item.scale[1] = item.scale[0];
					item.updateTransform();
				}
			}
		}
		
		e.rebuildBuffer(true);
		e.redraw();
	}

	public void applyAspectRatio(float ratio) {
		ProjectEditor e = KDCollage.project;
		// The current ratio is normalised to at least 1 in the same way as the requested one, and
		// a difference of 0.01 or less leaves the project unchanged.
		float old_ratio = e.width <= e.height ? (float)e.height/e.width : (float)e.width/e.height;
		if (Math.abs(old_ratio - ratio) <= 0.01) return;
		//Преобразование размеров текущего проекта
		System.gc();
		e.selectItem(null);
		float old_w = e.displayWidth, old_h = e.displayHeight;
		// In landscape the height is kept and the width becomes height times ratio; for example
		// 1200x900 with 1.7777 becomes 1600x900. Otherwise the width is kept and the height is
		// derived from it.
		if (e.width >= e.height && !e.rotated) //ГОРИЗОНТАЛЬНО
			e.setSize(Math.round(e.height*ratio), e.height);
		else //ВЕРТИКАЛЬНО
			e.setSize(e.width, Math.round(e.width*ratio));
		float kx = old_w/e.displayWidth, ky = old_h/e.displayHeight;
		
		//Перемещение всех кадров пропорционально
		e.history.clear();
		int i, sz = e.pages.items.size();
		CollageItem item;
		for (i = 0; i < sz; i++) {
			item = e.pages.getItem(i);
			if (item == null) continue;
			item.updateBounds();
			
			item.position[0] = item.position[0]/kx;
			item.position[1] = item.position[1]/ky;
			
			//Пересчитываем размеры только соответствующей ориентации
			if (item.type == 3) {
				if (e.width >= e.height && !e.rotated) //ГОРИЗОНТАЛЬНО
					item.scale[0] = item.scale[1] = item.scale[1]/ky;
				else //ВЕРТИКАЛЬНО
					item.scale[0] = item.scale[1] = item.scale[1]/kx;
				item.updateTransform();
				((FrameCollageItem)item).refreshBitmap();
			} else if (item.type == 4) {
				if (e.width >= e.height && !e.rotated) //ГОРИЗОНТАЛЬНО
					item.scale[0] = item.scale[1] = item.scale[1]/ky;
				else //ВЕРТИКАЛЬНО
					item.scale[0] = item.scale[1] = item.scale[1]/kx;
				item.updateTransform();
				((ShapeCollageItem)item).refreshBitmap();
			} else if (item.type == 2 && (item.texCoords != null && item.texCoords.length > 0)) {
				((BitmapItem)item).resetBounds(null);
			} else if (item.type == 2){
				// A type 2 item without texture coordinates multiplies its scale where frames and
				// shapes divide it; items of any other type are only moved.
				if (e.width >= e.height && !e.rotated) //ГОРИЗОНТАЛЬНО
					item.scale[0] = item.scale[1] = item.scale[1]*ky;
				else //ВЕРТИКАЛЬНО
					item.scale[0] = item.scale[1] = item.scale[1]*kx;
				item.updateTransform();
			}
		}
		
		e.rebuildBuffer(true);
		e.redraw();
	}

	public void saveToFavorites(ActivitySaver activity) {
		// The name is read before addProject so that, on success, the entry stored under the
		// earlier name is the one that gets deleted.
		String projectName = KDCollage.project.fileName;
		
		// Check project: save or not
		if (KDCollage.projectList.addProject(
				KDCollage.project,
				KDCollage.project.fileName,
				true, true)
			) {
				KDCollage.projectList.deleteProject(null, projectName, false);
			
			StorageUtils.showToast(activity, 
					activity.getResources().getString(R.string.msg_saving_favorites_complete),
					Toast.LENGTH_SHORT);
		} else {
			StorageUtils.showToast(activity, 
					activity.getResources().getString(R.string.msg_saving_favorites_error),
					Toast.LENGTH_SHORT);
		}
		KDCollage.project.redraw();
	}
	
	public void deleteFromFavorites(ActivitySaver activity) {
		if (KDCollage.projectList.deleteProject(
				KDCollage.project, 
				KDCollage.project.fileName, true)
			) {
			StorageUtils.showToast(activity, 
					activity.getResources().getString(R.string.msg_saving_favorites_del_complete), 
					Toast.LENGTH_SHORT);
		} else {
			StorageUtils.showToast(activity, 
					activity.getResources().getString(R.string.msg_saving_favorites_del_error), 
					Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Размещение запроса на сохранение изображения коллажа.
	 */
	public boolean saveImage(ActivitySaver activity, boolean share, boolean asWallpaper, byte size) {
		String targetDir;
		String fileName = "";

		// A share writes into a nested "Share" folder; a null directory from either call leads to
		// the error toast and no task.
		targetDir = StorageUtils.getOrCreateStorageDir("KD Collage");
		if (share)
			targetDir = StorageUtils.getNestedStorageDir("KD Collage", "Share");
		
		if (targetDir != null) {
	        // The file name is a date-time stamp followed by a suffix chosen by
	        // AppSettings.jpegFormat.
	        fileName = Utils.getDateTime(true, true);
	        if (AppSettings.jpegFormat) //JPG
	        	fileName += "-kdcollage.jpg";
	        else //PNG
		        fileName += "-kdcollage.png";
	        
	        saveTask = new SaveImageTask(this);
	        saveTask.activity = activity;
	        saveTask.folder = targetDir;
	        saveTask.fileName = fileName;
	        saveTask.targetSize = computeSize(size);
	        saveTask.wallpaper = asWallpaper;
	        
	        // Dialog 3 is shown before the task starts; SaveImageTask.finish removes it.
	        activity.showDialog(3);
	        saveTask.execute();
		} else {
			StorageUtils.showToast(activity, activity.getResources().getString(R.string.msg_no_create_dir), Toast.LENGTH_SHORT);
		}
		
		// Always returns false; the outcome of the save is reported later by the task.
		return false;
	}
}
