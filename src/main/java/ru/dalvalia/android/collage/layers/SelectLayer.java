/*
 * Shows the selected layer in screen coordinates and turns touch gestures into changes to that
 * layer's position, angle and scale. setChildLayer and updateMatrix copy the child's center, angle
 * and rectangle and map them to screen space with the project's mScale and view origin. onDraw
 * paints either the child's bitmap or a dashed outline with a rotate marker. A gesture is expected
 * to run hitTest, then mouseDown, then mouseMove any number of times, then mouseUp. hitTest picks
 * the drag mode and the grab point, mouseDown records the starting state, and mouseMove writes
 * straight into the child before rebuilding this overlay.
 */
package ru.dalvalia.android.collage.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import ru.dalvalia.android.collage.R;

public class SelectLayer extends CustomLayer {

	// Элементы для рисования
	protected Bitmap bitmapRotate;
	/**
	 * Half the side of the rotate marker square, and the unit for the grab band; it is 24 until
	 * loadElements reads the dimension resource.
	 */
	protected int sizeMarker;
	protected PointF posBitmapRotate;
	protected RectF rectRotate;
	/**
	 * Rectangle grown by sizeMarker on each side; together with locationInRotate it bounds the
	 * ring that starts a rotate drag.
	 */
	protected RectF locationOutRotate;
	protected RectF locationInRotate;
	/**
	 * Grab point in page coordinates (view origin removed, divided by project scale); mouseMove
	 * uses it as the reference for the scale ratio.
	 */
	protected PointF pointRotate;
	/**
	 * Angle from the overlay center to the grab point; mouseMove subtracts it so the child does
	 * not jump when the drag starts.
	 */
	protected float angleRotate;
	protected DashPathEffect pathSelectionEff;
	protected Path pathSelection;
	
	public enum SelectMode {
		MOVE_ROTATE,
		ONLY_MOVE,
		ONLY_ROTATE,
		NO_MOVE_ROTATE
	}
	
	public SelectMode mode;

	/**
	 * True while a drag is changing the child; onDraw hides the rotate marker while it is set.
	 */
	public boolean isMoving;

	public Matrix mInvertMatrix;

	public CustomLayer mChildLayer;
	
	/**
	 * Chosen by hitTest and read by mouseMove and mouseUp, so hitTest must run before the
	 * gesture's other calls.
	 */
	private byte mDragMode;
	private static final byte DRAG_MODE_MOVE = 0;
	private static final byte DRAG_MODE_ROTATE = 1;

	/**
	 * Child's horizontal scale at mouseDown; the rotate drag multiplies it, so the scaling is
	 * measured from the start of the gesture.
	 */
	private float lastScale;

	private float[] mMapPoint;

	public SelectLayer(LayersCollection layersCollection) {
		// Passes no collection to the parent and sets mCollection afterwards, so init runs with
		// the collection already in place.
		super(null);
		mType = LAYER_TYPE_SELECT;
		mCollection = layersCollection;
		init();
	}
	
	@Override
	public boolean init() {
    	boolean success = true;
		success = success && super.init();
		if (success) {
			isMoving = false;
			mode = SelectMode.MOVE_ROTATE;
			
			mInvertMatrix = new Matrix();
			mChildLayer = null;
			// Opaque orange 2px stroke for the outline; loadElements later adds the dash effect to
			// the same paint.
			mPaint.setColor(0xFFFFA73D);
	    	mPaint.setStyle(Paint.Style.STROKE);
	    	mPaint.setStrokeWidth(2f);
	    	
			mScale[0] = 1f;
			mScale[1] = 1f;
	    	mMapPoint = new float[2];
	    	sizeMarker = 24;
			pointRotate = new PointF();
			locationOutRotate = new RectF();
			locationInRotate = new RectF();
			posBitmapRotate = new PointF();
			rectRotate = new RectF();

			pathSelection = new Path();
		}
		else {
			success = false;
		}
		
		return success;
	}
	
	@Override
	public boolean release() {
		mInvertMatrix = null;
		mChildLayer = null;
		return super.release();
	}

