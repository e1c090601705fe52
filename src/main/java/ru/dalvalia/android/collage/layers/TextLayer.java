/*
 * Draws a text string into a bitmap held by the layer, using the style in TextStyle, and positions
 * that bitmap like any other layer. build measures the text at its current on-screen height,
 * creates a bitmap of that size and resets the scale so the visible height stays the same. It is
 * called after XML loading and after a rotate drag on the selection overlay. For output,
 * preparePrint frees the screen bitmap, and printToBitmap renders a new one at output resolution.
 * It lowers the text size when memory runs short.
 */
package ru.dalvalia.android.collage.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import ru.dalvalia.android.collage.layers.style.TextStyle;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.java.xml.ElementXML;

public class TextLayer extends CustomLayer {
	
	// Элементы текста
	public String mText;
	public TextStyle mStyle;
	/**
	 * Holds the rendered text; after printToBitmap it holds the print-size image instead.
	 */
	public Bitmap mBitmap;
	public Canvas mCanvas;

	public TextLayer(LayersCollection layersCollection) {
		super(layersCollection);
		mType = LAYER_TYPE_TEXT;
	}
	
	@Override
	public boolean init() {
		mText = "New Text";
		mStyle = new TextStyle();
		return super.init();
	}

	@Override
	public boolean release() {
		mStyle = null;
		mText = null;
		mCanvas = null;
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		return super.release();
	}
	
	/**
	 * The text is measured at the height now shown (bitmap height times scale). The new scale then
	 * keeps that height: at 40 high and scale 2 the target is 80, and if the bounds are 90 tall
	 * the scale becomes 80/90, so 90 pixels of text show 80 high.
	 */
	public void build() {
		Rect r = new Rect(); 
		mStyle.getTextBounds(mText, getHeight() * mScale[1], r);
		mScale[1] = (getHeight() * mScale[1]) / r.height();
		mScale[0] = mScale[1];

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		
		// The old bitmap is recycled above before it is replaced, so only one text bitmap is held
		// at a time.
		mBitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
		mBitmap.eraseColor(Color.TRANSPARENT);
		mCanvas = new Canvas(mBitmap);

		mStyle.drawText(mCanvas, mText, r);
		
		updateMatrix();
		mCollection.mProject.repaint();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			super.onDraw(canvas);
			canvas.drawBitmap(mBitmap, null, mLocation, mPaint);
			// The restores balance the canvas state that super.onDraw leaves open: one always, and
			// one more when a clip path exists.
			canvas.restore();
			if (mClipPath != null) canvas.restore();
		}
	}
	
	@Override
	public float getWidth() {
		return mBitmap != null ? mBitmap.getWidth() : 0;
	}
	
	@Override
	public float getHeight() {
		// Before any bitmap exists, the layer reports 40 high unless its location already has a
		// width, so the first build has a size to measure.
		return mBitmap != null ? mBitmap.getHeight() : (mLocation.width() > 0 ? mLocation.height() : 40);
	}
	
	@Override
	public void loadFromXML(ElementXML parent) {
		if (parent != null) {
			super.loadFromXML(parent);
			mText = parent.findElementByName("Text").text;
			mStyle.loadFromXML(parent.findElementByName("Style"));
			// The bitmap is not stored in XML; it is rendered again from the text and style.
			build();
		}
	}
	@Override
	public void saveToXML(ElementXML parent) {
		if (parent != null) {
			super.saveToXML(parent);
			parent.addElement("Text").text = mText;
			mStyle.saveToXML(parent.addElement("Style"));
		}
	}

	@Override
	public void preparePrint() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public void printToBitmap(Canvas canvas, int w, int h, Matrix matrix) {
		System.gc();
		RectF location = null;
		boolean bitmapCreated = false;
		float scaleX = 1, scaleY = 1;
		try {
			float angle = mAngle;
			
			// Page to output factors. A page 1000 wide printed at 3000 gives scaleX = 3.
			scaleX = (float) w / mCollection.mProject.mPageW;
			scaleY = (float) h / mCollection.mProject.mPageH;
			
			PointF center = new PointF(); 
			center.x = mCenter[0] * scaleX;
			center.y = mCenter[1] * scaleY;
			
			// The layer rectangle is scaled into output pixels; the text bitmap is later stretched
			// into it, whatever size could be allocated.
			location = new RectF(mLocation.left * scaleX, mLocation.top * scaleY, mLocation.right * scaleX, mLocation.bottom * scaleY);
			
			matrix.reset();
			matrix.preRotate(angle, center.x, center.y);

		}
		catch (Throwable e) {
			ErrorLogger.log(e);
		}
		
		// The first attempt renders the text as tall as its output rectangle.
		float textHeight = location.height();
		Rect r = new Rect();
		// Shrink the text height by 10% until the bitmap fits in memory
		do {
			try {
				mStyle.getTextBounds(mText, textHeight, r);
				mBitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
				mBitmap.eraseColor(Color.TRANSPARENT);
				bitmapCreated = true;
			}
			catch (Throwable e) {
				bitmapCreated = false;
				ErrorLogger.log(e);
			}
			if (!bitmapCreated) {
				// Each failure cuts the height by a tenth, for example 1000, 900, 810, and the
				// loop gives up below 32 with no bitmap drawn.
				textHeight = textHeight - textHeight / 10;
				if (textHeight < 32) {
					break;
				}
			}
		} while(!bitmapCreated);
		
		if (bitmapCreated && mBitmap != null) {
			try {
				Canvas tmpCanvas = new Canvas(mBitmap);
				if (tmpCanvas != null) {
					
					mStyle.drawText(tmpCanvas, mText, r);
				
					// The clip path is rebuilt at the output scale and pushed on its own save,
					// which is undone after the drawing.
					if (mClipPoints != null) {
						updateClipPoints(scaleX, scaleY);
						canvas.save();
						canvas.clipPath(mClipPath);
					}
					
					canvas.save();
					try {
						canvas.concat(matrix);
						canvas.drawBitmap(mBitmap, null, location, mPaint);
					} finally {
						canvas.restore();
					}
					
					if (mClipPoints != null) {
						canvas.restore();
					}
				}
			}
			catch (Throwable e) {
				ErrorLogger.log(e);
			}
		}
	}
}
