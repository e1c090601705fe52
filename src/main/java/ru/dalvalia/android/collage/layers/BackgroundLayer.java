/*
 * Paints a collage page's background with a Fill shader and a black shadow, and pans the on-screen
 * view when the page is dragged. updateCollagePath gathers the layers' clip paths into one
 * inverse-filled path, so onDraw and printToBitmap paint only the area outside those shapes. Both
 * draw methods fall back to a full page rectangle when no path was added or full is requested. The
 * fill is stored in and restored from a Fill child element.
 */
package ru.dalvalia.android.collage.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.PointF;
import android.view.MotionEvent;

import ru.dalvalia.android.collage.layers.style.Fill;
import ru.dalvalia.java.xml.ElementXML;

/**
 * 
 * Общий класс для работы с фоном страницы.
 */
public class BackgroundLayer {

	public ProjectCollage mProject;
	public Paint mPaint;
	public Fill mFill;
	private Path mCollagePath;
	/**
	 * Number of clip paths added by the last updateCollagePath. Zero makes both draw methods paint
	 * the whole rectangle.
	 */
	private int mCollagePathCount;
	/**
	 * Last touch point, used as the origin of the next pan step.
	 */
	private PointF mLastTouch;
	

	public BackgroundLayer(ProjectCollage project) {
		super();
		mProject = project;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFill = new Fill();
		mCollagePath = new Path();
		mLastTouch = new PointF();
		mCollagePathCount = 0;
		updateFill();
	}
	
	public void updateFill(){
		mPaint.setShader(mFill.getShader(mProject.mPageW, mProject.mPageH));
		// The shadow radius is half a percent of width plus height; a 1200x800 page gives
		// round(2000*0.005) = 10.
		mPaint.setShadowLayer(Math.round((mProject.mPageW + mProject.mPageH) * 0.005), 0, 0, Color.BLACK);		
	}
	
	/**
	 * Print-size variant that enlarges the shader area by half a percent to match the rectangle
	 * printToBitmap draws. For 1000x600 the shader covers 1005x603 and the shadow radius is
	 * round(1608*0.005) = 8.
	 */
	public void updateFill(int w, int h){
		mPaint.setShader(mFill.getShader((int)(w * 1.005), (int)(h * 1.005)));
		mPaint.setShadowLayer(Math.round(((w * 1.005) + (h * 1.005)) * 0.005), 0, 0, Color.BLACK);		
	}

	public void updateCollagePath(boolean notEmptyOnly){
		mCollagePathCount = 0;
		mCollagePath.reset();
		// With the inverse even-odd rule the filled area is everything outside the combined
		// shapes, so the background shows only between layers.
		mCollagePath.setFillType(FillType.INVERSE_EVEN_ODD);
		int cntLayers = mProject.mLayers.mLayers.size(); 
		for (int i = 0; i < cntLayers; i++){
			// With notEmptyOnly set, layers whose isEmpty is true add no hole, so the background
			// is painted over their area.
			if ((mProject.mLayers.getLayer(i).mClipPath != null)
					&&(!mProject.mLayers.getLayer(i).isEmpty() || !notEmptyOnly)
					){
				mCollagePath.addPath(mProject.mLayers.getLayer(i).mClipPath);
				mCollagePathCount++; 
			}
		}
	}
	
	public void onDraw(Canvas canvas, boolean full){
		if ((mProject == null) || (canvas == null)) return;
		if ((mCollagePathCount >= 1) && !full)
			canvas.drawPath(mCollagePath, mPaint);
		else
			canvas.drawRect(0, 0, mProject.mPageW, mProject.mPageH, mPaint);
	}

	public void printToBitmap(Canvas canvas, int w, int h, boolean full){
		if ((mProject == null) || (canvas == null)) return;
		if ((mCollagePathCount >= 1) && !full)
			canvas.drawPath(mCollagePath, mPaint);
		else
			canvas.drawRect(0, 0, (int)(w * 1.005), (int)(h * 1.005), mPaint);
	}

	/**
	 * Down and up only record the touch point; move pans the view.
	 */
	public void onTouchEvent(int eventCode, float x, float y) {
		switch (eventCode) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			mLastTouch.x = x;
			mLastTouch.y = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scroll the visible area, keeping it inside the bounds
			if (!mProject.mViewBoundsRect.contains(mProject.mViewRect) && ((mLastTouch.x != x) || (mLastTouch.y != y))) {
				int offsetX = (int) (x - mLastTouch.x);
				int offsetY = (int) (y - mLastTouch.y);
				// First cancels any move in a direction where that edge already reaches its limit,
				// then trims the offset so the edge stops exactly at it. For example, left = -30
				// with offsetX = 50 gives -30 + 50 = 20 > 0, so offsetX becomes 30 and the left
				// edge lands on 0.
				if ((mProject.mViewRect.left >= 0) && (offsetX > 0)) offsetX = 0;
				if ((mProject.mViewRect.top >= 0) && (offsetY > 0)) offsetY = 0;
				if ((mProject.mViewRect.right <= mProject.mViewBoundsRect.right) && (offsetX < 0)) offsetX = 0;
				if ((mProject.mViewRect.bottom <= mProject.mViewBoundsRect.bottom) && (offsetY < 0)) offsetY = 0;
				if (((mProject.mViewRect.left + offsetX) > 0) && (offsetX > 0)) offsetX -= (mProject.mViewRect.left + offsetX);
				if (((mProject.mViewRect.top + offsetY) > 0) && (offsetY > 0)) offsetY -= (mProject.mViewRect.top + offsetY);
				if (((mProject.mViewRect.right + offsetX) < mProject.mViewBoundsRect.right) && (offsetX < 0)) offsetX += mProject.mViewBoundsRect.right - (mProject.mViewRect.right + offsetX);
				if (((mProject.mViewRect.bottom + offsetY) < mProject.mViewBoundsRect.bottom) && (offsetY < 0)) offsetY += mProject.mViewBoundsRect.bottom - (mProject.mViewRect.bottom + offsetY);
				mProject.mViewRect.offset(offsetX, offsetY);
				mLastTouch.x = x;
				mLastTouch.y = y;
				mProject.repaint();

			}
			break;
		}
	}

	/**
	 * Only the fill is read here. The paint keeps its old shader until updateFill is called.
	 */
	public void loadFromXML(ElementXML elem) {
		if (elem != null){
			mFill.loadFromXML(elem.findElementByName("Fill"));
		}
	}

	public void saveToXML(ElementXML elem) {
		if (elem != null){
			ElementXML child;
			child = elem.addElement("Fill");
			mFill.saveToXML(child);
		}
	}

}
