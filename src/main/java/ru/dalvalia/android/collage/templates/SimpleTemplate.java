package ru.dalvalia.android.collage.templates;

import android.content.res.Resources;

import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.Utils;

public class SimpleTemplate {

	public int mNumLayers;
	public FrameTemplate[] mLayers;
	
	public SimpleTemplate() {
		init();
	}
	
	public void init() {
		mNumLayers = 0;
		mLayers = null;
	}
	
	public void release() {
		mLayers = null;
	}
	
	public boolean loadFromStrings(String[] strings) {
		boolean res = false;
		try {
			if (strings != null && strings.length > 1) {
				mNumLayers = Integer.parseInt(strings[0]);
				mLayers = new FrameTemplate[mNumLayers];
				String[] size = strings[1].split("x");
				int width = Integer.parseInt(size[0]);
				int height = Integer.parseInt(size[1]);
				for (int i = 2; i < strings.length; i++) {
					int[] buf = Utils.toArrayInt(strings[i], 10, ",");
					// Needs at least seven values, the type plus three x,y pairs. Shorter lines
					// leave the slot null.
					if (buf != null && buf.length > 6) {
						switch (buf[0]) {
						case 1:
							mLayers[i - 2] = new FrameTemplate();
							mLayers[i - 2].loadFromPoints(buf, 1, width, height);
							break;
						default:
							break;
						}
					}
				}
				// True even when some slots stayed null. More point lines than the declared count
				// throw, are logged, and give false.
				res = true;
			}
		} catch (Throwable tr) { ErrorLogger.log(tr); }
		
		return res;
	}
	
	public boolean loadFromResource(Resources res, int resId) {
		boolean result = false;
		try {
			result = loadFromStrings(Utils.loadStrings(res, resId));
		} catch (Throwable tr) { ErrorLogger.log(tr); }
		
		return result;
	}
}
