/*
 * Holds the page's layers in drawing order, with index 0 at the back, and a SelectLayer that
 * tracks the layer being edited. Touch events hit-test from the front layer backwards, select the
 * result and forward the gesture to the SelectLayer. onDraw splits drawing around the selected
 * layer, and mMatrixInvert is a scratch matrix shared by all layer hit tests.
 */
package ru.dalvalia.android.collage.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Vector;

import ru.dalvalia.android.collage.R;

public class LayersCollection {

	// список слоев
	public Vector<CustomLayer> mLayers;

	// выбранный (в работе) слой
	public SelectLayer mSelectLayer;

	public Matrix mMatrixInvert;

	protected ProjectCollage mProject;

	public Rect rectAddPhoto;
	public String textAddPhoto1, textAddPhoto2;
	public Paint paintAddPhoto;

	public LayersCollection(ProjectCollage project) {
		super();
		mProject = project;
		mLayers = new Vector<CustomLayer>();
		mMatrixInvert = new Matrix();

		mSelectLayer = new SelectLayer(this);
	}

	public boolean addLayer(CustomLayer customLayer) {
		return mLayers.add(customLayer);
	}

	public CustomLayer getLayer(int index) {
		if(index < 0 || index >= mLayers.size()) {
			return null;
		} else {
			return mLayers.elementAt(index);
		}
	}

	/**
	 * An index out of range, including -1 from a failed indexOf, is ignored.
	 */
	protected void removeLayer(int index) {
		if(index >= 0 && index < mLayers.size()) {
			mLayers.elementAt(index).release();
			mLayers.remove(index);
			mProject.repaintFull();
		}
	}

	/**
	 * The selection is cleared first so the SelectLayer does not keep a released layer.
	 */
	public void removeLayer(CustomLayer customLayer) {
		if(mSelectLayer.mChildLayer == customLayer) {
			mSelectLayer.setChildLayer(null);
		}
		removeLayer(mLayers.indexOf(customLayer));
	}

	public void clear() {
		int size = mLayers.size();
		for(int i = 0; i < size; i++) {
			mLayers.elementAt(i).release();
		}
		mLayers.clear();
		mSelectLayer.setChildLayer(null);
	}

	/**
	 * Scans from the last, frontmost layer down, returning the first hit or null.
	 */
	public CustomLayer hitTest(float x, float y) {
		CustomLayer customLayer = null;
		int lastIndex = mLayers.size() - 1;
		for(int i = lastIndex; i >= 0; i--) {
			if(mLayers.elementAt(i).hitTest(mMatrixInvert, x, y)) {
				customLayer = mLayers.elementAt(i);
				break;
			}
		}
		return customLayer;
	}

	/**
	 * With below set, the layers under the selected one are drawn; otherwise those over it. With
	 * no selection, selectedIndex is size, so all layers count as below. An unclipped layer gets
	 * the background drawn before it; a clipped one gets it after itself only when it is the last
	 * layer.
	 */
	public void onDraw(Canvas canvas, boolean below) {
		int size = mLayers.size();
		int selectedIndex = size;
		if(mSelectLayer.mChildLayer != null) {
			selectedIndex = mLayers.indexOf(mSelectLayer.mChildLayer);
		}
		if(below) {
			for(int i = 0; i < selectedIndex; i++) {
				if(mLayers.elementAt(i).mClipPath == null) {
					mProject.mBackground.onDraw(canvas, false);
					mLayers.elementAt(i).onDraw(canvas);
				} else {
					mLayers.elementAt(i).onDraw(canvas);
					if(i == size - 1) {
						mProject.mBackground.onDraw(canvas, false);
					}
				}
			}
		} else {
			for(int i = selectedIndex + 1; i < size; i++) {
				if(mLayers.elementAt(i).mClipPath == null) {
					mProject.mBackground.onDraw(canvas, false);
					mLayers.elementAt(i).onDraw(canvas);
				} else {
					mLayers.elementAt(i).onDraw(canvas);
					if(i == size - 1) {
						mProject.mBackground.onDraw(canvas, false);
					}
				}
			}
			// When the selected layer is last and clipped, the background pass that loop would
			// have drawn after it is drawn here.
			if(selectedIndex == size - 1) {
				if(mSelectLayer.mChildLayer != null) {
					if(mSelectLayer.mChildLayer.mClipPath != null) {
						mProject.mBackground.onDraw(canvas, false);
					}
				}
			}
		}
	}

	public BitmapLayer addBitmap() {
		return new BitmapLayer(this);
	}

	public TextLayer addText(String s) {
		TextLayer textLayer = new TextLayer(this);
		textLayer.mText = s;
		textLayer.build();
		return textLayer;
	}

	/**
	 * Any status other than down or move, such as a cancel, ends the gesture as an up. A down on
	 * empty space selects null.
	 */
	public CustomLayer onTouchEvent(float x, float y, int status) {
		switch(status) {
		case MotionEvent.ACTION_DOWN:
			mSelectLayer.setChildLayer(hitTest(x, y));
			mSelectLayer.mouseDown(x, y);
			break;

		case MotionEvent.ACTION_MOVE:
			mSelectLayer.mouseMove(x, y);
			break;

		default:
			mSelectLayer.mouseUp(x, y);
			break;
		}

		return mSelectLayer.mChildLayer;
	}	

	public void initAddText() {
		textAddPhoto1 = mProject.context.getResources().getString(R.string.label_add_photo_1);
		textAddPhoto2 = mProject.context.getResources().getString(R.string.label_add_photo_2);
		paintAddPhoto = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintAddPhoto.setTextAlign(Paint.Align.CENTER);
		// Integer arithmetic: an 800 by 1200 page gives 1000 / 24 = 41.
		paintAddPhoto.setTextSize((mProject.mPageH + mProject.mPageW) / 2 / 24);
		paintAddPhoto.setColor(Color.LTGRAY);
		rectAddPhoto = new Rect();
	}
}
