package ru.dalvalia.android.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class GraphicsUtils {
	
	/**
	 * Letterboxes the image inside oValue, keeping its aspect ratio and centering it. For example,
	 * a 200x100 box with a 400x100 image gives a full-width 200x50 rectangle at top offset 25. A
	 * non-positive image size leaves fValue equal to oValue.
	 */
	public static void fitImage(RectF oValue, RectF fValue, float iW, float iH) {
		fValue.set(oValue);
		float oW = oValue.width(), oH = oValue.height();
		if (iW > 0 && iH > 0) {
			if (iW/iH > oW/oH) {
				fValue.left = oValue.left;
				fValue.top = oValue.top + (oH - oW/(iW/iH))/2f;
				fValue.right = fValue.left + oW;
				fValue.bottom = fValue.top + oW/(iW/iH);
			} else {
				fValue.left = oValue.left + (oW - oH/(iH/iW))/2f;
				fValue.top = oValue.top;
				fValue.right = fValue.left + oH/(iH/iW);
				fValue.bottom = fValue.top + oH;
			}
		}
	}
	
	/**
	 * Same as the RectF version. Each offset and size is rounded separately, so edges can differ
	 * by a pixel.
	 */
	public static void fitImage(Rect oValue, Rect fValue, float iW, float iH) {
		fValue.set(oValue);
		float oW = oValue.width(), oH = oValue.height();
		if (iW > 0 && iH > 0) {
			if (iW/iH > oW/oH) {
				fValue.left = oValue.left;
				fValue.top = oValue.top + Math.round((oH - oW/(iW/iH))/2f);
				fValue.right = fValue.left + Math.round(oW);
				fValue.bottom = fValue.top + Math.round(oW/(iW/iH));
			} else {
				fValue.left = oValue.left + Math.round((oW - oH/(iH/iW))/2f);
				fValue.top = oValue.top;
				fValue.right = fValue.left + Math.round(oH/(iH/iW));
				fValue.bottom = fValue.top + Math.round(oH);
			}
		}
	}
	
	/**
	 * Scales the image to cover oValue, centered, so one axis can extend past it. For example, a
	 * 200x100 box with a 100x100 image gives 200x200 at top offset -50.
	 */
	public static void fillImage(RectF oValue, RectF fValue, float iW, float iH) {
		fValue.set(oValue);
		float oW = oValue.width(), oH = oValue.height();
		if (iW > 0 && iH > 0) {
			if (iW/iH < oW/oH) {
				fValue.left = oValue.left;
				fValue.top = oValue.top + (oH - oW/(iW/iH))/2f;
				fValue.right = fValue.left + oW;
				fValue.bottom = fValue.top + oW/(iW/iH);
			} else {
				fValue.left = oValue.left + (oW - oH/(iH/iW))/2f;
				fValue.top = oValue.top;
				fValue.right = fValue.left + oH/(iH/iW);
				fValue.bottom = fValue.top + oH;
			}
		}
	}
	
	public static void fillImage(Rect oValue, Rect fValue, float iW, float iH) {
		fValue.set(oValue);
		float oW = oValue.width(), oH = oValue.height();
		if (iW > 0 && iH > 0) {
			if (iW/iH < oW/oH) {
				fValue.left = oValue.left;
				fValue.top = oValue.top + Math.round((oH - oW/(iW/iH))/2f);
				fValue.right = fValue.left + Math.round(oW);
				fValue.bottom = fValue.top + Math.round(oW/(iW/iH));
			} else {
				fValue.left = oValue.left + Math.round((oW - oH/(iH/iW))/2f);
				fValue.top = oValue.top;
				fValue.right = fValue.left + Math.round(oH/(iH/iW));
				fValue.bottom = fValue.top + Math.round(oH);
			}
		}
	}
}
