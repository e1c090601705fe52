/*
 * Fills gallery ImageViews with thumbnails one at a time from a queue of views whose tags hold
 * ImageInfo records. The background loop takes the head of the queue when no result is pending. It
 * loads that bitmap into currentInfo and currentBitmap and publishes progress. showResult then
 * applies the result on the UI thread, removes the head and clears busy, so at most one thumbnail
 * is in flight. The loop runs until the task is cancelled and sleeps 20 ms between checks while
 * idle.
 */
package ru.dalvalia.android.collage.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Thumbnails;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.Vector;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.PhotoItem;
import ru.dalvalia.android.utils.RectUtils;

public class ThumbnailLoadTask extends AsyncTask<Void, Void, Boolean> {
	private Activity activity;
	private ContentResolver cr;
	private Vector<ImageView> pending;
	private ImageInfo currentInfo;
	private Bitmap currentBitmap;
	/**
	 * Set by the worker thread and cleared by showResult on the UI thread; volatile makes that
	 * hand-off visible across the two threads.
	 */
	private volatile boolean busy;
	private int thumbSize;

	public ThumbnailLoadTask(Activity act) {
		if (act != null) {
			activity = act;
			cr = act.getContentResolver();
			thumbSize = act.getResources().getDimensionPixelSize(
					R.dimen.gallery_bottom_panel_size);
			// Three quarters of the panel size, divided first in integers, e.g. 130 px gives
			// 130/4*3 = 96.
			thumbSize = thumbSize / 4 * 3;
		} else {
			activity = null;
			thumbSize = 96;
		}
		pending = new Vector<ImageView>();
		currentInfo = null;
		currentBitmap = null;
		busy = false;
	}

	protected Boolean processQueue(Void... v) {
		while (!isCancelled()) {
			if (pending.size() > 0 && !busy) {
				busy = true;
				loadThumbnail();
				publishProgress();
			} else {
				try {
					Thread.sleep(20);
				} catch (Throwable e) {
					ErrorLogger.log(e);
				}
			}
		}
		return true;
	}

	/**
	 * Tries the media-store micro thumbnail when id is nonzero, then decodes the stored path at
	 * thumbSize. Only when there is no path does it resolve the path from the media store by id
	 * and decode that. A null result is shown as a sad icon by showResult.
	 */
	public void loadThumbnail() {
		try {
			ImageView imageView = pending.elementAt(0);
			if (imageView != null) {
				currentInfo = (ImageInfo) imageView.getTag();
				if (currentInfo != null) {
					currentBitmap = null;
					if (currentInfo.id != 0)
						currentBitmap = Thumbnails.getThumbnail(cr,
								currentInfo.id, Thumbnails.MICRO_KIND, null);
					if (currentBitmap == null && currentInfo.path != null) {
						currentBitmap = PhotoItem.decodeScaled(cr,
								currentInfo.path, Bitmap.Config.ARGB_4444,
								thumbSize, true, false);
					} else if (currentBitmap == null) {
						ImageInfo ii = ImageInfo.fromMediaStore(activity,
								currentInfo.id);
						if (ii != null && ii.path != null)
							currentBitmap = PhotoItem.decodeScaled(cr,
									ii.path, Bitmap.Config.ARGB_4444,
									thumbSize, true, false);
					}
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	public void enqueue(ImageView iv) {
		// A view already in the queue is not added again.
		if (iv != null && pending.indexOf(iv) == -1)
			pending.add(iv);
	}

	/**
	 * Inserts at index 1, not 0, because the head may be the view whose thumbnail is being loaded;
	 * with two or fewer queued views it just appends.
	 */
	public void enqueueFirst(ImageView iv) {
		if (iv != null && pending.indexOf(iv) == -1 && pending.size() > 2) {
			pending.insertElementAt(iv, 1);
		} else
			enqueue(iv);
	}

	protected void showResult(Void... v) {
		try {
			if (pending.size() > 0) {
				ImageView imageView = pending.elementAt(0);
				// The result is applied only if the head view still carries the same ImageInfo. If
				// the view was given a new tag meanwhile, it stays at the head and is loaded again
				// with that tag.
				if (imageView.getTag() == currentInfo) {
					if (currentBitmap != null) {
						imageView.setImageBitmap(currentBitmap);
						if (currentInfo.orientation > 0) {
							Matrix mx = imageView.getImageMatrix();
							imageView.setScaleType(ScaleType.MATRIX);
							RectF fitted = new RectF(0, 0, currentBitmap
									.getWidth(), currentBitmap.getHeight());
							RectF area = new RectF(0, 0, imageView.getWidth()
									- imageView.getPaddingRight()
									- imageView.getPaddingLeft(),
									imageView.getHeight()
											- imageView.getPaddingBottom()
											- imageView.getPaddingTop());
							// fitted is adjusted to the view area
							RectUtils.fitRectFToAspect(area, fitted,
									currentBitmap.getWidth(),
									currentBitmap.getHeight());
							// Scales the bitmap to the fitted rectangle and moves it to the fitted
							// origin. It then pre-rotates about the bitmap centre, so the rotation
							// is applied in bitmap coordinates before the scale.
							mx.setScale(fitted.width() / currentBitmap.getWidth(),
									fitted.height() / currentBitmap.getHeight());
							mx.postTranslate(fitted.left, fitted.top);
							mx.preRotate(currentInfo.orientation,
									currentBitmap.getWidth() / 2,
									currentBitmap.getHeight() / 2);
							imageView.setImageMatrix(mx);
						} else {
							imageView.setScaleType(ScaleType.CENTER_CROP);
						}
					} else {
						imageView.setImageResource(R.drawable.ic_action_sad);
						imageView.setScaleType(ScaleType.CENTER);
					}
					pending.remove(0);
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		} finally {
			// Cleared even after an exception so the worker loop can take the next view.
			busy = false;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return processQueue(params);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		showResult(values);
	}
}
