/*
 * Holds one collage page: a background, a collection of layers with a selection layer, and two
 * offscreen ARGB bitmaps sized to fit the screen. Offscreen rendering splits the layers into those
 * below and those above the selected one, and the screen pass composes both bitmaps into mViewRect
 * at mScale with the selection drawn between them. Touches are converted to page coordinates and
 * routed to the selection, the layers or the background. All persistence goes through an XML tree
 * of Settings, Bg and Layer elements that backs the stream, file and string methods. Full-size
 * export must call preparePrint, then printToBitmap, then unpreparePrint, which rebuilds the
 * project from the XML snapshot taken first.
 */
package ru.dalvalia.android.collage.layers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ru.dalvalia.android.collage.Preferences;
import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.collage.templates.SimpleTemplate;
import ru.dalvalia.android.collage.view.ProjectView;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.AppUtils;
import ru.dalvalia.android.utils.GraphicsUtils;
import ru.dalvalia.java.xml.ElementXML;
import ru.dalvalia.java.xml.SimpleXML;

public class ProjectCollage {
	public Context context;
	public String name;
	public boolean isFavorite;
	public ProjectView mParentView;
	public float mScale;
	public boolean previewDrawMode;
	public boolean isModified;
	public LayersCollection mLayers;
	public BackgroundLayer mBackground;
	/**
	 * originalW/originalH are the page size as saved to XML; mPageW/mPageH are the pixel size of
	 * the offscreen bitmaps after fitting that page to the screen.
	 */
	public int originalW, originalH;
	public int mPageW, mPageH;
	/**
	 * mViewRect is where the page bitmaps appear in the view, in view pixels; mViewBoundsRect is
	 * the view's own extent.
	 */
	public Rect mViewRect, mViewBoundsRect;
	private Bitmap mBitmapBelow, mBitmapAbove;
	private Canvas mCanvasBelow, mCanvasAbove;
	private Paint mBitmapsPaint, mShadowPaint;
	/**
	 * mDrawing blocks re-entry into onDraw; mUpdating, set between beginUpdate and endUpdate,
	 * suppresses repaints.
	 */
	private boolean mDrawing, mUpdating;
	private OnSelectLayerListener mOnSelect;
	/**
	 * XML snapshot taken by preparePrint and replayed by unpreparePrint.
	 */
	private String printXMLData;
	
	public ProjectCollage(Context context, ProjectView parent) {
		super();
		this.context = context;
		name = null;
		isFavorite = false;
		mViewRect = new Rect();
		mViewBoundsRect = new Rect();
		mParentView = parent;
		mScale = 1f;
		mBitmapsPaint = new Paint();
		mShadowPaint = new Paint();
		// Runs before mLayers exists, so updateViewRect stops before touching the selection layer;
		// originalW/H are still 0 here, so the bitmaps are always allocated.
		setSize(100, 100);
		previewDrawMode = false;
		mDrawing = false;
		mUpdating = false;
		mLayers = new LayersCollection(this);
		mBackground = new BackgroundLayer(this);
		isModified = false;
	}
	
	public void setOnSelectLayerListener(OnSelectLayerListener listener) {
		mOnSelect = listener;
	}
	
	public CustomLayer getSelectedLayer() {
		return mLayers.mSelectLayer.mChildLayer;
	}
	
	/**
	 * Passes through null and back to the same layer so that setChildLayer's handling of a change
	 * runs again for the current selection.
	 */
	public void updateSelection() {
		CustomLayer layer = mLayers.mSelectLayer.mChildLayer;
		mLayers.mSelectLayer.setChildLayer(null);
		mLayers.mSelectLayer.setChildLayer(layer);
	}
	
	public void deselect() {
		mLayers.mSelectLayer.setChildLayer(null);
		repaintFull();
	}
	
	/**
	 * Not counted: after nested beginUpdate calls, the first endUpdate already re-enables
	 * repaints.
	 */
	public void beginUpdate() {
		mUpdating = true;
	}
	
