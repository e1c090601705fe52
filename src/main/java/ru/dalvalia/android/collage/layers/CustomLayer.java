/*
 * Base layer of a collage page that keeps a layer's centre, scale, rotation angle and an optional
 * polygon clip given as page-relative coordinates. updateClipPoints turns the clip into page
 * pixels, a Path and a bounding Rect. updateMatrix rebuilds the rotation matrix and the layer's
 * bounds from the centre, scale and getWidth/getHeight. While a clip path exists, it also clamps
 * the centre into the range the clip allows. onDraw applies the clip and matrix to the canvas, and
 * hitTest tests touches against either the clip polygon or the rotated box. Position and clip
 * survive a round trip through loadFromXML and saveToXML under matching element names.
 */
package ru.dalvalia.android.collage.layers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.Utils;
import ru.dalvalia.java.xml.ElementXML;

public class CustomLayer {

	public static final byte LAYER_TYPE_SELECT = 1;
	public static final byte LAYER_TYPE_BITMAP = 2;
	public static final byte LAYER_TYPE_TEXT = 3;

	public byte mType;

	protected LayersCollection mCollection;

	protected Paint mPaint;

	protected Rect mClipRect;

	public float[] mCenter; // центральная точка
	public float[] mScale; // масштаб
	public float[] mSize; // размеры
	protected float[] mCenterValuesX; // допустимые центральные точки для изображения в клипе
	protected float[] mCenterValuesY; 
	protected float[] mCenterClipPoints;
	public float mAngle; // угол поворота
	public RectF mLocation; // горизонтальное расположение, полученное из центральной точки и размеров
	protected RectF mAbsoluteLocation; // наклонное расположение, полученное из горизонтального и угла

	protected float[] mClipPoints;
	protected float[] mClipPointsValues;

	protected Matrix mMatrix;
	protected Path mClipPath;

	/**
	 * The layer is set up and added to the collection only when the collection is non-null and
	 * init succeeds; with a null collection every field stays null.
	 */
	public CustomLayer(LayersCollection collection) {
		super();
		mCollection = collection;
		if(mCollection != null) {
			if(init()) {
				mCollection.addLayer(this);
			}
		}
	}

	/**
	 * Any failure is logged and reported as false, so the constructor then skips adding the layer.
	 */
	public boolean init() {
		try {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			mPaint.setDither(true);

			mCenter = new float[2];
			mScale = new float[2];
			mSize = new float[2];

			// mPageW and mPageH are ints, so the halving truncates before widening, e.g. a
			// 1001-pixel page gives a centre x of 500.
			mCenter[0] = mCollection.mProject.mPageW / 2;
			mCenter[1] = mCollection.mProject.mPageH / 2;
			mScale[0] = 1.0f;
			mScale[1] = 1.0f;
			mAngle = 0.0f; 

			mMatrix = new Matrix();

			mLocation = new RectF();
			mAbsoluteLocation = new RectF();
			mClipPath = new Path(); 
			mClipRect = new Rect();
			mClipPath.reset();

			mCenterClipPoints = new float[2];
			mCenterValuesX = new float[2];
			mCenterValuesY = new float[2];
			mClipPoints = null;
			// mClipPoints was just set to null, so this returns at once; it only matters once clip
			// points are loaded.
			updateClipPoints();
			updateMatrix();
		} catch(Throwable t) {
			ErrorLogger.log(t);
			return false;
		}
		return true;
	}

	/**
	 * The fields are nulled, so nothing that reads them may be called on this layer after release.
	 */
	public boolean release() {
		try {
			mMatrix.reset();
			mMatrix = null;
			mPaint.reset();
			mPaint = null;
			mCenter = null;
			mScale = null;

			mLocation = null;
			mAbsoluteLocation = null;

			mClipPath.reset();
			mClipPath = null;
			mClipRect = null;
		} catch(Throwable t) {
			ErrorLogger.log(t);
			return false;
		}
		return true;
	}

	// размеры изображения
	public float getWidth() {
		return 0;
	}
	public float getHeight() {
		return 0;
	}

