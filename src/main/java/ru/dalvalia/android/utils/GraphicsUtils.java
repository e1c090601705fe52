package ru.dalvalia.android.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class GraphicsUtils {
	
	/**
	 * Letterboxes the image inside outer, keeping its aspect ratio and centering it. For example,
	 * a 200x100 box with a 400x100 image gives a full-width 200x50 rectangle at top offset 25. A
	 * non-positive image size leaves result equal to outer.
	 */
	public static void fitImage(RectF outer, RectF result, float iW, float iH) {
		result.set(outer);
		float oW = outer.width(), oH = outer.height();
		if (iW > 0 && iH > 0) {
			if (iW/iH > oW/oH) {
				result.left = outer.left;
				result.top = outer.top + (oH - oW/(iW/iH))/2f;
				result.right = result.left + oW;
				result.bottom = result.top + oW/(iW/iH);
			} else {
				result.left = outer.left + (oW - oH/(iH/iW))/2f;
				result.top = outer.top;
				result.right = result.left + oH/(iH/iW);
				result.bottom = result.top + oH;
			}
		}
	}
	
	/**
	 * Same as the RectF version. Each offset and size is rounded separately, so edges can differ
	 * by a pixel.
	 */
	public static void fitImage(Rect outer, Rect result, float iW, float iH) {
		result.set(outer);
		float oW = outer.width(), oH = outer.height();
		if (iW > 0 && iH > 0) {
			if (iW/iH > oW/oH) {
				result.left = outer.left;
				result.top = outer.top + Math.round((oH - oW/(iW/iH))/2f);
				result.right = result.left + Math.round(oW);
				result.bottom = result.top + Math.round(oW/(iW/iH));
			} else {
				result.left = outer.left + Math.round((oW - oH/(iH/iW))/2f);
				result.top = outer.top;
				result.right = result.left + Math.round(oH/(iH/iW));
				result.bottom = result.top + Math.round(oH);
			}
		}
	}
	
	/**
	 * Scales the image to cover outer, centered, so one axis can extend past it. For example, a
	 * 200x100 box with a 100x100 image gives 200x200 at top offset -50.
	 */
	public static void fillImage(RectF outer, RectF result, float iW, float iH) {
		result.set(outer);
		float oW = outer.width(), oH = outer.height();
		if (iW > 0 && iH > 0) {
			if (iW/iH < oW/oH) {
				result.left = outer.left;
				result.top = outer.top + (oH - oW/(iW/iH))/2f;
				result.right = result.left + oW;
				result.bottom = result.top + oW/(iW/iH);
			} else {
				result.left = outer.left + (oW - oH/(iH/iW))/2f;
				result.top = outer.top;
				result.right = result.left + oH/(iH/iW);
				result.bottom = result.top + oH;
			}
		}
	}
	
	public static void fillImage(Rect outer, Rect result, float iW, float iH) {
		result.set(outer);
		float oW = outer.width(), oH = outer.height();
		if (iW > 0 && iH > 0) {
			if (iW/iH < oW/oH) {
				result.left = outer.left;
				result.top = outer.top + Math.round((oH - oW/(iW/iH))/2f);
				result.right = result.left + Math.round(oW);
				result.bottom = result.top + Math.round(oW/(iW/iH));
			} else {
				result.left = outer.left + Math.round((oW - oH/(iH/iW))/2f);
				result.top = outer.top;
				result.right = result.left + Math.round(oH/(iH/iW));
				result.bottom = result.top + Math.round(oH);
			}
		}
	}
}
