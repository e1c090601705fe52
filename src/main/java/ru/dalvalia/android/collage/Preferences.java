/*
 * Holds app-wide settings in static fields that loadPreferences fills from the default shared
 * preferences. Defaults are assigned first, so they remain if the store is missing or a throwable
 * is logged. A failure partway keeps the values already read.
 */
package ru.dalvalia.android.collage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.dalvalia.android.utils.ErrorLogger;

public class Preferences {

	public static boolean saveAsJpeg;
	public static int jpegQuality;
	public static boolean showRecents;

	public static void loadPreferences(ActivityMain context) {
		saveAsJpeg = true;
		jpegQuality = 90;
		showRecents = true;
		SharedPreferences sharedPref;
		try {
			sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			if (sharedPref != null) {
				// Any stored format other than JPEG selects PNG output.
				saveAsJpeg = "JPEG".equals(sharedPref.getString("image_format", "JPEG"));
				// The quality is stored as a string, so a non-numeric value throws here and leaves
				// jpegQuality and showRecents at their defaults.
				jpegQuality = Integer.parseInt(sharedPref.getString("quality_jpeg", "90"));
				showRecents = sharedPref.getBoolean("show_recents", true);
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}
}
