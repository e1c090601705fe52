/*
 * Layer that shows one bitmap held by a BitmapLoader, placed and rotated through the transform
 * state inherited from CustomLayer. fillImage and fitImage derive center and scale from the bitmap
 * size and a target rectangle, then rebuild the matrix. For export, preparePrint frees the screen
 * bitmap, and printToBitmap reloads it at output resolution, draws it and frees it again. Empty
 * slots with a clip shape are drawn as a shaded area with a two-line prompt.
 */
package ru.dalvalia.android.collage.layers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.BitmapLoader;
import ru.dalvalia.android.utils.GraphicsUtils;
import ru.dalvalia.java.xml.ElementXML;

public class BitmapLayer extends CustomLayer {

	/**
	 * Owns the image and its source. It is created in init and dropped in release, so it is null
	 * before init and after release.
	 */
	public BitmapLoader mLoader;
	
	public BitmapLayer(LayersCollection collection) {
		super(collection);
		mType = LAYER_TYPE_BITMAP;
	}
	
	@Override 
	public boolean init(){
		mLoader = new BitmapLoader();
		return super.init();
	}

	@Override
	public boolean release(){
		if (mLoader != null){
			mLoader.clear();
			mLoader = null;
		}
		return super.release();
	}
	
	@Override
	public void clear(){
		if (mLoader != null){
			mLoader.clear();
			mLoader.mResId = 0;
			mLoader.mPath = null;
		}	
	}
	
	@Override
	public float getWidth(){
		if ((mLoader != null) && (mLoader.mBitmap != null))
			return mLoader.mBitmap.getWidth();
		else 
			return 0;		
	}
	
	@Override
	public float getHeight(){
		if ((mLoader != null) && (mLoader.mBitmap != null))
			return mLoader.mBitmap.getHeight();
		else 
			return 0;		
	}
	
	/**
	 * With a bitmap, draws it into mLocation after super.onDraw, then restores the canvas once,
	 * plus once more when a clip path exists. Without a bitmap and outside preview mode, a clipped
	 * slot is shaded translucent black. The two prompt lines are centred on mCenterClipPoints, the
	 * first raised and the second lowered by half the text height.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (mLoader.mBitmap != null) {
			super.onDraw(canvas);
			canvas.drawBitmap(mLoader.mBitmap, null, mLocation, mPaint);
			canvas.restore();
			if (mClipPath != null) {
				canvas.restore();
			}
		} else {
			if ((mClipPath != null) && !mCollection.mProject.previewDrawMode) {
				// Prompt text and paint are created on first use.
				if (mCollection.textAddPhoto1 == null)
					mCollection.initAddText();
				canvas.save();
				canvas.clipPath(mClipPath);
				canvas.drawColor(0xAA000000);
				Paint paint = mCollection.paintAddPhoto;
				paint.getTextBounds(mCollection.textAddPhoto1, 0, mCollection.textAddPhoto1.length(), mCollection.rectAddPhoto);
				canvas.drawText(mCollection.textAddPhoto1, mCenterClipPoints[0], mCenterClipPoints[1] - (mCollection.rectAddPhoto.height() / 2), paint);
				paint.getTextBounds(mCollection.textAddPhoto2, 0, mCollection.textAddPhoto2.length(), mCollection.rectAddPhoto);
				canvas.drawText(mCollection.textAddPhoto2, mCenterClipPoints[0], mCenterClipPoints[1] + (mCollection.rectAddPhoto.height() / 2), paint);
				canvas.restore();
			}
		}
	}
	
	/**
	 * Makes the bitmap cover the clip rectangle. Without clip points, a clip rectangle or a
	 * bitmap, it targets the middle half of the page, e.g. (300,200,900,600) for a 1200x800 page.
	 * A rotated target is first mapped through the inverse matrix into unrotated coordinates.
	 * Scale is the computed rectangle over the bitmap size, e.g. 600 / 2000 = 0.3, and without a
	 * bitmap only updateMatrix runs.
	 */
	public void fillImage(){ 
		RectF srcRect = new RectF();
		RectF dstRect = new RectF();
		if ((mClipPoints == null) || (mClipRect == null) || (mLoader.mBitmap == null)) {
			int w = mCollection.mProject.mPageW;
			int h = mCollection.mProject.mPageH;
			srcRect.set(w / 4, h / 4, w - w / 4, h - h / 4);
		} else {
			srcRect.set(mClipRect);
		}
		if (mAngle != 0) {
			Matrix m = new Matrix();
			if (mMatrix.invert(m)) m.mapRect(srcRect);
			}
		if ((srcRect.width() > 0) && (mLoader.mBitmap != null)) {
			GraphicsUtils.fillImage(srcRect, dstRect, mLoader.mBitmap.getWidth(), mLoader.mBitmap.getHeight());
			if (dstRect.width() > 0) {
				mCenter[0] = dstRect.centerX();
				mCenter[1] = dstRect.centerY();
				mScale[0] = dstRect.width()  / mLoader.mBitmap.getWidth();
				mScale[1] = dstRect.height() / mLoader.mBitmap.getHeight();
			}
		}
		updateMatrix();
	}
	
