/*
 * Static file and screen helpers. They build folders under external storage named after the app,
 * list a folder newest first, copy a file, cache the display size, and show a toast. Every file
 * helper catches its exceptions and logs them, reporting failure through a null or false result
 * instead of throwing.
 */
package ru.dalvalia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {
	
	public static class FilesHolder {
		public String[] names;
		public long[] dates;
	}
	
	public static int mScreenW = 0;
	public static int mScreenH = 0;
	
	/**
	 * Returns the folder path, creating it with mkdir if absent. Returns null if it still does not
	 * exist or the storage lookup throws.
	 */
	public static String getAppFolder() {
		String folder = null;
		try {
			String str = Environment.getExternalStorageDirectory().toString() + File.separator + AppConsts.APP_NAME;
			File appFolder = new File(str);
			if (!appFolder.exists()) appFolder.mkdir();
			if (appFolder.exists()) folder = appFolder.toString();
		} catch (Throwable tr) { ErrorLogger.log(tr); }
		
		return folder;
	}
	
	/**
	 * mkdir creates only the last directory, so Share is not created when the app folder is
	 * missing. Call getAppFolder first.
	 */
	public static String getAppShareFolder() {
		String folder = null;
		try {
			String str = Environment.getExternalStorageDirectory().toString() + File.separator + AppConsts.APP_NAME +
				File.separator + "Share";
			File appFolder = new File(str);
			if (!appFolder.exists()) appFolder.mkdir();
			if (appFolder.exists()) folder = appFolder.toString();
		} catch (Throwable tr) { ErrorLogger.log(tr); }
		
		return folder;
	}
	
	/**
	 * Returns true when the file is absent or is a directory. It returns false only when an
	 * existing file fails to delete.
	 */
	public static boolean deleteFile(String path, String fileName) {
		boolean res = true;
		try {
			File file = new File(path + File.separator + fileName);
			if (file.exists() && !file.isDirectory()) res = file.delete();
		} catch (Throwable tr) { ErrorLogger.log(tr); }
		
		return res;
	}
	
	/**
	 * Returns null for an empty folder, and also when listFiles yields null for a missing path,
	 * through the caught exception.
	 */
	public static FilesHolder getFileList(String path) {
		try {
			File folder = new File(path);
			File[] files = folder.listFiles();
			int len = files.length;
			String[] names = new String[len];
			long[] dates = new long[len];
			for (int i = 0; i < len; i++) {
				names[i] = files[i].getName();
				dates[i] = files[i].lastModified();
			}
			// Exchange sort into descending date order, newest first, swapping names with dates so
			// each pair stays matched.
			for (int i = 0; i < len - 1; i++)
				for (int j = i + 1; j < len; j++)
					if (dates[i] <= dates[j]) {
						long d = dates[i];
						dates[i] = dates[j];
						dates[j] = d;
						String s = names[i];
						names[i] = names[j];
						names[j] = s;
					}
			if (names.length > 0) {
				FilesHolder res = new FilesHolder();
				res.names = names;
				res.dates = dates;
				return res;
			}
		} catch (Throwable tr) { ErrorLogger.log(tr); }
		
		return null;
	}

	/**
	 * Overwrites the destination in 1024-byte chunks. Returns false if the source is missing or
	 * any read or write fails.
	 */
	public static boolean copyFile(String srcFolder, String srcName, String dstFolder, String dstName) {		
		boolean res;
		try {		
			File srcFile = new File(srcFolder, srcName);
			File dstFile = new File(dstFolder, dstName);
			if (res = srcFile.exists()) {
				InputStream in = new FileInputStream(srcFile);
		        OutputStream out = null;
	
		        try {
			        out = new FileOutputStream(dstFile);
			        // Transfer bytes from in to out
			        byte[] buf = new byte[1024];
			        int len;
			        while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
				} finally {
					in.close();
					if (out != null) out.close();
				}
			}
		} catch (Throwable tr) { res = false; ErrorLogger.log(tr); }
		
		return res;
	}

	/**
	 * Both fields stay 0 until this is called with a live activity.
	 */
	public static void updateScreenSize(Activity activity) {
		mScreenW = activity.getWindowManager().getDefaultDisplay().getWidth();
		mScreenH = activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	public static void showToastMessage(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

}
