/*
 * Holds an image's media-store id, orientation in degrees and path, and builds, copies, resets and
 * serializes these records. fromMediaStore looks up a media-store row by id. fromUri keeps file
 * URIs as they are and copies any other content into a new .jpg file in an external images
 * directory. toSaveString writes id, orientation and path on three newline-separated lines, and
 * parseInto reads that layout back after resetting the target, so the two must change together.
 */
package ru.dalvalia.android.collage.gallery;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.HardwareLayerHelper;
import ru.dalvalia.android.utils.StorageUtils;

public class ImageInfo {
	/**
	 * An id of 0 means no media-store entry; ThumbnailLoadTask then skips the media-store
	 * thumbnail lookup.
	 */
	public long id = 0;
	/**
	 * -1 marks an unknown orientation; ThumbnailLoadTask rotates a thumbnail only when this is
	 * above 0.
	 */
	public int orientation = -1;
	public String path = null;

	/**
	 * Returns null for id 0, for a null activity, when no row matches, or when the query throws.
	 */
	public static ImageInfo fromMediaStore(Activity act, long id) {
		if (id == 0 || act == null)
			return null;
		ImageInfo result = null;
		try {
			String[] projection = { Images.Media._ID, Images.Media.DATA,
					Images.Media.ORIENTATION };
			// The id is joined straight into the selection text, so the query matches one _ID and
			// needs no selection arguments.
			String selection = Images.Media._ID + " = " + id;
			Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				uri = HardwareLayerHelper.getMediaUri();
			Cursor cursor = act.managedQuery(uri, projection, selection,
					null, null);
			if (cursor.moveToFirst()) {
				int dataColumn = cursor
						.getColumnIndex(Images.Media.DATA);
				int orientationColumn = cursor
						.getColumnIndex(Images.Media.ORIENTATION);
				result = new ImageInfo();
				result.id = id;
				result.orientation = cursor.getInt(orientationColumn);
				result.path = "file://" + cursor.getString(dataColumn);
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	/**
	 * Returns null when the path is null or four characters or fewer, or when neither branch sets
	 * a path.
	 */
	public static ImageInfo fromUri(Activity act, String path) {
		ImageInfo result = null;
		if (path != null && path.length() > 4) {
			Uri uri = Uri.parse(path);
			if (uri != null) {
				result = new ImageInfo();
				result.id = 0;
				if ("file".equals(uri.getScheme()))
					result.path = Uri.decode(path);
				else {
					// copy the content into a local file
					try {
						InputStream is = act.getContentResolver()
								.openInputStream(uri);
						if (is != null) {
							try {
								String d = StorageUtils.getExternalDir(act,
										"images");
								if (d != null) {
									// Names the copy after the current time in milliseconds; while
									// that file exists, the time is read again and c is added, c
									// counting from 1, e.g. 1000.jpg taken gives 1001.jpg, then
									// 1002.jpg.
									File f = new File(d, Long.toString(System
											.currentTimeMillis())
											+ ".jpg");
									int c = 1;
									while (f.exists()) {
										f = new File(d, Long
												.toString(System
														.currentTimeMillis()
														+ c)
												+ ".jpg");
										c++;
									}
									OutputStream output = new FileOutputStream(
											f);
									try {
										byte[] buffer = new byte[2048];
										int read;
										while ((read = is.read(buffer)) != -1)
											output.write(buffer, 0, read);
										// Set only after the whole stream is copied, so a failure
										// during the copy leaves path null and the method returns
										// null.
										result.path = f.getPath();
									} finally {
										output.close();
									}
								}
							} finally {
								is.close();
							}
						}
					} catch (Throwable e) {
						ErrorLogger.log(e);
					}
				}
				// A missing external directory, a null stream or any caught exception all end here
				// as a null result.
				if (result.path == null)
					result = null;
			}
		}
		return result;
	}

	public static void reset(ImageInfo ii) {
		ii.id = 0;
		ii.orientation = -1;
		ii.path = null;
	}

	/**
	 * Missing lines keep the reset defaults, and lines after the third are ignored. A number that
	 * fails to parse stops the loop there, so "abc\n90\np" leaves all three fields at their
	 * defaults.
	 */
	public static void parseInto(ImageInfo ii, String s) {
		ImageInfo.reset(ii);
		if (s != null) {
			String[] lines = s.split("\n");
			if (lines != null) {
				try {
					for (int i = 0; i < lines.length; i++) {
						switch (i) {
						case 0:
							ii.id = Long.parseLong(lines[0]);
							break;
						case 1:
							ii.orientation = Integer.parseInt(lines[1]);
							break;
						case 2:
							ii.path = lines[2];
							break;
						}
					}
				} catch (Throwable e) {
					ErrorLogger.log(e);
				}
			}
		}
	}

	public static void copy(ImageInfo dst, ImageInfo src) {
		dst.id = src.id;
		dst.orientation = src.orientation;
		dst.path = src.path;
	}

	/**
	 * A null path writes nothing after the second newline, e.g. "5\n-1\n"; split drops that
	 * trailing empty piece, so parseInto reads the path back as null.
	 */
	public static String toSaveString(ImageInfo ii) {
		StringBuilder sb = new StringBuilder();
		sb.append(ii.id);
		sb.append('\n');
		sb.append(ii.orientation);
		sb.append('\n');
		if (ii.path != null)
			sb.append(ii.path);
		return sb.toString();
	}
}
