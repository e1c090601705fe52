/*
 * Keeps app-wide settings in static fields. loadSettings fills them from the default shared
 * preferences, and saveSettings writes back only lastTemplates and counterRun. loadSettings first
 * assigns defaults, so every field has a value even when reading stops part way. Any exception is
 * logged and swallowed. Only when the caller is the template-picking activity does it also record
 * a first-run timestamp and count launches in separate preference keys.
 */
package ru.dalvalia.android.collage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.dalvalia.android.utils.ErrorLogger;

public class AppSettings
{
	
	public static boolean showRecents;
	public static boolean jpegFormat;
	public static int jpegQuality;
	
    public static int counterRun;
    public static long runCounter2;
    public static int lastTemplates;
    public static boolean kdGallery;
    // Days elapsed since the first run.
    public static long firstRunTime;
    public static float ratio;
    
	public static void loadSettings(final Activity activity)
	{
		
		// Defaults come first because a failed parse below aborts the rest of the block, and any
		// field not yet read keeps its value from here.
		jpegFormat = true;
		showRecents = true;
        jpegQuality = 90;
        lastTemplates = 0;
        AppSettings.counterRun = 0;
        kdGallery = true;
        AppSettings.ratio = 1f;

		try
		{
	    	
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	    	if (prefs != null)
	    	{
		    	jpegFormat = "JPEG".equals(prefs.getString("image_format", "JPEG"));
                // Quality is stored as a string, so a non-numeric value throws here; the catch
                // below then leaves quality and every later setting at its default.
                jpegQuality = Integer.parseInt(prefs.getString("quality_jpeg", "90"));
	    		showRecents = prefs.getBoolean("show_recents", true);
                lastTemplates = prefs.getInt("last_templates", 0);
                AppSettings.counterRun = prefs.getInt("counter_run", 0);
                kdGallery = "kdgallery".equals(prefs.getString("gallery_type", "kdgallery"));
                
                // The stored choice "1" to "7" becomes an index into this table, so "3" gives
                // index 2 and ratio 1.3333. Any value outside that range leaves ratio at 1.
                final float[] ratios = new float[]{1.0f, 1.5f, 1.3333f, 1.7777f, 0.5625f, 0.6666f, 0.75f};
                int selection = Integer.parseInt(prefs.getString("ratio_collage", "1")) - 1;
                if (selection >= 0 && selection < ratios.length) AppSettings.ratio = ratios[selection];

                // The instanceof test alone already rejects null.
                if (activity != null && activity instanceof ActivityTemplates)
                {
	                AppSettings.runCounter2 = 0;
	                AppSettings.firstRunTime = 0;

	                // The first call stores the current time and leaves the day count at 0. Later
	                // calls turn the stored time into whole days; a time stored 3.5 days ago gives
	                // 302400000 / 86400000 = 3.
	                if (prefs.contains("first_run2.1"))
	                {
	                	AppSettings.firstRunTime =  
	                			Math.abs(prefs.getLong("first_run2.1", System.currentTimeMillis()) - System.currentTimeMillis())
	                				/ (24 * 60 * 60 * 1000);
	                }
	                else
	                {
		                SharedPreferences.Editor editor = prefs.edit();
		                editor.putLong("first_run2.1", System.currentTimeMillis());
		                editor.commit();
	                }
                	// Each load from that activity increments the counter and commits it at once.
                	AppSettings.runCounter2 = prefs.getLong("counter_run2.1", 0);
	                AppSettings.runCounter2 += 1L;
	                SharedPreferences.Editor editor = prefs.edit();
	                editor.putLong("counter_run2.1", AppSettings.runCounter2);
	                editor.commit();

                }
                
	    	}
		}
		catch (Throwable e) {ErrorLogger.log(e);}
	    	
	}
	
	public static void saveSettings(final Activity activity)
	{
		
		try
		{
	    	
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	    	if (prefs != null)
	    	{
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("last_templates", lastTemplates);
                editor.putInt("counter_run", AppSettings.counterRun);
                editor.commit();
	    	}
		}
		catch (Throwable e) {ErrorLogger.log(e);}
	    	
	}
	
};