	/**
	 * Must run before the marker can be drawn, because onDraw skips a null bitmapRotate; it also
	 * swaps the default marker size for the resource dimension.
	 */
	public void loadElements(Context context) {
    	bitmapRotate = BitmapFactory.decodeResource(context.getResources(), 
    			R.drawable.ic_rotate);
    	sizeMarker = context.getResources().getDimensionPixelSize(R.dimen.project_marker_size);
    	int interval = context.getResources().getDimensionPixelSize(R.dimen.project_selection_intervals);
    	pathSelectionEff = new DashPathEffect(new float[] {interval, interval}, 1);
    	mPaint.setPathEffect(pathSelectionEff);
	}
	/**
	 * Rebuilds clip and matrix only for a new child other than this overlay, yet always ends any
	 * drag and moves the marker again.
	 */
	public void setChildLayer(CustomLayer childLayer) {
		if (mChildLayer != childLayer && childLayer != this) {
			mChildLayer = childLayer;
			updateClipPoints();
			updateMatrix();
			mCollection.mProject.repaint();
		}
		isMoving = false;
		updateBestPosRotate();
	}
	@Override
	public float getWidth() {
		return mChildLayer != null ? mChildLayer.getWidth() : 0;
	}
	@Override
	public float getHeight() {
		return mChildLayer != null ? mChildLayer.getHeight() : 0;
	}

	/**
	 * Returns true when the touch starts a rotate on the band around the selection; otherwise it
	 * defers to the child's own test with the touch converted to page coordinates.
	 */
	public boolean hitTest(float x, float y) {
		mDragMode = DRAG_MODE_MOVE;
		if (mChildLayer != null) {
			// Undoes the overlay's rotation, so the band test can use the axis-aligned rectangles;
			// if mMatrix cannot be inverted, the previous mapped point is reused.
			mapPoint(mMatrix, mInvertMatrix, x, y, mMapPoint);
			// The band between the inner and outer rectangles grabs the rotate handle
			if ((mode != SelectMode.NO_MOVE_ROTATE) && (mode != SelectMode.ONLY_MOVE) && 
					(!locationInRotate.contains(mMapPoint[0], mMapPoint[1])) && 
					(locationOutRotate.contains(mMapPoint[0], mMapPoint[1]))) {
					// The angle is taken in screen space before the point is converted to page
					// space below.
					angleRotate = LayersUtils.getAngle(mCenter[0], mCenter[1], mMapPoint[0], mMapPoint[1]);
					mMapPoint[0] -= mCollection.mProject.mViewRect.left;
					mMapPoint[1] -= mCollection.mProject.mViewRect.top;
					mMapPoint[0] /= mCollection.mProject.mScale;
					mMapPoint[1] /= mCollection.mProject.mScale;
					pointRotate.set(mMapPoint[0], mMapPoint[1]);
					mDragMode = DRAG_MODE_ROTATE;
					return true;
			}
			// Page coordinates: with view left 20 and scale 0.5, screen x 120 becomes (120-20)/0.5
			// = 200.
			return mChildLayer.hitTest(mInvertMatrix, (x - mCollection.mProject.mViewRect.left) / mCollection.mProject.mScale, (y - mCollection.mProject.mViewRect.top) / mCollection.mProject.mScale);
		}
		return false;
	}
	
	public void onDraw(Canvas canvas, boolean drawChild) {
		if (mChildLayer != null && !mChildLayer.isEmpty()) {
			canvas.save();
			try {
				
				if (drawChild) {
					// The clip is applied before concat, because mClipPath already sits in screen
					// coordinates (see updateClipPoints).
					if (mClipPath != null) {
						canvas.clipPath(mClipPath);
					}
					canvas.concat(mMatrix);
					if (mChildLayer instanceof BitmapLayer && ((BitmapLayer)mChildLayer).mLoader.mBitmap != null) {
						canvas.drawBitmap(((BitmapLayer)mChildLayer).mLoader.mBitmap, null, mLocation, mChildLayer.mPaint);
					}
					else if (mChildLayer instanceof TextLayer && ((TextLayer)mChildLayer).mBitmap != null) {
						canvas.drawBitmap(((TextLayer)mChildLayer).mBitmap, null, mLocation, mChildLayer.mPaint);
					}
				}
				else {

					canvas.concat(mMatrix);
					canvas.drawPath(pathSelection, mPaint);
					// The marker is drawn after concat, so posBitmapRotate is stored in unrotated
					// coordinates and the marker turns with the outline.
					if ((mode == SelectMode.ONLY_ROTATE || mode == SelectMode.MOVE_ROTATE) && !isMoving) {
						rectRotate.set(posBitmapRotate.x - sizeMarker, posBitmapRotate.y - sizeMarker, 
								posBitmapRotate.x + sizeMarker, posBitmapRotate.y + sizeMarker);
						if (bitmapRotate != null) {
							canvas.drawBitmap(bitmapRotate, null, rectRotate, mPaint);
						}
					}
					
				}
			
			} finally {
				canvas.restore();
			}
		}
	}
	