	public void repaint() {
		if (!mUpdating && !mDrawing && mParentView != null)
			mParentView.invalidate();
	}
	
	/**
	 * Re-renders both offscreen bitmaps before invalidating, whereas repaint only invalidates and
	 * reuses the existing bitmaps.
	 */
	public void repaintFull() {
		if (!mUpdating && !mDrawing && mParentView != null) {
			onDraw(null, true);
			mParentView.invalidate();
		}
	}
	
	public void endUpdate() {
		mUpdating = false;
		repaint();
	}
	
	/**
	 * The offscreen pass renders background and the layers below the selected one into mBitmapBelow
	 * and those above it into mBitmapAbove. The screen pass draws the selection layer between the
	 * two bitmaps, clipped to the page, and then again unclipped on top. mDrawing blocks re-entry,
	 * and repaint calls made while drawing are dropped.
	 */
	public void onDraw(Canvas canvas, boolean offscreen) {
		if (mDrawing)
			return;
		mDrawing = true;
		if (offscreen) {
			try {
				mBitmapBelow.eraseColor(0);
				mBitmapAbove.eraseColor(0);
				mBackground.updateCollagePath(false);
				mBackground.onDraw(mCanvasBelow, true);
				mLayers.onDraw(mCanvasBelow, true);
				mLayers.onDraw(mCanvasAbove, false);
			} catch (Throwable tr) {
				ErrorLogger.log(tr);
			}
		} else {
			if (canvas != null) {
				try {
					// A right edge below 1 means the view rect has never been laid out, so it is
					// fitted before use.
					if (mViewRect.right < 1)
						updateViewRect(true);
					// Drawn before clipping so the shadow layer of the paint can spread outside
					// the page.
					canvas.drawRect(mViewRect, mShadowPaint);
					canvas.save();
					canvas.clipRect(mViewRect);
					canvas.drawBitmap(mBitmapBelow, null, mViewRect, mBitmapsPaint);
					mLayers.mSelectLayer.onDraw(canvas, true);
					canvas.drawBitmap(mBitmapAbove, null, mViewRect, mBitmapsPaint);
					canvas.restore();
					mLayers.mSelectLayer.onDraw(canvas, false);
				} catch (Throwable tr) {
					ErrorLogger.log(tr);
				}
			}
		}
		mDrawing = false;
	}
	