	/**
	 * Fits the bitmap inside its current location rectangle. fillImage runs first when that
	 * rectangle is narrower than one pixel.
	 */
	public void fitImage(){ 
		if (mLocation.width() < 1) fillImage();
		RectF srcRect = new RectF();
		RectF dstRect = new RectF();
		srcRect.set(mLocation);
		if (mAngle != 0) {
			Matrix m = new Matrix();
			if (mMatrix.invert(m)) m.mapRect(srcRect);
			}
		GraphicsUtils.fitImage(srcRect, dstRect, mLoader.mBitmap.getWidth(), mLoader.mBitmap.getHeight());
		if (dstRect.width() > 0) {
			mCenter[0] = dstRect.centerX();
			mCenter[1] = dstRect.centerY();
			mScale[0] = dstRect.width()  / mLoader.mBitmap.getWidth();
			mScale[1] = dstRect.height() / mLoader.mBitmap.getHeight();
		}
		updateMatrix();
	}

	@Override
	public void resetPositions(){
		super.resetPositions();
		// After the base reset, the bitmap is placed again to cover its slot.
		fillImage();
	}

	@Override
	public void loadFromXML(ElementXML elem) {
		if (elem != null){
			// The bitmap is read before the inherited layer state, while saveToXML writes it after
			// that state; both use a Bitmap child element.
			mLoader.loadFromXML(elem.findElementByName("Bitmap"));
			super.loadFromXML(elem);
		}		
	}
	
	@Override
	public void saveToXML(ElementXML elem) {
		if (elem != null){
			ElementXML child;
			super.saveToXML(elem);
			child = elem.addElement("Bitmap");
			mLoader.saveToXML(child);
		}		
	}

	@Override
	public void preparePrint() {
		// Frees the on-screen bitmap before printing, leaving memory for the larger one that
		// printToBitmap loads.
		if (mLoader.mBitmap != null){
			mLoader.mBitmap.recycle();
			mLoader.mBitmap = null;
		}
	}

	@Override
	public void printToBitmap(Canvas canvas, int w, int h, Matrix m) {
		System.gc();
		float angle = mAngle;
		// kw and kh convert page coordinates to output pixels; clip points, center and location
		// are all rescaled by them.
		float kw = ((float)w / mCollection.mProject.mPageW);
		float kh = ((float)h / mCollection.mProject.mPageH);
		if (mClipPoints != null) updateClipPoints(kw, kh);
		PointF center = new PointF();
		center.x = mCenter[0] * kw;
		center.y = mCenter[1] * kh;
		RectF scaleDst = new RectF(mLocation.left * kw, mLocation.top * kh, mLocation.right * kw, mLocation.bottom * kh);
		boolean success = false;
		// The load limit is 1.5 times the larger output side, e.g. 1200 for an 800x600 target.
		// Each failed attempt lowers it by a tenth in integer steps (1200, 1080, 972, 875), and
		// the loop gives up once it falls below 100.
		mLoader.mMaxSize = (int)(Math.max(scaleDst.width(), scaleDst.height()) * 1.5);
		// Reload the bitmap, shrinking the size limit by 10% on each failure
		while (!success){
			try {
				System.gc();
				success = mLoader.reloadBitmap(false);
			} catch (Throwable e) {
				ErrorLogger.log(e);
			}
			if (!success){
				mLoader.mMaxSize -= mLoader.mMaxSize / 10;
				if (mLoader.mMaxSize < 100) break;
			}
		}
		if (success && (mLoader.mBitmap != null)){
			try {
				// The caller's matrix is reset and reused only to rotate about the scaled center;
				// position and size come from scaleDst.
				m.reset();
				m.preRotate(angle, center.x, center.y);
				if (mClipPoints != null) {
					canvas.save();
					canvas.clipPath(mClipPath);
				}
				canvas.save();
				try { 
					canvas.concat(m);
					mPaint.setFilterBitmap(true);
					canvas.drawBitmap(mLoader.mBitmap, null, scaleDst, mPaint);
				} finally { canvas.restore(); }
				if (mClipPoints != null) canvas.restore();
			} catch (Throwable e) {
				ErrorLogger.log(e);
			}
			// The print bitmap is recycled right away, so the layer has no bitmap after printing.
			// The size limit then returns to the default.
			mLoader.mBitmap.recycle();
			mLoader.mBitmap = null;
		}
		mLoader.mMaxSize = BitmapLoader.MAX_SIZE_DEFAULT;
	}
	
}
