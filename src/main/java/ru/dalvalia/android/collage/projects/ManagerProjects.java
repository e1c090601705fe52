/*
 * Keeps in-memory lists of project file names for two folders under the app folder, recent and
 * favorites, and keeps them in step with the files on disk. updateProjectsList rebuilds both lists
 * from the folders and merges them by date into lastProjects. saveProject and removeProject edit
 * the lists directly after writing or deleting files, while moveProject and duplicateProject
 * rescan after changing files. A project may have a preview file whose name is the project name
 * plus .preview; it is written, deleted, moved or copied along with the project. getProjectsFolder
 * resolves each folder, and creates it if needed, before any file work.
 */
package ru.dalvalia.android.collage.projects;

import android.content.Context;

import java.io.File;
import java.util.Vector;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.collage.layers.ProjectCollage;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.AppUtils;
import ru.dalvalia.android.utils.Utils;

/**
 * Менеджер проектов - позволяет искать, сохранять и удалять проекты в директориях с избранными и последними
 */
public class ManagerProjects {
    private static final String RECENT_NAME = "Recent";       //папка с последними (по умолчанию) сохраняемыми проектами
    private static final String FAVORITES_NAME = "Favorites"; //папка с избранными проектами
    private static final String PROJECT_EXT = ".kdpr";        //расширение файла проекта
    private static final String PREVIEW_EXT = ".preview";     //расширение файла предварительного просмотра

    private static final byte LAST_COUNT_MAX = 4;    //сколько файлов помнить из двух директорий
    private static final byte RECENT_COUNT_MAX = 12; //сколько последних проектов помнить

    /**
     * "последний" проект
     */
    public class ProjectHolder {
        /**
         * Which folder holds the named file: true for favorites, false for recent.
         */
        public boolean isFavorites;
        public String  name;
    }

    /**
     * In the shown code this is used only to read the preview size resource in saveProject.
     */
    final private Context context;

    /**
     * Holds names only, not paths. saveProject treats index 0 as newest: it inserts there and
     * trims recent entries from the end.
     */
    public Vector<String> recentProjects;
    public Vector<String> favoritesProjects;
    public Vector<ProjectHolder> lastProjects;

    public ManagerProjects(Context context) {
        this.context = context;
        recentProjects = new Vector<>();
        favoritesProjects = new Vector<>();
        lastProjects = new Vector<>();
    }