	public void onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		// View coordinates to bitmap coordinates; with mViewRect.left 40, mScale 2 and x 140, dx
		// is 50.
		float dx = (x - mViewRect.left) / mScale;
		float dy = (y - mViewRect.top) / mScale;
		// The hit test takes raw view coordinates, while mouseDown gets page coordinates.
		if (action == MotionEvent.ACTION_DOWN && mLayers.mSelectLayer.hitTest(x, y))
			mLayers.mSelectLayer.mouseDown(dx, dy);
		else {
			CustomLayer layer = null;
			// In hand mode layers are not hit-tested, so the touch always falls through to the
			// background, which receives view coordinates.
			if (!mParentView.getHandMode())
				layer = mLayers.onTouchEvent(dx, dy, action);
			if (layer == null)
				mBackground.onTouchEvent(action, x, y);
			// The listener gets null when no layer was hit; the canvas passed to onDraw is ignored
			// in offscreen mode.
			if (action == MotionEvent.ACTION_DOWN) {
				if (mOnSelect != null)
					mOnSelect.onSelect(layer);
				onDraw(mCanvasBelow, true);
				repaint();
			}
		}
	}
	
	/**
	 * Reallocates only when the page size changes; the page is fitted into the screen minus four
	 * shadow widths on each axis, and the fitted rect gives the bitmap size.
	 */
	public void setSize(int pageW, int pageH) {
		if (pageW != originalW || pageH != originalH) {
			int shadow = 0;
			if (context != null)
				shadow = context.getResources().getDimensionPixelSize(R.dimen.project_shadow_size);
			Rect rect = new Rect(0, 0, AppUtils.mScreenW - shadow * 4, AppUtils.mScreenH - shadow * 4);
			GraphicsUtils.fitImage(rect, rect, pageW, pageH);
			originalW = pageW;
			originalH = pageH;
			System.gc();
			mPageW = rect.width();
			mPageH = rect.height();
			// Each ARGB_8888 bitmap takes 4 bytes per pixel, so a 1000×800 page costs about 3.2 MB
			// per bitmap, twice over.
			mBitmapBelow = Bitmap.createBitmap(mPageW, mPageH, Bitmap.Config.ARGB_8888);
			mBitmapBelow.prepareToDraw();
			System.gc();
			mCanvasBelow = new Canvas(mBitmapBelow);
			mBitmapAbove = Bitmap.createBitmap(mPageW, mPageH, Bitmap.Config.ARGB_8888);
			mBitmapAbove.prepareToDraw();
			mCanvasAbove = new Canvas(mBitmapAbove);
			updateViewRect(true);
		}
	}
	
	public void setScale(float value) {
		// Values outside 0.1 to 18 are ignored silently.
		if (mScale != value && value >= 0.1 && value <= 18f) {
			mScale = value;
			repaint();
			updateViewRect(false);
		}
	}
	
	public void updateViewRect(boolean setFit) {
		if (mParentView == null)
			return;
		int shadow = mParentView.getResources().getDimensionPixelSize(R.dimen.project_shadow_size);
		mShadowPaint.setColor(mParentView.getResources().getColor(R.color.project_shadow));
		mShadowPaint.setShadowLayer(shadow, 0f, 0f, mShadowPaint.getColor());
		mViewBoundsRect.set(0, 0, mParentView.getWidth(), mParentView.getHeight());
		// Uses the current mScale, so in fit mode this is the page size at the old scale.
		int w = (int) (mBitmapBelow.getWidth() * mScale);
		int h = (int) (mBitmapBelow.getHeight() * mScale);
		if (setFit) {
			mViewRect.set(mViewBoundsRect);
			mViewRect.inset(shadow * 2, shadow * 2);
			GraphicsUtils.fitImage(mViewRect, mViewRect, w, h);
			// Derives the scale from the fitted height; a bitmap 800 high fitted to 400 gives 0.5,
			// and setScale then calls back with setFit false.
			float drawScale = (float) mViewRect.height() / mBitmapBelow.getHeight();
			setScale(drawScale);
		} else {
			// Resizes around the centre to w×h; a width of 400 with w 600 is inset by -100 per
			// side.
			mViewRect.inset((mViewRect.width() - w) / 2, (mViewRect.height() - h) / 2);
			w = mViewRect.width(); h = mViewRect.height();
			// These offsets keep a page larger than the view pinned so no gap opens at any edge.
			if (mViewRect.left > 0)
				mViewRect.offset(-mViewRect.left, 0);
			if (mViewRect.top > 0)
				mViewRect.offset(0, -mViewRect.top);
			if (mViewRect.right < mViewBoundsRect.right)
				mViewRect.offset(mViewBoundsRect.right - mViewRect.right, 0);
			if (mViewRect.bottom < mViewBoundsRect.bottom)
				mViewRect.offset(0, mViewBoundsRect.bottom - mViewRect.bottom);
			// A page narrower than the view is centred instead; bounds 1080 wide and w 600 give
			// left 240.
			if (mViewBoundsRect.width() > w) {
				mViewRect.left = (mViewBoundsRect.width() - w) / 2;
				mViewRect.right = mViewRect.left + w;
			}
			if (mViewBoundsRect.height() > h) {
				mViewRect.top = (mViewBoundsRect.height() - h) / 2;
				mViewRect.bottom = mViewRect.top + h;
			}
		}
		if (mLayers == null)
			return;
		// Selection geometry depends on mViewRect and mScale, so it is recomputed after each
		// change.
		mLayers.mSelectLayer.updateMatrix();
		mLayers.mSelectLayer.updateClipPoints();
		mLayers.mSelectLayer.updateBestPosRotate();
	}

	/**
	 * The background is left as is; setSize(1,1) sets originalW/H to 1, so a following setSize
	 * with the real size reallocates.
	 */
	public void clear() {
		mScale = 1f;
		mLayers.clear();
		setSize(1, 1);
	}

	/**
	 * A missing Settings element returns false before anything is cleared; a failure after clear
	 * is logged and leaves a partly loaded project.
	 */
	public boolean loadFromXML(ElementXML parent) {
		try {
			if (parent != null) {
				ElementXML xml = parent.findElementByName("Settings");
				if (xml == null)
					return false;
				clear();
				int w = Integer.parseInt(xml.findElementByName("PageW").text);
				int h = Integer.parseInt(xml.findElementByName("PageH").text);
				setSize(w, h);
				mBackground.loadFromXML(parent.findElementByName("Bg"));
				mBackground.updateFill();
				ElementXML[] layerElements = parent.findElementsByName("Layer");
				for(int i = 0; i < layerElements.length; i++) {
					// Types other than bitmap and text are skipped; only bitmap layers get
					// updateMatrix after loading.
					byte type = Byte.parseByte(layerElements[i].findElementByName("Type").text);
					switch(type) {
					case CustomLayer.LAYER_TYPE_BITMAP:
						BitmapLayer bitmapLayer = new BitmapLayer(mLayers);
						bitmapLayer.loadFromXML(layerElements[i]);
						bitmapLayer.updateMatrix();
						break;
					case CustomLayer.LAYER_TYPE_TEXT:
						TextLayer textLayer = new TextLayer(mLayers);
						textLayer.loadFromXML(layerElements[i]);
						break;
					default:
						break;
					}
				}
				onDraw(null, true);
				repaint();
				return true;
			}
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
		}
		return false;
	}
	
	/**
	 * The root is cleared and renamed, and the original page size is written so loading re-fits it
	 * to the current screen.
	 */
	public void saveToXML(ElementXML parent) {
		if (parent == null)
			return;
		parent.clear();
		parent.name = "KDCollage";
		ElementXML xml = parent.addElement("Settings"); 
		xml.addElement("PageW").text = Integer.toString(originalW);
		xml.addElement("PageH").text = Integer.toString(originalH);
		mBackground.saveToXML(parent.addElement("Bg"));
		for (int i = 0; i < mLayers.mLayers.size(); i++)
			mLayers.getLayer(i).saveToXML(parent.addElement("Layer"));
	}
	
	/**
	 * The buffer size comes from available() and is filled by a single read; an empty stream or an
	 * XML root without children returns false.
	 */
	public boolean loadFromStream(InputStream is) {
		boolean res = false;
		byte[] data; 
		try {
			data = new byte[is.available()];
			if (data.length > 0) {
				is.read(data);
				String xmldata = new String(data, "utf-8");
				data = null;
				SimpleXML xml = new SimpleXML();
				xml.loadFromString(xmldata);
				if (xml.root.childs != null && xml.root.childs.length > 0) {
					res = loadFromXML(xml.root);
				}
				xml.root.clear();
				System.gc();
			}
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
		}
		return res;
	}
	
	/**
	 * saveToXML always adds Settings, so this returns false only when an exception is thrown.
	 */
	public boolean saveToStream(OutputStream os) {
		boolean res = false;
		try {
			SimpleXML xml = new SimpleXML();
			saveToXML(xml.root);
			if (xml.root.childs != null && xml.root.childs.length > 0) {
				String data = xml.saveToString();
				os.write(data.getBytes("utf-8"));
				os.flush();
				res = true;
			}
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
		}
		return res;
	}
	
	/**
	 * name and isFavorite change only on a successful load; the finally closes the stream only
	 * when the close in the body was skipped.
	 */
	public boolean loadFromFile(String path, String file, boolean favorites) {
		boolean res = false;
		InputStream is = null;
		try {
			File f = new File(path, file);
			is = new FileInputStream(f);
			res = loadFromStream(is);
			if (res) {
				name = file;
				isFavorite = favorites;
			}
			is.close();
			is = null;
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable tr) {
					ErrorLogger.log(tr);
				}
			}
		}
		return res;
	}
	
	/**
	 * Only the layers are replaced, each copying one template layer's clip points into its own
	 * array; page size and background stay unchanged.
	 */
	public boolean loadFromTemplate(Resources res, int resId) {
		boolean result = false;
		SimpleTemplate  template = new SimpleTemplate();
		try {
			result = template.loadFromResource(res, resId);
			if (result) {
				mLayers.clear();
				for (int i = 0; i < template.mNumLayers; i++) {
					BitmapLayer layer = new BitmapLayer(mLayers);
					layer.mClipPoints = new float[template.mLayers[i].mPoints.length];
					System.arraycopy(template.mLayers[i].mPoints, 0, layer.mClipPoints, 0, layer.mClipPoints.length);
					layer.updateClipPoints();
				}
			}
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
		}
		return result;
	}
	
	/**
	 * The file is deleted first, so opening it in append mode writes from the start; any failure,
	 * including on close, returns false.
	 */
	public boolean saveToFile(String path, String file) {
		boolean res = false;
		OutputStream os = null;
		try {
			File f = new File(path, file);
			f.delete();
			os = new FileOutputStream(f, true);
			res = saveToStream(os);
			os.flush();
			os.close();
			os = null;
		} catch (Throwable tr) {
			res = false;
			ErrorLogger.log(tr);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Throwable tr) {
					res = false;
					ErrorLogger.log(tr);
				}
			}
		}
		return res;
	}
	
	public String saveToString() {
		SimpleXML xml = new SimpleXML();
		saveToXML(xml.root);
		String res = xml.saveToString();
		xml.root.clear();
		return res;
	}
	
	public boolean loadFromString(String data) {
		boolean res = false;
		if (data != null) {
			SimpleXML xml = new SimpleXML();
			xml.loadFromString(data);
			res = loadFromXML(xml.root);
			xml.root.clear();
			System.gc();
		}
		return res;
	}
	
	/**
	 * The suffix test is case-sensitive: only names ending in ".jpg" give JPEG, anything else PNG
	 * at quality 100.
	 */
	public boolean saveToImage(String path, String name, int w, int h, boolean preview) {
		boolean result = false;
		OutputStream os = null;
		try {
			File f = new File(path, name);
			f.delete();
			os = new FileOutputStream(f, true);
			Bitmap b = null;
			if (preview)
				b = saveAsPreview(w, h, false);
			else {
				// The full-size path frees the offscreen bitmaps, renders at w×h and restores the
				// project in the finally, then returns from inside the try.
				if (preparePrint()) {
					try {
						b = printToBitmap(w, h);
						if (b != null) {
							try {
								if (name.endsWith(".jpg"))
									result = b.compress(Bitmap.CompressFormat.JPEG, Preferences.jpegQuality, os);
								else
									result = b.compress(Bitmap.CompressFormat.PNG, 100, os);
							} finally {
								b.recycle();
							}							
						}
					} finally {
						System.gc();
						unpreparePrint();
					}
				}
				os.flush();
				os.close();
				os = null;
				return result;
			}
			// Preview path only; a null bitmap from saveAsPreview makes compress throw, and the
			// outer catch returns false.
			try {
				if (name.endsWith(".jpg"))
					result = b.compress(Bitmap.CompressFormat.JPEG, Preferences.jpegQuality, os);
				else
					result = b.compress(Bitmap.CompressFormat.PNG, 100, os);				
			} finally {
				if (b != null)
					b.recycle();
			}
			os.flush();
			os.close();
			os = null;
		} catch (Throwable tr) {
			result = false;
			ErrorLogger.log(tr);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Throwable tr) {
					result = false;
					ErrorLogger.log(tr);
				}
			}
		}
		return result;
	}
	
	/**
	 * The selection is cleared and not restored; only mBitmapBelow is scaled, fitted within w×h.
	 */
	public Bitmap saveAsPreview(int w, int h, boolean refresh) {
		Bitmap res = null;
		try {
			previewDrawMode = true;
			try {
				mLayers.mSelectLayer.setChildLayer(null);
				onDraw(null, true);
			} finally {
				previewDrawMode = false;
			}
			Rect rect = new Rect(0, 0, w, h);
			GraphicsUtils.fitImage(rect, rect, mBitmapBelow.getWidth(), mBitmapBelow.getHeight());
			res = Bitmap.createScaledBitmap(mBitmapBelow, rect.width(), rect.height(), true);
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
		} finally {
			if (refresh)
				repaintFull();
		}
		return res;
	}
	
	public boolean saveAsWallpaper(int w, int h, WallpaperManager manager) {
		boolean res = false;
		try {
			if (preparePrint()) {
				try {
					Bitmap b = printToBitmap(w, h);
					if (b != null) {
						try {
							manager.setBitmap(b);
							res = true;
						} finally {
							b.recycle();
						}						
					}
				} finally {
					System.gc();
					unpreparePrint();
				}
			}
		} catch (Throwable tr) {
			res = false;
			ErrorLogger.log(tr);
		}
		return res;
	}

	/**
	 * The XML snapshot is taken first because unpreparePrint rebuilds from it; until then the
	 * offscreen bitmaps are null and offscreen drawing fails inside onDraw's catch.
	 */
	public boolean preparePrint() {
		boolean res = true;
		printXMLData = saveToString();
		try {
			mCanvasBelow = null;
			mCanvasAbove = null;
			mBitmapBelow.recycle();
			mBitmapAbove.recycle();
			mBitmapBelow = null;
			mBitmapAbove = null;
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
			res = false;
		}
		// Runs even when releasing the bitmaps failed, and either failure makes the result false.
		try {
			mLayers.mSelectLayer.mChildLayer = null;
			for (int i = 0; i < mLayers.mLayers.size(); i++)
				mLayers.mLayers.elementAt(i).preparePrint();
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
			res = false;
		}
		return res;
	}
	
	/**
	 * Returns null when the bitmap cannot be created; on a later failure the bitmap is recycled
	 * and null returned.
	 */
	public Bitmap printToBitmap(int w, int h) {
		System.gc();
		Bitmap res = null;
		try {
			res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (Throwable tr) {
			ErrorLogger.log(tr);
		}
		if (res != null) {
			try {
				int count = mLayers.mLayers.size();
				res.eraseColor(0);
				Canvas canvas = new Canvas(res);
				mBackground.updateFill(w, h);
				mBackground.printToBitmap(canvas, w, h, true);
				Matrix matrix = new Matrix();
				// For layers [clipped, unclipped] the order is full background, layer 0, collage
				// background, layer 1; for [unclipped, clipped] it is full background, collage
				// background, layer 0, layer 1, collage background.
				for (int i = 0; i < count; i++) {
					if (mLayers.getLayer(i).mClipPath == null) {
						mBackground.updateCollagePath(false);
						mBackground.printToBitmap(canvas, w, h, false);
						mLayers.getLayer(i).printToBitmap(canvas, w, h, matrix);
					} else {
						mLayers.getLayer(i).printToBitmap(canvas, w, h, matrix);
						if (i == count - 1) {
							mBackground.updateCollagePath(false);
							mBackground.printToBitmap(canvas, w, h, false);
						}	
					}
				}
				return res;
			} catch (Throwable tr) {
				res.recycle();
				res = null;
				ErrorLogger.log(tr);
			}
		}
		return res;
	}
	
	/**
	 * Reloading goes through clear and setSize, which reallocates the offscreen bitmaps; a null
	 * snapshot reloads nothing, and true is returned either way.
	 */
	public boolean unpreparePrint() {
		loadFromString(printXMLData);
		return true;
	}
}
