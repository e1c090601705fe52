/*
 * Keeps three views of the saved collage projects: newest-first path lists for the Recent and
 * Favorites folders, and `items`, a merge of both capped at four ProjectItem entries ordered by
 * modification time. getProjectDirs resolves each folder kind to up to two locations, the storage
 * folder first and then an older external-storage folder. refresh rebuilds all three lists from
 * disk. moveProject and duplicateProject call refresh after changing files, while addProject and
 * deleteProject edit only the path lists in place. Each .kdpr file may have a companion
 * "<path>.preview" file that is moved, copied or deleted along with it.
 */
package ru.dalvalia.android.collage.projects;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Vector;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.FileList;
import ru.dalvalia.android.utils.Utils;
import ru.dalvalia.android.utils.StorageUtils;

public class ProjectList {

	private Context context;
	// Свойства
	public Vector items;
	/**
	 * Paths of .kdpr files from the Recent folders, newest first. refresh keeps at most 24, and
	 * addProject trims to 23, deleting the dropped file from disk.
	 */
	public Vector<String> recentProjects;
	/**
	 * Paths of .kdpr files from the Favorites folders, with no size limit.
	 */
	public Vector<String> favoriteProjects;

	/**
	 * All three lists stay empty until refresh runs.
	 */
	public ProjectList(Context context) {
		this.context = context;
		recentProjects = new Vector();
		favoriteProjects = new Vector();
		items = new Vector();
	}