	@Override
	public void updateMatrix() {
		if (mChildLayer != null) {
			float scale = mCollection.mProject.mScale;
			float l = mCollection.mProject.mViewRect.left;
			float t = mCollection.mProject.mViewRect.top;
			
			mAngle = mChildLayer.mAngle;
			mCenter[0] = mChildLayer.mCenter[0] * scale + l;
			mCenter[1] = mChildLayer.mCenter[1] * scale + t;
			
			super.updateMatrix();
			
			mLocation.set(mChildLayer.mLocation);
			mLocation.left = (int) (mLocation.left * scale + l);
			mLocation.top = (int) (mLocation.top * scale + t);
			mLocation.right = (int) (mLocation.right * scale + l);
			mLocation.bottom = (int) (mLocation.bottom * scale + t);

			locationInRotate.set(mLocation);
			locationOutRotate.set(mLocation);
			// With sizeMarker 24 and a left edge at 100, the inner edge is 112 and the outer edge
			// 76, so a touch at x 80 falls in the rotate band.
			locationInRotate.inset(sizeMarker / 2, sizeMarker / 2);
			locationOutRotate.inset(-sizeMarker, -sizeMarker);

			pathSelection.reset();
			pathSelection.addRect(mLocation, Path.Direction.CCW);
		}
	}
	
	@Override
	public void updateClipPoints() {
		if (mClipPath != null && mChildLayer != null && mChildLayer.mClipPoints != null) {
			mClipPoints = new float[mChildLayer.mClipPoints.length];
			System.arraycopy(mChildLayer.mClipPoints, 0, mClipPoints, 0, mClipPoints.length);
			super.updateClipPoints(mCollection.mProject.mScale, mCollection.mProject.mScale);
			// The parent scales by the project scale only, so the view origin is added here to
			// reach screen space.
			mClipPath.offset(mCollection.mProject.mViewRect.left, mCollection.mProject.mViewRect.top);
			mClipRect.offset(mCollection.mProject.mViewRect.left, mCollection.mProject.mViewRect.top);
		}
	}
	 
	/**
	 * Places the rotate marker at the corner whose on-screen position lies nearest the view
	 * center, falling back to edge midpoints when that corner's marker would leave the view.
	 */
	public void updateBestPosRotate() {
		float[] points = new float[4 * 4];
		float[] pointsMap = new float[4 * 4];
		
		points[0] = mLocation.left;
		points[1] = mLocation.top;
		points[2] = mLocation.right;
		points[3] = mLocation.top;
		points[4] = mLocation.right;
		points[5] = mLocation.bottom;
		points[6] = mLocation.left;
		points[7] = mLocation.bottom;
		float w = mLocation.width() / 2;
		float h = mLocation.height() / 2;
		points[8] = mLocation.left + w;
		points[9] = mLocation.top;
		points[10] = mLocation.right;
		points[11] = mLocation.top + h;
		points[12] = mLocation.left + w;
		points[13] = mLocation.bottom;
		points[14] = mLocation.left;
		points[15] = mLocation.top + h;

		// Entries 0-7 are the four corners and 8-15 the four edge midpoints, mapped through the
		// rotation to find where they appear on screen.
		mMatrix.mapPoints(pointsMap, points);
		
		int i;
		int len;

		len = pointsMap.length / 2;
		
		int minIndex = 0;
		double mindis = 0;

		float cx = mCollection.mProject.mViewBoundsRect.centerX();
		float cy = mCollection.mProject.mViewBoundsRect.centerY();
		// len is 8 here and i steps by two, so only the corner pairs at indexes 0, 2, 4 and 6 are
		// measured.
		for (i = 0; i < len; i++, i++) {
			double dis = Math.sqrt((pointsMap[i] - cx) * (pointsMap[i] - cx) + (pointsMap[i + 1] - cy) * (pointsMap[i + 1] - cy));
			if (i == 0) mindis = dis;
			if (dis < mindis) {
				minIndex = i;
				mindis = dis;
			}
		}
		
		// A marker of half-size sizeMarker that would cross the left, top, right or bottom of the
		// view bounds triggers a second pass over the midpoint entries.
		if (pointsMap[minIndex] - sizeMarker < 0 || 
				pointsMap[minIndex + 1] - sizeMarker < 0 ||
				pointsMap[minIndex] + sizeMarker > mCollection.mProject.mViewBoundsRect.right ||
				pointsMap[minIndex + 1] + sizeMarker > mCollection.mProject.mViewBoundsRect.bottom) {
			len = pointsMap.length;
			for (i = 8; i < len; i++, i++) {
				double dis = Math.sqrt((pointsMap[i] - cx) * (pointsMap[i] - cx) + (pointsMap[i + 1] - cy) * (pointsMap[i + 1] - cy));
				if (i == 8) mindis = dis;
				if (dis < mindis) {
					minIndex = i;
					mindis = dis;
				}
			}
		}
		
		// The unmapped point is stored because onDraw applies mMatrix itself.
		posBitmapRotate.x = points[minIndex];
		posBitmapRotate.y = points[minIndex + 1];

	}

