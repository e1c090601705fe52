package ru.dalvalia.android.utils;

import android.app.Activity;

public class AppConsts {
	public static final String APP_NAME	= "KD Collage";
	public static final String APP_VERSION = "1.04";
	public static final String APP_COPYRIGHT = "\u00A9 Sample Studio, 2011";
	
	/**
	 * DEBUG and LOG_TAG are read elsewhere; nothing here uses them.
	 */
	public static final String LOG_TAG = "E";
	public static final boolean DEBUG = true;
	
	/**
	 * Must be set before BitmapLoader loads resources or content URIs.
	 */
	public static Activity mainActivity = null;	
}