	/**
	 * With the base sizes of 0 this is true.
	 */
	public boolean isEmpty() {
		return getWidth() < 1 || getHeight() < 1;
	}

	public boolean isClippingLayer() {
		// More than two values means more than one x,y pair.
		return (mClipPoints != null && mClipPoints.length > 2);
	}

	/**
	 * Only the fields are reset; mSize and both locations keep their old values until updateMatrix
	 * runs.
	 */
	public void resetPositions() {
		mAngle = 0;
		mCenter[0] = 0;
		mCenter[1] = 0;
		mMatrix.reset();
		mScale[0] = 1;
		mScale[1] = 1;
	}

	/**
	 * Returns whether page point (x, y) lies in the layer. When the layer has clip points, it uses
	 * the clip polygon in page pixels. Otherwise matrixInvert receives the inverse of mMatrix,
	 * which un-rotates the touch before a box test.
	 */
	public boolean hitTest(Matrix matrixInvert, float x, float y) {
		boolean res = false;
		if(mClipPoints != null || matrixInvert == null) {
			// попадание точки в многоугольник клипа
			int i,nCoords = mClipPointsValues.length;
			int j = nCoords - 2;
			// Even-odd crossing test: i steps over x indices two at a time (once here, once in j =
			// i++), and j trails at the previous vertex, starting from the last one. Each edge
			// that straddles y and crosses the horizontal line right of x flips res.
			for (i = 0; i < nCoords - 1; i++) {
				if (((mClipPointsValues[((i + 1))] <= y) && (y < mClipPointsValues[(j + 1)]))
						|| ((mClipPointsValues[(j + 1)] <= y) && (y < mClipPointsValues[(i + 1)])) ) { 
					if (x < (mClipPointsValues[j] - mClipPointsValues[i]) * (y - mClipPointsValues[(i + 1)]) / (mClipPointsValues[(j + 1)] - mClipPointsValues[(i + 1)]) + mClipPointsValues[i]) {
						res = !res;
					}
				}
				j = i++;
			}
		} else {
			if(mMatrix.invert(matrixInvert)) {
				// Half sizes are truncated to ints, e.g. a size of 101 by 50 gives a box of 50 by
				// 25 on each side of the centre.
				int w = (int) (mSize[0] / 2.0f);
				int h = (int) (mSize[1] / 2.0f);
				float[] pTouch = new float[] {x, y};
				matrixInvert.mapPoints(pTouch);
				if(pTouch[0] >= mCenter[0] - w && pTouch[0] <= mCenter[0] + w && pTouch[1] >= mCenter[1] - h && pTouch[1] <= mCenter[1] + h) {
					res = true;
				}
			} else {
				ErrorLogger.info("not matrix invert " + (matrixInvert != null));
			}
		}
		return res;
	}

	public void updateClipPoints() {
		updateClipPoints(1.0f, 1.0f);
	}

	/**
	 * mClipPoints holds x,y pairs as fractions of the page. Each is scaled by the page size and by
	 * rw/rh, e.g. 0.5 on an 800-wide page with rw 1 gives 400.
	 */
	public void updateClipPoints(float rw, float rh) {
		if(mClipPath == null || mClipPoints == null) return;
		mClipPath.reset();

		int w = mCollection.mProject.mPageW;
		int h = mCollection.mProject.mPageH;
		mClipPointsValues = new float[mClipPoints.length];
		mCenterClipPoints[0] = 0;
		mCenterClipPoints[1] = 0;
		float x1,y1, minX = w, minY = h, maxX = 0, maxY = 0;
		// The index advances by two per vertex; the first vertex starts the path and the rest
		// extend it.
		for(int i = 0; i < mClipPoints.length - 1; i++) {
			x1 = mClipPoints[i] * w * rw;
			y1 = mClipPoints[(i+1)] * h * rh;
			mClipPointsValues[(i)] = x1;
			mClipPointsValues[(i + 1)] = y1;
			mCenterClipPoints[0] += x1;
			mCenterClipPoints[1] += y1;
			if(minX > x1) minX = x1;
			if(minY > y1) minY = y1;
			if(maxX < x1) maxX = x1;
			if(maxY < y1) maxY = y1;
			i++;
			if(i == 1) {
				mClipPath.moveTo(x1, y1);
			} else {
				mClipPath.lineTo(x1, y1);
			}
		}
		mClipPath.close();
		// Dividing the summed coordinates by the number of pairs gives the average vertex as the
		// clip centre.
		mCenterClipPoints[0] /= mClipPointsValues.length / 2;
		mCenterClipPoints[1] /= mClipPointsValues.length / 2;

		// The bounding box starts from inverted page limits so the first vertex always replaces
		// them; it is stored truncated to ints.
		mClipRect.set((int)minX, (int)minY, (int)maxX, (int)maxY);
	}