    /**
     * получить папку с проектами
     * @return путь
     */
    public String getProjectsFolder(boolean favorites) {
        // Returns the folder path, or null when the folder still does not exist after the mkdir
        // attempt or an error is thrown. mkdir creates only the last level, so the app folder must
        // already exist.
        String result = null;
        String appPath = AppUtils.getAppFolder();
        try {
            File folder;
            if (favorites)
                folder = new File(appPath + File.separator + FAVORITES_NAME);
            else
                folder = new File(appPath + File.separator + RECENT_NAME);
            if (folder != null) {
                if (!folder.exists())
                    folder.mkdir();
                if (folder.exists())
                    result = folder.toString();
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * обновить список проектов
     */
    public void updateProjectsList() {
        String recentFolder = getProjectsFolder(false);
        String favoritesFolder = getProjectsFolder(true);
        AppUtils.FilesHolder recentFiles = AppUtils.getFileList(recentFolder);
        AppUtils.FilesHolder favoritesFiles = AppUtils.getFileList(favoritesFolder);
        // Dates are stored index for index alongside the name lists, so the merge below can map a
        // date back to its name.
        Vector<Long> recentDates = new Vector<>();
        Vector<Long> favoritesDates = new Vector<>();

        recentProjects.clear();
        favoritesProjects.clear();

        int len;
        int i;
        // Recent names are taken in getFileList's order. Only names ending in .kdpr are listed.
        // The size check runs after each add, so the loop stops at 13 entries, one above
        // RECENT_COUNT_MAX.
        if (recentFiles != null) {
            for (i = 0, len = recentFiles.names.length; i < len; ++i) {
                if (recentFiles.names[i] != null && recentFiles.names[i].endsWith(PROJECT_EXT)) {
                    recentProjects.add(recentFiles.names[i]);
                    recentDates.add(recentFiles.dates[i]);
                    if (recentProjects.size() > RECENT_COUNT_MAX)
                        break;
                }
            }
        }
        // Favorites are not capped.
        if (favoritesFiles != null) {
            for (i = 0, len = favoritesFiles.names.length; i < len; ++i) {
                if (favoritesFiles.names[i] != null && favoritesFiles.names[i].endsWith(PROJECT_EXT)) {
                    favoritesProjects.add(favoritesFiles.names[i]);
                    favoritesDates.add(favoritesFiles.dates[i]);
                }
            }
        }

        // выбор последних проектов из обеих папок по дате
        int recentIndex = 0, favoriteIndex = 0;
        // Both dates start at 1 only so that the loop is entered; inside the loop, 0 means that
        // list is used up.
        long recentDate = 1, favoriteDate = 1;
        lastProjects.clear();
        try {
            // Compares the current head of each list and takes the later date. With recent dates
            // 50, 30 and a favorite date of 40, it picks recent 50, then favorite 40, then recent
            // 30; the next pass sees 0 and 0, adds nothing, and the loop ends.
            while (lastProjects.size() < LAST_COUNT_MAX && (recentDate != 0 || favoriteDate != 0)) {
                recentDate = favoriteDate = 0;
                if (recentIndex < recentDates.size())
                    recentDate = recentDates.elementAt(recentIndex);
                if (favoriteIndex < favoritesDates.size())
                    favoriteDate = favoritesDates.elementAt(favoriteIndex);
                // A tie, or an exhausted recent list, goes to favorites.
                if (recentDate > favoriteDate && recentDate != 0) {
                    ProjectHolder last = new ProjectHolder();
                    last.isFavorites = false;
                    last.name = recentProjects.elementAt(recentIndex);
                    lastProjects.add(last);
                    ++recentIndex;
                } else {
                    if (favoriteDate != 0) {
                        ProjectHolder last = new ProjectHolder();
                        last.isFavorites = true;
                        last.name = favoritesProjects.elementAt(favoriteIndex);
                        lastProjects.add(last);
                        ++favoriteIndex;
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * сохранить проект
     * @param name имя или null для получения его из даты-времени
     * @param favorites в избранное
     */
    public boolean saveProject(ProjectCollage project, String name, boolean favorites, boolean saveImage) {
        boolean result = false;

        if (project != null) {
            //параметры для картинки - iconka
            int maxSize = context.getResources().getDimensionPixelSize(R.dimen.project_preview_size);
            String recentFolder;
            String favoritesFolder;
            String fileName;
            String imageName;
            // Four cases, by whether name is null and whether favorites is set. The last else-if
            // always matches, because the first three cover every other combination.
            if (name == null && !favorites) { // положить в обычные с автоматическим именем
                recentFolder = getProjectsFolder(false);
                // The file name is the current date-time from Utils plus .kdpr, and the preview
                // name appends .preview to that whole name.
                fileName = Utils.getDateTime(true, true) + PROJECT_EXT;
                imageName = fileName + PREVIEW_EXT;
                if (project.saveToFile(recentFolder, fileName)) {
                    project.name = fileName;
                    project.isFavorite = false;
                    // The newest save goes to index 0. When the list then exceeds
                    // RECENT_COUNT_MAX, the entry at the end and its preview are deleted from disk
                    // and dropped from the list, one entry per save.
                    recentProjects.insertElementAt(fileName, 0);
                    if (recentProjects.size() > RECENT_COUNT_MAX) {
                        AppUtils.deleteFile(recentFolder, recentProjects.elementAt(recentProjects.size() - 1));
                        AppUtils.deleteFile(recentFolder, recentProjects.elementAt(recentProjects.size() - 1) + PREVIEW_EXT);
                        recentProjects.remove(recentProjects.size() - 1);
                    }
                    if (saveImage)
                        project.saveToImage(recentFolder, imageName, maxSize, maxSize, true);
                    // result becomes true once the project file is written; the outcome of
                    // saveToImage is not checked.
                    result = true;
                }
            } else {
                if (name == null && favorites) { // сохранить в избранное с автоматическим именем
                    favoritesFolder = getProjectsFolder(true);
                    fileName = Utils.getDateTime(true, true) + PROJECT_EXT;
                    imageName = fileName + PREVIEW_EXT;
                    // Automatic saves to favorites are never trimmed.
                    if (project.saveToFile(favoritesFolder, fileName)) {
                        favoritesProjects.insertElementAt(fileName, 0);
                        project.name = fileName;
                        project.isFavorite = true;
                        if (saveImage)
                            project.saveToImage(favoritesFolder, imageName, maxSize, maxSize, true);
                        result = true;
                    }
                } else {
                    if (name != null && !favorites) { // в обычные с заданным именем
                        recentFolder = getProjectsFolder(false);
                        imageName = name + PREVIEW_EXT;
                        result = project.saveToFile(recentFolder, name);
                        if (result) {
                            // Removing any earlier copy of the name before inserting at 0 keeps it
                            // listed once and moves it to the front.
                            recentProjects.remove(name);
                            recentProjects.insertElementAt(name, 0);
                            project.name = name;
                            project.isFavorite = false;
                            if (saveImage)
                                project.saveToImage(recentFolder, imageName, maxSize, maxSize, true);
                        }
                    } else {
                        if (name != null && favorites) { // в избранное с заданным именем
                            favoritesFolder = getProjectsFolder(true);
                            imageName = name + PREVIEW_EXT;
                            result = project.saveToFile(favoritesFolder, name);
                            if (result) {
                                favoritesProjects.remove(name);
                                favoritesProjects.insertElementAt(name, 0);
                                project.name = name;
                                project.isFavorite = true;
                                if (saveImage)
                                    project.saveToImage(favoritesFolder, imageName, maxSize, maxSize, true);
                            }
                        }
                    }
                }
            }
        }
        // The modified flag is cleared only after the project file was saved successfully.
        if (result && project != null)
            project.isModified = false;
        return result;
    }

    /**
     * удалить проект
     * @param name имя проекта для удаления
     * @param favorites из избранных
     */
    public boolean removeProject(ProjectCollage project, String name, boolean favorites) {
        boolean result = false;
        if (name != null) {
            // The name must be in the in-memory list for the chosen folder; a file on disk that is
            // not listed is not deleted.
            Vector<String> files = recentProjects;
            if (favorites)
                files = favoritesProjects;

            int pos = -1;
            for (int i = 0, len = files.size(); i < len; ++i)
                if (name.equals(files.elementAt(i))) {
                    pos = i;
                    break;
                }

            if (pos != -1) {
                if (AppUtils.deleteFile(getProjectsFolder(favorites), name)) {
                    // The preview is deleted too, but its result does not affect the returned
                    // value.
                    AppUtils.deleteFile(getProjectsFolder(favorites), name + PREVIEW_EXT);
                    result = true;
                    // When a project is given, it is detached: no name, not a favorite, and marked
                    // modified. Either branch removes index pos from the list chosen by favorites.
                    if (project != null) {
                        project.isFavorite = false;
                        project.name = null;
                        project.isModified = true;
                        files.remove(pos);
                    } else {
                        if (favorites) {
                            favoritesProjects.remove(pos);
                        } else {
                            recentProjects.remove(pos);
                        }

                    }
                }
            }
        }
        return result;
    }

    /**
     * переместить проект между директориями
     * @param projectName имя проекта
     * @param favorites из избранных
     * @return true если все получилось
     */
    public boolean moveProject(String projectName, boolean favorites) {
        if (projectName != null) {
            // favorites names the source folder, and the target is the other one.
            String from = getProjectsFolder(favorites);
            String to = getProjectsFolder(!favorites);
            String pimage = projectName + PREVIEW_EXT;
            if (from != null && to != null) {
                try {
                    File fromImage, toImage;
                    File fromFile = new File(from, projectName);
                    File toFile = new File(to, projectName);
                    boolean result = fromFile.renameTo(toFile);
                    if (result) {
                        fromImage = new File(from, pimage);
                        toImage = new File(to, pimage);
                        // The preview moves only after the project has moved. A missing preview
                        // still counts as success; a failed preview rename does not.
                        result = !fromImage.exists() || fromImage.renameTo(toImage);
                    }
                    // The lists are rebuilt from disk even when the rename failed.
                    updateProjectsList();
                    return result;
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return false;
    }

    /**
     * присоздание копии проекта
     * @param name имя проекта
     * @param favorites из избранных
     * @return true если все получилось
     */
    public boolean duplicateProject(String name, boolean favorites) {
        if (name != null) {
            String folder = getProjectsFolder(favorites);
            String srcImage = name + PREVIEW_EXT;
            // The copy gets a fresh date-time name in the same folder.
            String newName = Utils.getDateTime(true, true) + PROJECT_EXT;
            String newImage = newName + PREVIEW_EXT;
            if (folder != null) {
                // If the project copy fails, && skips the preview copy. A failed preview copy is
                // accepted only when the source preview does not exist.
                boolean result =
                        AppUtils.copyFile(folder, name, folder, newName) &&
                                (AppUtils.copyFile(folder, srcImage, folder, newImage) || !new File(folder, srcImage).exists());
                updateProjectsList();
                return result;
            }
        }
        return false;
    }
}
