package ru.dalvalia.android.utils;

import android.util.Log;

/**
 * Writes to the Android log under the tag AppConsts.LOG_TAG; never throws.
 */
public class ErrorLogger {

	public static void log(Throwable e) {
		Log.e(AppConsts.LOG_TAG, String.valueOf(e), e);
	}

	public static void info(String msg) {
		if (AppConsts.DEBUG)
			Log.i(AppConsts.LOG_TAG, msg);
	}
}