	/**
	 * True when the two names are equal ignoring case, or when both are existing directories whose
	 * listings have the same length and the same names position by position, ignoring case. Two
	 * empty directories therefore match. Errors are logged and give false.
	 */
	private boolean directoriesMatch(String dirName1, String dirName2) {
		try {
			if (dirName1 != null && dirName2 != null) {
				if (dirName1.equalsIgnoreCase(dirName2)) {
					return true;
				}
			}

			// When either name is null, `new File(null)` throws NullPointerException, which the
			// catch below turns into false.
			File dir1 = new File(dirName1);
			File dir2 = new File(dirName2);
			if (dir1.exists() && dir2.exists()) {
				if (dir1.isDirectory() && dir2.isDirectory()) {
					String[] items1, items2;
					items1 = dir1.list();
					items2 = dir2.list();
					// Names are compared by position, so the two listings must come back in the
					// same order to match.
					if (items1 != null && items2 != null && items1.length == items2.length) {
						for (int i = 0; i < items1.length; i++) {
							if (!items1[i].equalsIgnoreCase(items2[i])) {
								return false;
							}
						}
						return true;
					}
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * Rebuilds recentProjects and favoriteProjects from disk, then merges them into items.
	 * recentDates and favoriteDates run parallel to the path lists: index k of recentDates is the
	 * time of recentProjects[k].
	 */
	public void refresh() {
		FileList projects, favorites;
		Vector<Long> recentDates, favoriteDates;
		// Both start at 1 rather than 0 so the merge loop's guard passes on its first pass, before
		// any real time has been read.
		long recent = 1, favorite = 1;
		int recentCount = 0, favoriteCount = 0;
		String path;
		ProjectItem item;

		// All folders from getProjectDirs are listed together, so the new and old locations feed
		// one list.
		projects = StorageUtils.listFilesByDateDesc(getProjectDirs(false));
		favorites = StorageUtils.listFilesByDateDesc(getProjectDirs(true));
		recentDates = new Vector();
		favoriteDates = new Vector();
		recentProjects.clear();
		favoriteProjects.clear();
		if (projects != null) {
			for (int i = 0, length = projects.paths.length; i < length; i++) {
				path = projects.paths[i];
				// Only names ending in ".kdpr" are kept, so the ".preview" companions are skipped.
				if (path != null && path.endsWith(".kdpr")) {
					recentProjects.add(path);
					recentDates.add(Long.valueOf(projects.modifiedTimes[i]));
					// The check runs after the add, so the 24th match is kept before the loop
					// stops.
					if (recentProjects.size() > 23) {
						break;
					}
				}
			}
		}
		if (favorites != null) {
			for (int i = 0, length = favorites.paths.length; i < length; i++) {
				path = favorites.paths[i];
				if (path != null && path.endsWith(".kdpr")) {
					favoriteProjects.add(path);
					favoriteDates.add(Long.valueOf(favorites.modifiedTimes[i]));
				}
			}
		}
		// The merge below takes the larger time first, so it relies on both lists being newest
		// first.
		items.clear();
		// Сливаем два списка по дате изменения, не более 4 элементов
		try {
			// Stops at four items or when both sources are used up. Example: recent times [50, 30]
			// and favorite times [40] give recent 50, favorite 40, recent 30; the next pass reads
			// 0 for both and the loop ends with three items.
			while (items.size() < 4 && (recent != 0 || favorite != 0)) {
				if (recentCount < recentDates.size()) {
					recent = recentDates.elementAt(recentCount);
				}
				else {
					recent = 0;
				}
				if (favoriteCount < favoriteDates.size()) {
					favorite = favoriteDates.elementAt(favoriteCount);
				}
				else {
					favorite = 0;
				}
				// A 0 time means that list is used up. On equal times the favorite entry is taken
				// first.
				if (recent > favorite && recent != 0) {
					item = new ProjectItem(this);
					item.favorite = false;
					item.path = recentProjects.elementAt(recentCount);
					items.add(item);
					recentCount++;
				}
				else {
					if (favorite != 0) {
						item = new ProjectItem(this);
						item.favorite = true;
						item.path = favoriteProjects.elementAt(favoriteCount);
						items.add(item);
						favoriteCount++;
					}
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Moves a project and its preview into the sibling "Recent" folder when fromFavorites is true,
	 * and into "Favorites" otherwise. The file is renamed in both cases, never copied. E.g. ".../KD
	 * Collage/Recent/a.kdpr" with fromFavorites false goes to ".../KD Collage/Favorites/a.kdpr".
	 */
	public boolean moveProject(String fileName, boolean fromFavorites) {
		// Any exception is logged and gives false.
		try {
			String oldName, newName, parentPath;
			if (fileName != null) {
				parentPath = StorageUtils.getParentPath(fileName);
				if (parentPath != null) {
					oldName = fileName;
					if (fromFavorites) {
						// Two levels up from the file is the folder that holds both Recent and
						// Favorites.
						newName = StorageUtils.getParentPath(parentPath);
						newName += File.separator + "Recent" + File.separator;
						newName += StorageUtils.getFileName(fileName);
					}
					else {
						newName = StorageUtils.getParentPath(parentPath);
						newName += File.separator + "Favorites" + File.separator;
						newName += StorageUtils.getFileName(fileName);
					}
					if (newName != null) {
						boolean result = new File(oldName).renameTo(new File(newName));
						if (result) {
							// A missing preview counts as success. A failed preview rename gives
							// false even though the project file has already moved.
							result = !new File(oldName + ".preview").exists() || new File(oldName + ".preview").renameTo(new File(newName + ".preview"));
						}
						// Runs whether or not the rename worked, so the lists always match the
						// disk afterwards.
						refresh();
						return result;
					}
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * Deletes the file only when projectName is found, by exact case-sensitive match, in the list
	 * chosen by isFavorite. Its preview is then deleted, with that result ignored, and the entry
	 * is removed from the list. items is not rebuilt, so refresh is needed to update it. Gives
	 * false for a null name, a name not in the list, or a failed delete.
	 */
	public boolean deleteProject(ProjectEditor editor, String projectName, boolean isFavorite) {
		if (projectName != null) {
			Vector projects;
			int position = -1;
			if (isFavorite) {
				projects = favoriteProjects;
			}
			else {
				projects = recentProjects;
			}
			for (int i = 0, length = projects.size(); i < length; i++) {
				if (projectName.equals(projects.elementAt(i))) {
					position = i;
					break;
				}
			}
			if (position != -1 && StorageUtils.deleteFile(null, projectName)) {
				StorageUtils.deleteFile(null, projectName + ".preview");
				// An editor is detached from the deleted file and marked dirty, so its next save
				// writes a new file.
				if (editor != null) {
					editor.modeFavorite = false;
					editor.fileName = null;
					editor.modified = true;
					// projects points to the same Vector as the list chosen above, so this is the
					// same removal as in the else branch.
					projects.remove(position);
				}
				else {
					if (isFavorite) {
						favoriteProjects.remove(position);
					}
					else {
						recentProjects.remove(position);
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Four cases, picked by projectName and toFavorites. No name saves under a generated name into the
	 * first Recent or Favorites folder. A name keeps its file name and saves into the sibling
	 * Recent or Favorites folder. A null editor, or no matching case, gives false.
	 */
	public boolean addProject(ProjectEditor editor, String projectName, boolean toFavorites, boolean savePreview) {
		boolean result = true;
		if (editor != null) {
			// Previews are square, this many pixels per side.
			int previewSize = context.getResources().getDimensionPixelSize(R.dimen.project_preview_size);
			String newName, previewName, folderName;
			String[] recentDirs = getProjectDirs(false), favoritesDirs = getProjectDirs(true);
			if (projectName == null && !toFavorites && recentDirs != null && recentDirs.length > 0) {
				// Index 0 is the storage folder when it exists, because getProjectDirs puts it
				// first.
				newName = recentDirs[0] + File.separator + Utils.getDateTime(true, true) + ".kdpr";
				previewName = newName + ".preview";
				result = editor.saveToFile(null, newName);
				if (result) {
					editor.fileName = newName;
					editor.modeFavorite = false;
					recentProjects.insertElementAt(newName, 0);
					// Only this branch enforces the cap. With 24 entries after the insert, the
					// last (oldest) path and its preview are deleted from disk and dropped,
					// leaving 23.
					if (recentProjects.size() > 23) {
						StorageUtils.deleteFile(null, recentProjects.elementAt(recentProjects.size() - 1));
						StorageUtils.deleteFile(null, recentProjects.elementAt(recentProjects.size() - 1) + ".preview");
						recentProjects.remove(recentProjects.size() - 1);
					}
					if (savePreview) {
						// The preview's result is ignored and does not change the returned result.
						editor.savePreview(null, previewName, previewSize, previewSize, true);
					}
				}
			}
			else {
				if (projectName == null && toFavorites && favoritesDirs != null && favoritesDirs.length > 0) {
					newName = favoritesDirs[0] + File.separator + Utils.getDateTime(true, true) + ".kdpr";
					previewName = newName + ".preview";
					result = editor.saveToFile(null, newName);
					if (result) {
						editor.fileName = newName;
						editor.modeFavorite = true;
						favoriteProjects.insertElementAt(newName, 0);
						if (savePreview) {
							editor.savePreview(null, previewName, previewSize, previewSize, true);
						}
					}
				}
				else {
					if (projectName != null && !toFavorites) {
						// Example: ".../KD Collage/Favorites/a.kdpr" is saved as ".../KD
						// Collage/Recent/a.kdpr". The file at projectName is not removed, so a
						// copy can stay in the other folder.
						folderName = StorageUtils.getParentPath(StorageUtils.getParentPath(projectName));
						newName = folderName + File.separator + "Recent" + File.separator;
						newName += StorageUtils.getFileName(projectName);
						previewName = newName + ".preview";
						result = editor.saveToFile(null, newName);
						if (result) {
							editor.fileName = newName;
							editor.modeFavorite = false;
							// Removing first and then inserting keeps a single entry and moves it
							// to the front.
							recentProjects.remove(newName);
							recentProjects.insertElementAt(newName, 0);
							if (savePreview) {
								editor.savePreview(null, previewName, previewSize, previewSize, true);
							}
						}
					}
					else {
						if (projectName != null && toFavorites) {
							folderName = StorageUtils.getParentPath(StorageUtils.getParentPath(projectName));
							newName = folderName + File.separator + "Favorites" + File.separator;
							newName += StorageUtils.getFileName(projectName);
							previewName = newName + ".preview";
							result = editor.saveToFile(null, newName);
							if (result) {
								editor.fileName = newName;
								editor.modeFavorite = true;
								favoriteProjects.remove(newName);
								favoriteProjects.insertElementAt(newName, 0);
								if (savePreview) {
									editor.savePreview(null, previewName, previewSize, previewSize, true);
								}
							}
						}
						else {
							// Reached only when projectName is null and the target folder list is
							// null or empty.
							result = false;
						}
					}
				}
			}
		}
		else {
			result = false;
		}
		// The unsaved-changes flag is cleared only after a successful save.
		if (result && editor != null) {
			editor.modified = false;
		}
		return result;
	}

	/**
	 * Returns the Recent or Favorites folder paths, storage folder first and then the old
	 * external-storage folder, or null when neither is available. Example: if only the storage
	 * folder exists, the result is a one-element array holding its Favorites or Recent subfolder.
	 */
	public String[] getProjectDirs(boolean findFavorites) {
		String[] result = null;
		String newPath, oldPath;
		File file = null;
		int index = 0;
		// Если старая и новая папки совпадают, старую не используем
		newPath = StorageUtils.getOrCreateStorageDir("KD Collage");
		oldPath = Environment.getExternalStorageDirectory() + File.separator + "KD Collage";
		// The old location is dropped only when both its Favorites and Recent folders match the
		// new ones, so the same files are not listed twice.
		if (directoriesMatch(newPath + File.separator + "Favorites", oldPath + File.separator + "Favorites") &&
		   directoriesMatch(newPath + File.separator + "Recent", oldPath + File.separator + "Recent")) {
			oldPath = null;
		}
		// Проверяем папки на существование
		try {
			if (findFavorites) {
				file = new File(newPath + File.separator + "Favorites");
			}
			else {
				file = new File(newPath + File.separator + "Recent");
			}
			if (file != null) {
				if (!file.exists()) {
					// Only the storage folder is created. The old folder is used just when it
					// already exists.
					file.mkdir();
				}
				// The result of mkdir is not checked. This second existence test decides whether
				// the folder counts.
				if (file.exists()) {
					newPath = file.toString();
				}
				else {
					newPath = null;
				}
			}
			else {
				newPath = null;
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
			newPath = null;
		}
		if (oldPath != null) {
			try {
				if (findFavorites) {
					file = new File(oldPath + File.separator + "Favorites");
				}
				else {
					file = new File(oldPath + File.separator + "Recent");
				}
				if (file != null) {
					if (file.exists()) {
						oldPath = file.toString();
					}
					else {
						oldPath = null;
					}
				}
				else {
					oldPath = null;
				}
			} catch (Throwable e) {
				ErrorLogger.log(e);
				oldPath = null;
			}
		}
		// Готовим результат
		if (newPath != null && oldPath != null) {
			result = new String[2];
		}
		else {
			if (newPath != null || oldPath != null) {
				result = new String[1];
			}
		}
		// The storage folder takes index 0 when it is present, which is the index addProject saves
		// into.
		if (newPath != null) {
			result[index] = newPath;
			index++;
		}
		if (oldPath != null) {
			result[index] = oldPath;
			index++;
		}
		return result;
	}

	/**
	 * Copies a project and its preview under a generated name in the same folder. The preview copy
	 * is skipped if the project copy fails. Either failure gives false, a missing preview does not,
	 * and the lists are refreshed anyway.
	 */
	public boolean duplicateProject(String fileName, boolean isFavorites) {
		boolean result = true;
		if (fileName != null) {
			String newName, previewName, folderName;
			folderName = StorageUtils.getParentPath(fileName);
			// Built before the null check, but only used when folderName is not null.
			newName = folderName + File.separator + Utils.getDateTime(true, true) + ".kdpr";
			previewName = newName + ".preview";
			if (folderName != null) {
				if (!StorageUtils.copyFile(fileName, newName, false) || (!StorageUtils.copyFile(fileName + ".preview", previewName, false) && new File(fileName + ".preview").exists())) {
					result = false;
				}
				// Runs even after a failed copy, so the lists reflect whatever reached the disk.
				refresh();
				return result;
			}
		}
		return false;
	}
	
}