	/**
	 * This leaves one save, or two with a clip path, on the canvas stack; each must be matched by
	 * a restore once drawing ends.
	 */
	public void onDraw(Canvas canvas) {
		if(mClipPath != null) {
			canvas.save();
			canvas.clipPath(mClipPath);
		}
		canvas.save();
		canvas.concat(mMatrix);
	}

	public void clear() {
	}

	/**
	 * Index 0 is drawn first and hit-tested last, so a higher index is nearer the front; this
	 * swaps with the next layer up, and the last layer stays put.
	 */
	public void moveUp() {
		int i = mCollection.mLayers.indexOf(this);
		if(i >= 0 && i < mCollection.mLayers.size() - 1) {
			CustomLayer layerTmp = mCollection.mLayers.elementAt(i+1);
			mCollection.mLayers.setElementAt(this, i+1);
			mCollection.mLayers.setElementAt(layerTmp, i);
			mCollection.mProject.repaint();
		}
	}

	public void moveDown() {
		int i = mCollection.mLayers.indexOf(this);
		if(i > 0 && i < mCollection.mLayers.size()) {
			CustomLayer layerTmp = mCollection.mLayers.elementAt(i-1);
			mCollection.mLayers.setElementAt(this, i-1);
			mCollection.mLayers.setElementAt(layerTmp, i);
			mCollection.mProject.repaint();
		}
	}

	/**
	 * The layer is removed and appended at the end, the frontmost slot, keeping the others in
	 * order.
	 */
	public void moveToFront() {
		int i = mCollection.mLayers.indexOf(this);
		if(i >= 0 && i < mCollection.mLayers.size() - 1) {
			mCollection.mLayers.remove(i);
			mCollection.mLayers.add(this);
			mCollection.mProject.repaint();
		}
	}

	public void moveToBack() {
		int i = mCollection.mLayers.indexOf(this);
		if(i > 0 && i < mCollection.mLayers.size()) {
			mCollection.mLayers.remove(i);
			mCollection.mLayers.insertElementAt(this, 0);
			mCollection.mProject.repaint();
		}
	}

	public void preparePrint() {
	}

	public void printToBitmap(Canvas canvas, int imgW, int imgH, Matrix matrix) {
	}

	public void unpreparePrint() {
	}

	/**
	 * Rebuilds size, upright bounds and rotation, then the rotated bounding box. If the centre had
	 * to be clamped into the clip range, it recomputes with the new centre until no clamp occurs.
	 */
	public void updateMatrix() {
		boolean next = false;
		do {
			mSize[0] = getWidth() * mScale[0];
			mSize[1] = getHeight() * mScale[1];
			mLocation.set(mCenter[0] - mSize[0] / 2, mCenter[1] - mSize[1] / 2, 
					mCenter[0] + mSize[0] / 2, mCenter[1] + mSize[1] / 2);
			mMatrix.reset();
			mMatrix.preRotate(mAngle, mCenter[0], mCenter[1]);
			mMatrix.mapRect(mAbsoluteLocation, mLocation);
			updateClipValues();
			next = checkClipValues();
		} while(next);
	}

