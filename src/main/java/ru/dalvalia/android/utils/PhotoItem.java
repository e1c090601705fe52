/*
 * Holds one photo slot's bitmap, loaded either from an app drawable resource or from an image file
 * path, with the decode kept within a size limit. A bitmap comes from exactly one source at a
 * time: loading a resource clears path, and loading a path resets resourceId to 0. reload reads
 * those fields to decode the same source again, and saveToXml/loadFromXml persist them, resolving
 * resources to names through PatternRegistry. decodeScaled does a bounds pass to choose a
 * power-of-two sample size, then decodes, optionally scales the longer side down to the limit, and
 * applies EXIF rotation.
 */
package ru.dalvalia.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

import ru.dalvalia.java.xml.ElementXML;
import ru.dalvalia.android.collage.gallery.ImageInfo;

public class PhotoItem {
	
	public String path;
	
	public int resourceId;
	public Bitmap bitmap;
	public boolean rotate;
	public int maxSize;
	
	/**
	 * maxSize 640 is the longest-side limit that loadFromPath passes to decodeScaled.
	 */
	public PhotoItem() {
		recycleBitmap();
		rotate = true;
		maxSize = 640;
	}
	
	/**
	 * Returns the decoded bitmap or null; any Throwable, including running out of memory, is
	 * logged and turns into null, and callers rely on this to retry with cheaper settings.
	 */
	public static Bitmap decodeScaled(ContentResolver cr, String uriString, Config preferredConfig, int maxSizePix, boolean scale, boolean applyExifRotation) {
		Bitmap resultBitmap = null;
		
		try {
			if (uriString != null && uriString.length() > 0) {
				Uri uri = Uri.parse(uriString);
				
		    	InputStream fileStream = null;
		    	String filePath = null;
			    // With no ContentResolver the whole URI string is decoded and treated as a file
			    // path; loadFromPath always takes this route.
			    if ("file".equals(uri.getScheme()) || cr == null)  {
		    		filePath = Uri.decode(uriString);
		    	} else 
		    		fileStream = cr.openInputStream(uri);
			    
			    if (filePath != null && filePath.length() > 7 && filePath.startsWith("file://"))
			    	filePath = filePath.substring(7);
		    	
		    	Rect outPadding = new Rect();
		    	BitmapFactory.Options options = new BitmapFactory.Options();
		    	options.inPreferredConfig = preferredConfig;
		    	Bitmap decodedBitmap = null;

		        // Bounds-only pass: it reads just the image dimensions so that inSampleSize can be
		        // chosen before allocating full pixels.
		        if (maxSizePix > 0) {
		        	options.inJustDecodeBounds = true;
		        	if (fileStream != null) {
		        		try {
		        			BitmapFactory.decodeStream(fileStream, outPadding, options);
		        		} finally {
		        			fileStream.close();
		        		}
		        	} else
		        		BitmapFactory.decodeFile(filePath, options);
		        	options.inJustDecodeBounds = false;
		        	
					int inSampleSize = 1;
					float width = options.outWidth;
					float height = options.outHeight;
					
					// The image is halved while half of it still exceeds 90% of the limit; for
					// example, with 4000x3000 and a limit of 640 (threshold 576), it halves to
					// 2000x1500 and then 1000x750, and stops because 500 is not above 576, giving
					// inSampleSize 4.
					while (width / 2 > maxSizePix / 10.0 * 9.0 || height / 2 > maxSizePix / 10.0 * 9.0) {
						width /= 2;
						height /= 2;
						inSampleSize *= 2;
					}
					
					options.inSampleSize = inSampleSize;
		        }
		        
		        if (fileStream != null) {
		        	// When the bounds pass consumed and closed the stream, it is reopened for the
		        	// real decode.
		        	if (maxSizePix > 0)
		        		fileStream = cr.openInputStream(uri);
		        	try {
		        		decodedBitmap = BitmapFactory.decodeStream(fileStream, outPadding, options);
		        	} finally {
		        		fileStream.close();
		        	}
		        } else
		        	decodedBitmap = BitmapFactory.decodeFile(filePath, options);

		        try {
		        	if (decodedBitmap != null) {
		        		float width = decodedBitmap.getWidth();
		        		float height = decodedBitmap.getHeight();
		        		
		        		// The decoded bitmap is kept as is when scaling is off or neither side
		        		// exceeds the limit; otherwise the longer side is scaled to exactly
		        		// maxSizePix.
		        		if (!scale || !(width > maxSizePix || height > maxSizePix))
		        			resultBitmap = decodedBitmap;
		        		else {
		        			// Continuing the example, 1000x750 with a limit of 640 becomes 640 by
		        			// round(750/1000*640) = 480.
		        			if (width > height) 
		        				resultBitmap = Bitmap.createScaledBitmap(decodedBitmap, maxSizePix, Math.round(height / width * maxSizePix), true);
		        			else
		        				resultBitmap = Bitmap.createScaledBitmap(decodedBitmap, Math.round(width / height * maxSizePix), maxSizePix, true);
		        		}
		        	}
		        } finally {
		        	// The intermediate bitmap is recycled only when a scaled copy replaced it, so
		        	// the returned bitmap is never recycled here.
		        	if (resultBitmap != decodedBitmap && decodedBitmap != null)
		        		decodedBitmap.recycle();
		        }
		        
		        // EXIF rotation is read only from a file path; stream-decoded content URIs are
		        // returned unrotated.
		        if (resultBitmap != null && applyExifRotation && filePath != null) {
		        	int angle = PhotoItem.getExifRotation(filePath);
		        	if (angle != 0 && angle % 90 == 0) {
		            	Matrix mtx = new Matrix();
		              	mtx.postRotate(angle);
		              	
		        		// A rotation of 90 or 270 swaps the width and height of the result.
		        		Bitmap rotatedBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), mtx, true);
		        		if (rotatedBitmap != null) {
		        			resultBitmap.recycle();
		        			resultBitmap = rotatedBitmap;
		        		}
		        	}
		        }
			}
		} catch (Throwable e) {
			resultBitmap = null;
			ErrorLogger.log(e);
		}
		
		return resultBitmap;
	}

	/**
	 * Returns 90, 180 or 270 for the matching EXIF orientation tags and 0 for any other tag value,
	 * an empty path or a read error.
	 */
	public static short getExifRotation(String path) {
		int result = 0;
		try {
			String newFilePath = path;
			if (newFilePath != null && newFilePath.length() > 7 && newFilePath.startsWith("file://"))
				newFilePath = newFilePath.substring(7);
			if (newFilePath != null && newFilePath.length() > 10 && newFilePath.startsWith("content://")) {
				newFilePath = newFilePath.substring(10);
				int startPos = newFilePath.indexOf("/");
				if (startPos != -1)
					newFilePath = newFilePath.substring(startPos);
			}
			if (newFilePath != null && newFilePath.length() > 0)
			    switch (new ExifInterface(newFilePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			    case ExifInterface.ORIENTATION_ROTATE_90: result = 90; break;
			    case ExifInterface.ORIENTATION_ROTATE_180: result = 180; break;
			    case ExifInterface.ORIENTATION_ROTATE_270: result = 270; break;
			    }
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return (short)result;
	}

	public void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * The rotate flag is set first because the path decode below reads it; a missing Rotate
	 * element means false, not the constructor's true.
	 */
	public void loadFromXml(ElementXML node) {
		if (node != null) {
			ElementXML rotateNode = node.findElementByName("Rotate");
			if (rotateNode != null)
				rotate = Boolean.parseBoolean(rotateNode.text);
			else
				rotate = false;
			// The resource is loaded first; a non-empty Path then replaces that bitmap and resets
			// resourceId to 0, so a stored path wins over a stored resource.
			loadResource(PatternRegistry.getDrawableIdByName(node.findElementByName("Res").text, (byte) 0));
			loadFromPath(node.findElementByName("Path").text, true);
		}
	}
	
	/**
	 * Decodes the resource at full size, ARGB_8888, through AppConsts.mainActivity, which must be
	 * set beforehand; the decode is skipped when the same resource is already loaded with a bitmap
	 * present.
	 */
	public boolean loadResource(int resId) {
		boolean result = false;
		
		try {
			if (resId != resourceId || (bitmap == null && resId > 0)) {
				recycleBitmap();
				// Clearing path marks the item as resource-backed for reload and saveToXml.
				path = null;
				
				Options bmOptions = new Options();
				bmOptions.inPreferredConfig = Config.ARGB_8888;
				bitmap = BitmapFactory.decodeResource(AppConsts.mainActivity.getResources(), resId, bmOptions);
				
				resourceId = resId;
				result = true;
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		
		return result;
	}

	/**
	 * Resolves the URI to a file path through ImageInfo and then loads it like any path; it
	 * returns false when nothing resolves.
	 */
	public boolean loadFromUri(Activity activity, Uri uri, boolean scale) {
		boolean result = false;
		
		if (activity != null && uri != null) {
			try {
				Long imageId = 0L;
				try {
					imageId = ContentUris.parseId(uri);
				} catch (Throwable e) {
					ErrorLogger.log(e);
				}
				
				ImageInfo imageInfo = null;

				// When the id can't be parsed, it stays 0 and the lookup goes by the URI string
				// instead of the media store id.
				if (imageId != 0L)
					imageInfo = ImageInfo.fromMediaStore(activity, imageId);
				else
					imageInfo = ImageInfo.fromUri(activity, uri.toString());
				
				if (imageInfo != null && imageInfo.path != null)
					result = loadFromPath(imageInfo.path, scale);
			} catch (Throwable e) {
				ErrorLogger.log(e);
			}
		}
		
		return result;
	}
	
	public boolean loadFromPath(String filePath, boolean scale) {
		boolean result = false;
		
		try {
			// A call with the path already loaded and a bitmap present does nothing and returns
			// false.
			if (filePath != null && filePath.length() > 0 && (!filePath.equals(path) || bitmap == null)) {
				recycleBitmap();
				resourceId = 0;
	            
			    // Each fallback lowers memory use: ARGB_8888 first, then ARGB_4444 at half the
			    // bytes per pixel, then ARGB_4444 at half the size limit.
			    bitmap = decodeScaled(null, filePath, Config.ARGB_8888, maxSize, scale, rotate);
			    
			    if (bitmap == null)
			    	bitmap = decodeScaled(null, filePath, Config.ARGB_4444, maxSize, scale, rotate);
			    
			    if (bitmap == null)
			    	bitmap = decodeScaled(null, filePath, Config.ARGB_4444, maxSize / 2, scale, rotate);
				
			    if (bitmap != null) {
			    	if (filePath.startsWith("file://"))
			    		path = filePath.substring(7);
			    	else
			    		path = filePath;
			        result = true;
			    }
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		
		return result;
	}
	
	/**
	 * Dropping the bitmap first makes the bitmap == null conditions in loadResource and
	 * loadFromPath force a fresh decode; a resource takes precedence over a path.
	 */
	public boolean reload(boolean scale) {
		boolean result = false;
		
		if (bitmap != null) {
			bitmap.recycle();
            bitmap = null;
		}
		
		if (resourceId != 0)
			result = loadResource(resourceId);
		else if (path != null)
			result = loadFromPath(path, scale);
		
		return result;
	}
	
	/**
	 * Res gets null when resourceId is 0 or not in the registry, and Path gets null for
	 * resource-backed items.
	 */
	public void saveToXml(ElementXML node) {
		if (node != null) {
			node.getOrCreateChild("Path").text = path;
			node.getOrCreateChild("Res").text = PatternRegistry.getNameByDrawableId(resourceId, (byte) 0);
			node.getOrCreateChild("Rotate").text = Boolean.toString(rotate);
		}
	}
}
