/*
 * Resolves app storage folders, lists and copies files, and wraps a few platform calls such as
 * toasts, opening URLs and reading the screen size. getOrCreateStorageDir probes a fixed list of
 * removable-card mount points before falling back to primary external storage, and
 * getNestedStorageDir builds one more level on top of it. listFilesByDateDesc merges the listings
 * of several directories into a FileList sorted newest first. Failures are logged through
 * ErrorLogger and reported as null or false results, not thrown. screenWidth and screenHeight are
 * shared static state filled only by updateScreenSize.
 */
package ru.dalvalia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {
	
	/**
	 * Stays 0 until updateScreenSize has been called.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	/**
	 * Returns the app's external files folder, or its internal files folder when external storage
	 * is unavailable, with folderName created one level beneath it; null means the folder couldn't
	 * be created.
	 */
	public static String getExternalDir(Context context, String folderName) {
		try {
			File parentDir = context.getExternalFilesDir(null);
			if (parentDir == null)
				parentDir = context.getFilesDir();
			if (parentDir != null) {
				if (!parentDir.exists())
					parentDir.mkdir();
				File dir = new File(parentDir, folderName);
				if (!dir.exists())
					dir.mkdir();
				if (dir.exists())
					return dir.toString();
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return null;
	}
	
	/**
	 * The first candidate that exists, is a directory, can be listed and is writable becomes the
	 * root; when none qualifies, or the folder can't be created there, primary external storage is
	 * used, and null is returned when both fail.
	 */
	public static String getOrCreateStorageDir(String folderName) {
		String extSdCard = null;
		try {
	        String[] possibleValues = { "/storage/sdcard1/", "/mnt/external_sd/", "/mnt/extSdCard/", "/mnt/extsd/", "/mnt/tflash/", "/mnt/sdcard/external_sd/", "/mnt/sdcard/extSdCard/", "/mnt/sdcard/extsd/", "/mnt/sdcard/tflash/", "/mnt/sdcard0/", "/mnt/sdcard/", "/mnt/emmc/" };
	        for (String value : possibleValues) {
	        	File dir = new File(value);
	        	if (dir.exists() && dir.isDirectory() && dir.list() != null && dir.canWrite()) {
	        		extSdCard = dir.toString();
	        		break;
	        	}
	        }
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		String result = null;
		try {
			File dir;
			if (extSdCard != null) {
				dir = new File(extSdCard + File.separator + folderName);
			} else {
				dir = new File(Environment.getExternalStorageDirectory() + File.separator + folderName);
			}
			if (!dir.exists())
				dir.mkdir();
			if (dir.exists())
				result = dir.toString();
			else {
				dir = new File(Environment.getExternalStorageDirectory() + File.separator + folderName);
				if (!dir.exists())
					dir.mkdir();
				if (dir.exists())
					result = dir.toString();
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	/**
	 * An exception discards even the parent path and returns null.
	 */
	public static String getNestedStorageDir(String folderName, String dirName) {
		String parentDir = getOrCreateStorageDir(folderName);
		if (parentDir != null) {
			try {
				File dir = new File(parentDir + File.separator + dirName + File.separator);
				if (!dir.exists())
					dir.mkdir();
				// falls back to the parent directory when the nested one can't be created
				if (dir.exists())
					parentDir = dir.toString();
			} catch (Throwable e) {
				ErrorLogger.log(e);
				parentDir = null;
			}
		}
		return parentDir;
	}
	
	/**
	 * Directories that are null, missing or empty are skipped, and subdirectory entries are
	 * included alongside files; null comes back when nothing is found or an error occurs.
	 */
	public static FileList listFilesByDateDesc(String[] dirs) {
		try {
			if (dirs != null) {
				String[] allFiles = new String[0];
				long[] allFilesDate = new long[0];
				for (String dir : dirs) {
					if (dir != null) {
						File fileDir = new File(dir);
						File[] files = fileDir.listFiles();
						if (files != null && files.length > 0) {
							String[] newFiles = new String[files.length];
							long[] newFilesDate = new long[files.length];
							for (int i = 0; i < newFiles.length; i++) {
								newFiles[i] = files[i].toString();
								newFilesDate[i] = files[i].lastModified();
							}
							// Each directory's entries are appended by copying into a new array,
							// keeping the paths and times at matching indexes.
							String[] tempFiles = new String[allFiles.length + newFiles.length];
							System.arraycopy(allFiles, 0, tempFiles, 0, tempFiles.length - newFiles.length);
							System.arraycopy(newFiles, 0, tempFiles, tempFiles.length - newFiles.length, newFiles.length);
							allFiles = tempFiles;
							long[] tempFilesDate = new long[allFilesDate.length + newFiles.length];
							System.arraycopy(allFilesDate, 0, tempFilesDate, 0, tempFilesDate.length - newFilesDate.length);
							System.arraycopy(newFilesDate, 0, tempFilesDate, tempFilesDate.length - newFilesDate.length, newFilesDate.length);
							allFilesDate = tempFilesDate;
						}
					}
				}
				if (allFiles.length > 0 && allFilesDate.length > 0) {
					// A quadratic exchange sort runs newest first, swapping the paths in step with
					// the times; because of <=, entries with equal times are swapped too, so their
					// relative order isn't preserved.
					for (int i = 0; i < allFiles.length - 1; i++)
						for (int j = i + 1; j < allFiles.length; j++)
							if (allFilesDate[i] <= allFilesDate[j]) {
								long tempDate = allFilesDate[i];
								allFilesDate[i] = allFilesDate[j];
								allFilesDate[j] = tempDate;
								String tempFileName = allFiles[i];
								allFiles[i] = allFiles[j];
								allFiles[j] = tempFileName;
							}
					if (allFiles != null && allFiles.length > 0) {
						FileList fileList = new FileList();
						fileList.paths = allFiles;
						fileList.modifiedTimes = allFilesDate;
						return fileList;
					}
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return null;
	}
	
	public static void updateScreenSize(Activity activity) {
        StorageUtils.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        StorageUtils.screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	public static void showToast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * Returns true when the source exists and the copy completes without an exception; an existing
	 * target is overwritten, and the result of the source deletion isn't checked.
	 */
	public static boolean copyFile(String sourceFile, String targetFile, boolean deleteSourceFile) {
		boolean result = false;
        try {
	        File fileIn = new File(sourceFile);
	        File fileOut = new File(targetFile);
	        if (result = fileIn.exists()) {
		        InputStream inputStream = new FileInputStream(fileIn);
		        OutputStream outStream = null;
		        
		        try {
			        outStream = new FileOutputStream(fileOut);
			        int size = 0;
			        byte[] buffer = new byte[1024];
			        
			        while ((size = inputStream.read(buffer)) > 0) {
			        	outStream.write(buffer, 0, size);  
			        }
		        } finally {
			        inputStream.close();
			        if (outStream != null) outStream.close();
		        }
		        
		        if (deleteSourceFile)
		        	fileIn.delete();
	        }
        } catch (Throwable e) {
        	ErrorLogger.log(e);
        	result = false;
        }
        return result;
	}
	
	/**
	 * Returns everything before the last slash, so "/a/b/c.jpg" gives "/a/b" and "/x" gives ""; a
	 * path without a slash, null or empty comes back unchanged.
	 */
	public static String getParentPath(String path) {
		if (path != null && path.length() > 0) {
			int i = path.lastIndexOf('/');
			if (i != -1)
				return path.substring(0, i);
		}
		return path;
	}
	
	/**
	 * Errors such as a malformed URI or no activity able to handle the view intent are logged, not
	 * thrown.
	 */
	public static void openUrl(Context context, String strUri) {
		try {
            Intent intent = new Intent(Intent.ACTION_VIEW);    
            Uri uri = Uri.parse(strUri);    
            intent.setData(uri);    
            context.startActivity(intent);
        } catch (Throwable e) {
        	ErrorLogger.log(e);
        }
	}
	
	/**
	 * Returns false only when an existing regular file fails to delete; a null name, a missing
	 * file, a directory or an exception all return true.
	 */
	public static boolean deleteFile(String dir, String fileName) {
		boolean result = true;
		try {
			if (fileName != null) {
				File file;
				if (dir != null)
					file = new File(dir + File.separator + fileName);
				else
					file = new File(fileName);
				if (file.exists() && !file.isDirectory())
					result = file.delete();
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	/**
	 * Returns the text after the last slash, so "/a/b/c.jpg" gives "c.jpg" and a trailing slash
	 * gives ""; input without a slash comes back unchanged.
	 */
	public static String getFileName(String path) {
		if (path != null && path.length() > 0) {
			int i = path.lastIndexOf('/');
			if (i != -1)
				return path.substring(i + 1, path.length());
		}
		return path;
	}
}
