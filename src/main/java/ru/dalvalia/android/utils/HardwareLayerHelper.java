package ru.dalvalia.android.utils;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * Calls that exist only from Honeycomb (API 11) on; callers check the version first.
 */
public class HardwareLayerHelper {

	public static void apply(View view) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public static Uri getMediaUri() {
		return MediaStore.Files.getContentUri("external");
	}
}
