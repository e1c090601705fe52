package ru.dalvalia.android.collage;

import android.graphics.Bitmap;

import ru.dalvalia.android.utils.AppConsts;

/**
 * Sets the wallpaper; false without a context or on any Throwable.
 */
public class WallpaperSetter {
    
    public static boolean setWallpaper(final Bitmap bitmap) {
        if (AppConsts.mainActivity == null) {
            return false;
        }
        try {
            AppConsts.mainActivity.getApplicationContext().setWallpaper(bitmap);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