	/**
	 * When the rotated box is narrower than the clip rect, the centre may move between the points
	 * that keep it inside. When it is wider, the bounds are swapped so it keeps covering the clip.
	 * Example: clip 100..300, width 80 gives 140..260; width 400 gives 100..300.
	 */
	public void updateClipValues() {
		if(mClipPath != null) {
			if(mAbsoluteLocation.width() < mClipRect.width()) {
				mCenterValuesX[0] = (float)mClipRect.left + mAbsoluteLocation.width() / 2;
				mCenterValuesX[1] = (float)mClipRect.right - mAbsoluteLocation.width() / 2;
			} else {
				mCenterValuesX[0] = (float)mClipRect.right - mAbsoluteLocation.width() / 2;
				mCenterValuesX[1] = (float)mClipRect.left + mAbsoluteLocation.width() / 2;
			}
			if(mAbsoluteLocation.height() < mClipRect.height()) {
				mCenterValuesY[0] = (float)mClipRect.top + mAbsoluteLocation.height() / 2;
				mCenterValuesY[1] = (float)mClipRect.bottom - mAbsoluteLocation.height() / 2;
			} else {
				mCenterValuesY[0] = (float)mClipRect.bottom - mAbsoluteLocation.height() / 2;
				mCenterValuesY[1] = (float)mClipRect.top + mAbsoluteLocation.height() / 2;
			}
		}
	}

	/**
	 * Reports true when any coordinate of the centre was moved to a range bound.
	 */
	public boolean checkClipValues() {
		boolean res = false;
		if(mClipPath != null) {
			if(mCenter[0] < mCenterValuesX[0]) { 
				mCenter[0] = mCenterValuesX[0];
				res = true;
			}
			if(mCenter[0] > mCenterValuesX[1]) {
				mCenter[0] = mCenterValuesX[1];
				res = true;
			}
			if(mCenter[1] < mCenterValuesY[0]) {
				mCenter[1] = mCenterValuesY[0];
				res = true;
			}
			if(mCenter[1] > mCenterValuesY[1]) {
				mCenter[1] = mCenterValuesY[1];
				res = true;
			}
		}
		return res;
	}

	/**
	 * Every element must be present with numeric text, or the parse throws. The clip text is a
	 * comma-separated list that is re-expanded into page pixels.
	 */
	public void loadFromXML(ElementXML xml_layer) {
		mAngle = Float.parseFloat(xml_layer.findElementByName("An").text);
		mCenter[0] = Float.parseFloat(xml_layer.findElementByName("Cx").text);
		mCenter[1] = Float.parseFloat(xml_layer.findElementByName("Cy").text);
		mScale[0] = Float.parseFloat(xml_layer.findElementByName("Sx").text);
		mScale[1] = Float.parseFloat(xml_layer.findElementByName("Sy").text);
		mLocation.left = Float.parseFloat(xml_layer.findElementByName("l").text);
		mLocation.top = Float.parseFloat(xml_layer.findElementByName("t").text);
		mLocation.right = Float.parseFloat(xml_layer.findElementByName("r").text);
		mLocation.bottom = Float.parseFloat(xml_layer.findElementByName("b").text);
		
		String clipText = xml_layer.findElementByName("clip").text;		
		mClipPoints = Utils.toArrayFloat(clipText, ",");

		updateClipPoints();
	}

	/**
	 * Writes the same element names loadFromXML reads, plus the layer type.
	 */
	public void saveToXML(ElementXML xml_layer) {
		xml_layer.addElement("Type").text = Byte.toString(mType);
		xml_layer.addElement("An").text = Float.toString(mAngle);
		xml_layer.addElement("Cx").text = Float.toString(mCenter[0]);
		xml_layer.addElement("Cy").text = Float.toString(mCenter[1]);
		xml_layer.addElement("Sx").text = Float.toString(mScale[0]);
		xml_layer.addElement("Sy").text = Float.toString(mScale[1]);
		
		xml_layer.addElement("l").text =  Float.toString(mLocation.left);
		xml_layer.addElement("t").text =  Float.toString(mLocation.top);
		xml_layer.addElement("r").text =  Float.toString(mLocation.right);
		xml_layer.addElement("b").text =  Float.toString(mLocation.bottom);
		
		xml_layer.addElement("clip").text =  Utils.toString(mClipPoints);
	}

}
