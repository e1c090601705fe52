/*
 * Holds one decoded bitmap whose source is either a drawable resource id or a file path. Loading
 * from one source clears the other, and recycles the previous bitmap. For files, mMaxSize limits
 * the decoded size through power-of-two subsampling, optionally followed by exact scaling. The
 * source can be written to and read back from XML through the name table in ManagerResources.
 * Resource and content-URI loading go through AppConsts.mainActivity, which must be set first.
 */
package ru.dalvalia.android.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import ru.dalvalia.java.xml.ElementXML;

public class BitmapLoader {

	/**
	 * mResId and mPath are alternatives: a successful load from one resets the other to 0 or null.
	 */
	public Bitmap mBitmap;
	public String mPath;
	public int mMaxSize;
	public int mResId;
	
	public static final short MAX_SIZE_DEFAULT = 640;
	
	public BitmapLoader() {
		clear();
		mMaxSize = MAX_SIZE_DEFAULT;
	}
	
	/**
	 * Leaves mPath and mResId untouched, so reloadBitmap can decode the same source again.
	 */
	public void clear() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	/**
	 * A resource id takes precedence over a path when both happen to be set.
	 */
	public boolean reloadBitmap(boolean resized) {
		boolean res = false;
		if (mBitmap != null) { mBitmap.recycle();	mBitmap = null; }
		if (mResId != 0) res = setBitmap(mResId);
		else if (mPath != null) res = setBitmap(mPath, resized);	
		
		return res;
	}
	
	public boolean setBitmap(int resId) {
		boolean res = false;
		try {
			// Reads as a different id, or the same positive id with no bitmap. Returns true even
			// if decoding produced null.
			if (resId != mResId || mBitmap == null && resId > 0) {
				clear();
				mPath = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				mBitmap = BitmapFactory.decodeResource(AppConsts.mainActivity.getResources(), resId, options);
				mResId = resId;
				res = true;
			}
		} catch (Throwable tr) { res = false; ErrorLogger.log(tr); }
		
		return res;
	}
	
	public boolean setBitmap(String path, boolean resized) {
		boolean res = false;
		try {
			if (path != null && path.length() > 0 && (!path.equals(mPath) || mBitmap == null)) {
				clear();
				mResId = 0;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// The first decode reads only the dimensions. The loop then halves them until both
				// fit below twice mMaxSize. Example with mMaxSize 640: a 3000x2000 file gives
				// 1500x1000 and then 750x500, so inSampleSize is 4.
				if (mMaxSize > 0) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					options.inJustDecodeBounds = false;
					float w = options.outWidth;
					float h = options.outHeight;
					int scale = 1;
					while (w / 2 >= mMaxSize || h / 2 >= mMaxSize) {
						w /= 2;
						h /= 2;
						scale *= 2;
					}
					options.inSampleSize = scale;
					// Continuing the example: 750x500 exceeds 640 and is wider than tall, so it is
					// scaled to 640 by round(640*500/750)=427.
					if (resized) {
						Bitmap temp = BitmapFactory.decodeFile(path, options);
						try {
							w = temp.getWidth();
							h = temp.getHeight();
							if (w > mMaxSize || h > mMaxSize) {
								if (w > h) mBitmap = Bitmap.createScaledBitmap(temp, mMaxSize, Math.round(mMaxSize * (h / w)), true);
								else mBitmap = Bitmap.createScaledBitmap(temp, Math.round(mMaxSize * (w / h)), mMaxSize, true);
							} else mBitmap = temp;
						} finally { 
							// Recycles the subsampled bitmap only when a scaled copy replaced it.
							if (mBitmap != temp) temp.recycle(); 
						}
					} else mBitmap = BitmapFactory.decodeFile(path, options);
				} else mBitmap = BitmapFactory.decodeFile(path, options);
				// Set even when decoding returned null; the result then reports false.
				mPath = path;
				res = mBitmap != null;
			}
		} catch (Throwable tr) { res = false; ErrorLogger.log(tr); }
		
		return res;
	}
	
	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. An empty cursor
	 * makes getString throw, which is logged and returns false.
	 */
	public boolean setBitmap(Uri uri, boolean resized) {
		boolean res = false;
		try {
			if (AppConsts.mainActivity != null) {
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = AppConsts.mainActivity.managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					res = setBitmap(path, resized);
				}
			}
		} catch (Throwable tr) { res = false; ErrorLogger.log(tr); }
		
		return res;
	}

	/**
	 * Tries the resource first, then the path. A non-empty path that loads resets mResId, so the
	 * path wins when both are stored.
	 */
	public void loadFromXML(ElementXML elemXML) {
		if (elemXML != null) {
			setBitmap(ManagerResources.getResourceId(elemXML.findElementByName("Res").text, ManagerResources.RESOURCES_DRAWABLES));
			setBitmap(elemXML.findElementByName("Path").text, true);
		}
	}
	
	/**
	 * Writes both elements. An id that is not in the ManagerResources table is saved as a null
	 * name.
	 */
	public void saveToXML(ElementXML root) {
		if (root != null) {
			root.addElement("Path").text = mPath;
			root.addElement("Res").text = ManagerResources.getResourceName(mResId, ManagerResources.RESOURCES_DRAWABLES);
		}
	}
}