	private float[] mLastPoint = {0, 0};
	private float[] mLastCenter = {0, 0};


	/**
	 * If the original matrix cannot be inverted, dst keeps its earlier contents.
	 */
	private void mapPoint(Matrix matrixOriginal, Matrix matrixInvert, float x, float y, float[] dst) {
		if (matrixOriginal.invert(matrixInvert)) {
			dst[0] = x;
			dst[1] = y;
			matrixInvert.mapPoints(dst);
		}
	}

	/**
	 * Stores the touch point, the child's center and its scale as the fixed start of the drag;
	 * mouseMove measures from these values.
	 */
	public void mouseDown(float x, float y) {
		if (mChildLayer != null) {
			mLastPoint[0] = x;
			mLastPoint[1] = y;
			mLastCenter[0] = mChildLayer.mCenter[0];
			mLastCenter[1] = mChildLayer.mCenter[1];
			lastScale = mChildLayer.mScale[0];
		}
	}
	
	public void mouseMove(float x, float y) {
		// A move repeated at the same spot is ignored; ONLY_ROTATE and ONLY_MOVE are checked
		// inside each case.
		if (mode != SelectMode.NO_MOVE_ROTATE && mChildLayer != null && (mLastPoint[0] != x || mLastPoint[1] != y)) {
			switch (mDragMode) {
				case DRAG_MODE_MOVE:
					if (mode != SelectMode.ONLY_ROTATE) {
						// The offset from the mouseDown point is added to the center saved at
						// mouseDown, so steps do not pile up even though mLastPoint stays
						// unchanged in this mode.
						mChildLayer.mCenter[0] = mLastCenter[0] - (mLastPoint[0] - x);
						mChildLayer.mCenter[1] = mLastCenter[1] - (mLastPoint[1] - y);
						mChildLayer.updateMatrix();
						updateMatrix();
						mCollection.mProject.repaint();
						mCollection.mProject.isModified = true;
					}
					break;
				case DRAG_MODE_ROTATE:
					if (mode != SelectMode.ONLY_MOVE) {
						mapPoint(mChildLayer.mMatrix, mInvertMatrix, x, y, mMapPoint);
						mChildLayer.mAngle = LayersUtils.getAngle(mChildLayer.mCenter[0], mChildLayer.mCenter[1], x, y) - angleRotate;
						// Width and height get the same factor, so rotating also scales evenly.
						mChildLayer.mScale[0] = lastScale * LayersUtils.getScale(mChildLayer.mCenter[0], mChildLayer.mCenter[1], pointRotate.x, pointRotate.y, mMapPoint[0], mMapPoint[1]);
						mChildLayer.mScale[1] = mChildLayer.mScale[0];
						mChildLayer.updateMatrix();
						updateMatrix();
						// Only the rotate mode advances mLastPoint, and it is used only for the
						// same-spot check.
						mLastPoint[0] = x;
						mLastPoint[1] = y;
						mCollection.mProject.repaint();
						mCollection.mProject.isModified = true;
					}
					break;
			}
			isMoving = true;
		}
		
	}
	
	public void mouseUp(float x, float y) {
		if (mChildLayer != null) {
			mLastPoint[0] = x;
			mLastPoint[1] = y;
			// After a rotate or scale, a text layer renders its bitmap again at the new size, and
			// build changes the child's scale, so the overlay matrix is rebuilt.
			if (mChildLayer instanceof TextLayer && mDragMode == DRAG_MODE_ROTATE) {
				((TextLayer)mChildLayer).build();
				updateMatrix();
			}
			isMoving = false;
			updateBestPosRotate();
			mCollection.mProject.repaint();
		}
	}

}
