package ru.dalvalia.android.collage;

import android.graphics.Bitmap;

import ru.dalvalia.android.utils.AppConsts;

/**
 * Sets the wallpaper; silently does nothing without a context or on any Throwable.
 */
public class WallpaperSetter {
    
    public static void setWallpaper2(final Bitmap bitmap) {
        if (AppConsts.mainActivity == null) {
            return;
        }
        try {
            AppConsts.mainActivity.getApplicationContext().setWallpaper(bitmap);
        } catch (Throwable e) {
            // failures are ignored
        }
    }
}
