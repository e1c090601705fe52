/*
 * Renders a photo item that either fills its own transformed rectangle or, when it has a cell
 * shape, is drawn inside the cell with an outline stroke blended over it by a multiply layer. An
 * empty shaped cell shows a dark fill with two lines of placeholder text instead. init creates the
 * PhotoItem cache and the paints, and release drops them. draw works at editor scale, while drawTo
 * reloads the picture at output size, paints it on a page canvas and frees it. resetBounds and
 * refreshBitmap turn a target rect into position and scale and then call updateLayout.
 */
package ru.dalvalia.android.collage.render;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import ru.dalvalia.java.xml.ElementXML;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.PhotoItem;
import ru.dalvalia.android.utils.RectUtils;

/** Picture item. Class contains additional properties and methods for rendering on a scaled canvas.
 */
public class BitmapItem extends CollageItem 
{
    public PhotoItem bitmapCache;
    protected RectF bounds;
    protected Paint glowPaint; // painter для свечения на снимках
    protected Paint strokePaint; // обводка для форм
    protected Paint fillPaint;

    public BitmapItem(CollagePage parentPage)
    {
        super(parentPage);
        // Type 2 identifies picture items; types 3 and 4 are the styled kinds handled by the style
        // panel.
        type = 2;
    }

    @Override
    public void clearBitmap()
    {
        // The PhotoItem object is kept, but its pixels are freed and its source is cleared
        // (resource id 0, no path).
        if (bitmapCache != null)
        {
            bitmapCache.recycleBitmap();
            bitmapCache.resourceId = 0;
            bitmapCache.path = null;
        }
    }
    
    @Override
    public void setSize(float w, float h)
    {
        super.setSize(w, h);
        // bounds follows the cell clip rect and serves as the layer bound when a shaped item is
        // drawn.
        if (clipRect != null)
            bounds.set(clipRect);
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (bitmapCache.bitmap != null)
        {
            if (shape == null)
            {
                canvas.save();
                try
                {
                    canvas.concat(transform);
                    canvas.drawBitmap(bitmapCache.bitmap, null, destRect, bitmapPaint);
                }
                finally
                {
                    canvas.restore();
                }
            }
            else
            {
                // The outer layer holds the picture. The inner layer is composited with
                // glowPaint's MULTIPLY mode on restore, so the white outline stroke is multiplied
                // into the picture rather than painted over it.
                canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
                try
                {
                    canvas.save();
                    try
                    {
                        canvas.concat(transform);
                        canvas.drawBitmap(bitmapCache.bitmap, null, destRect, bitmapPaint);
                    }
                    finally
                    {
                        canvas.restore();
                    }
                    canvas.saveLayer(bounds, glowPaint, Canvas.ALL_SAVE_FLAG);
                    try
                    {
                        // The stroke uses the background's corner effect, so its corners round
                        // like the background outline.
                        if (page != null && page.owner != null && page.owner.background != null) // рисуем контурное свечение.
                            strokePaint.setPathEffect(page.owner.background.cornerEffect);
                        else
                            strokePaint.setPathEffect(null);
                        if (page.useOutline)
                        {
                            canvas.drawPath(outlinePath, strokePaint);
                        }
                        else
                            canvas.drawRect(clipRect, strokePaint);
                    }
                    finally
                    {
                        canvas.restore();
                    }
                }
                finally
                {
                    canvas.restore();
                }
            }
        }
        else if (shape != null && page.owner.hideText == false)
        {
            if (page.owner.background != null)
                fillPaint.setPathEffect(page.owner.background.cornerEffect);
            else
                fillPaint.setPathEffect(null);
            canvas.drawPath(outlinePath, fillPaint);
            // The placeholder text is built on the first empty draw.
            if (page.topText == null)
                page.buildText();
            canvas.save();
            try
            {
                if (page.useOutline)
                    canvas.clipPath(outlinePath);
                else
                    canvas.clipRect(clipRect);
                // Each line is measured so the top baseline sits half its height above
                // textPosition[1] and the bottom one half its height below; for example, 20 px
                // text at y = 100 draws at 90 and 110.
                page.textPaint.getTextBounds(page.topText, 0, page.topText.length(), page.textBounds);
                canvas.drawText(page.topText, textPosition[0], textPosition[1] - page.textBounds.height() / 2, page.textPaint);
                page.textPaint.getTextBounds(page.bottomText, 0, page.bottomText.length(), page.textBounds);
                canvas.drawText(page.bottomText, textPosition[0], textPosition[1] + page.textBounds.height() / 2, page.textPaint);
            }
            finally
            {
                canvas.restore();
            }
        }
    }
    
    @Override
    public void drawTo(Canvas pageCanvas, int pageWidth, int pageHeight, Matrix matrix)
    {
        float factorWidth;
        PointF center;
        RectF draw;
        boolean failed;
        
        System.gc();
        
        center = new PointF();
        float rotate = rotation;
        // These factors map project units to page pixels; a 600-wide project drawn to 1800 px
        // gives factorWidth 3. Shaped items call setSize with them, which then copies clipRect
        // into bounds.
        factorWidth = (float)pageWidth / page.owner.width;
        float factorHeight = (float)pageHeight / page.owner.height;
        if (shape != null)
            setSize(factorWidth, factorHeight);
        center.x = position[0] * factorWidth;
        center.y = position[1] * factorHeight;
        // floor and ceil round the scaled rect outward to whole pixels, so a span of 10.4 to 20.6
        // at factor 1 becomes 10 to 21.
        draw = new RectF((float) Math.floor(destRect.left * factorWidth), (float) Math.floor(destRect.top * factorHeight), 
                (float) Math.ceil(destRect.right * factorWidth), (float) Math.ceil(destRect.bottom * factorHeight));
        
        // reload bitmap with maximal size
        failed = true;
        // The picture is reloaded at 1.5 times the longer side of the target. Each failure or
        // exception cuts the limit by an eighth (integer), for example 1000, 875, 766, 671.
        bitmapCache.maxSize = (int)(Math.max(draw.width(), draw.height()) * 1.5);
        while (failed)
        {
            try
            {
                System.gc();
                failed = !bitmapCache.reload(false);
            }
            catch (Throwable ex)
            {
                ErrorLogger.log(ex);
            }
            if (failed)
            {
                bitmapCache.maxSize -= (bitmapCache.maxSize  / 8);
                // Below 100 px the loop gives up; failed stays true, so nothing is drawn.
                if (bitmapCache.maxSize < 100)
                    break;
            }
        }
        if (!failed && bitmapCache.bitmap != null)
        {
            try
            {
                matrix.reset();
                // Only rotation about the scaled centre is applied, because draw is already in
                // page pixels and transform is in project units.
                matrix.preRotate(rotate, center.x, center.y);
                if (shape == null)
                {
                	pageCanvas.save();
                	try
                	{
                		pageCanvas.concat(matrix);
                		bitmapPaint.setFilterBitmap(true);
                		pageCanvas.drawBitmap(bitmapCache.bitmap, null, draw, bitmapPaint);
                	}
                	finally
                	{
                		pageCanvas.restore();
                	}
                }
                else
                {
                	pageCanvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
                	try
                	{
                		pageCanvas.save();
                		try
                		{
                			pageCanvas.concat(matrix);
                			bitmapPaint.setFilterBitmap(true);
                			pageCanvas.drawBitmap(bitmapCache.bitmap, null, draw, bitmapPaint);
                		}
                		finally
                		{
                			pageCanvas.restore();
                		}
                		pageCanvas.saveLayer(bounds, glowPaint, Canvas.ALL_SAVE_FLAG);
                		try
                		{
                			if (page != null && page.owner != null)
                			{
                				CornerPathEffect effect = null;
                				// Glow strength and corner radius are recomputed for the output
                				// size and stay on the owner afterwards. Half the side sum uses
                				// integer division; with 1800x1200, cornerFactor 8 gives 1500 × 8
                				// / 400 = 30, and cornerMode 1 with cornerBase 40 gives glow 1500
                				// × 16 / 2000 = 12.
                				if (page.owner.glowStrength >= 0.45) // меняем мощность свечения, если оно включено
                				{
                					if (page.owner.cornerMode == 1)
                						page.owner.glowStrength = ((pageWidth + pageHeight) / 2) * ((page.owner.cornerBase - 24) / 2000f);
                					else
                						page.owner.glowStrength = ((pageWidth + pageHeight) / 2) * (page.owner.cornerBase / 2000f);
                				}
                				page.owner.cornerRadius = ((pageWidth + pageHeight) / 2) * (page.owner.cornerFactor / 400f);
                				if (page.owner.cornerFactor != 0)
                					effect = new CornerPathEffect(page.owner.cornerRadius);
                				strokePaint.setPathEffect(effect);
                			}
                			else
                				strokePaint.setPathEffect(null);
                			if (page.useOutline)
                				pageCanvas.drawPath(outlinePath, strokePaint);
                			else
                				pageCanvas.drawRect(clipRect, strokePaint);
                		}
                		finally
                		{
                			pageCanvas.restore();
                		}
                	}
                	finally
                	{
                		pageCanvas.restore();
                	}
                }
            }
            catch (Throwable ex)
            {
                ErrorLogger.log(ex);
            }
	    	// The full-size bitmap is recycled once drawing ends, even if drawing threw, so the
	    	// item holds no picture until it is reloaded.
	    	bitmapCache.bitmap.recycle();
	    	bitmapCache.bitmap = null;
        }
        // maxSize returns to 640 whether or not the reload succeeded.
        bitmapCache.maxSize = 640;
    }
    
    /** Calculates bounding rects and image scales for the given bounds or the default ones.
     */
    public void resetBounds(RectF cropBounds)
    {
        RectF cutRect;
        RectF rect = new RectF();
        
        // The target rect is chosen in this order: the given crop bounds, then the clip rect of a
        // shaped item that has a picture, and otherwise the middle half of the project; 800x600
        // gives 200,150 to 600,450.
        if (cropBounds != null)
            cutRect = new RectF(cropBounds);
        else
        {
            if (shape != null && clipRect != null && bitmapCache.bitmap != null)
            	cutRect = new RectF(clipRect);
            else
            {
            	int ownerWidth = page.owner.width;
            	int ownerHeight = page.owner.height;
            	cutRect = new RectF(ownerWidth / 4, ownerHeight / 4, ownerWidth - ownerWidth / 4, ownerHeight - ownerHeight / 4);
            }
        }
        // With rotation and no explicit crop, the target is mapped through the inverse of
        // transform; if transform cannot be inverted, the rect is used unmapped.
        if (rotation != 0	&& cropBounds == null)
        {
            Matrix matrix = new Matrix();
            if (transform.invert(matrix))
                matrix.mapRect(cutRect);
        }
        if (cutRect.width() > 0 && bitmapCache.bitmap != null)
        {
        	// rect receives the fit of the bitmap's aspect to cutRect. Position is its centre and
        	// scale is its size over the bitmap's, so a 400 px wide result for a 1600 px bitmap
        	// gives scale 0.25.
        	RectUtils.fitRectFToAspect(cutRect, rect, bitmapCache.bitmap.getWidth(), bitmapCache.bitmap.getHeight());
        	if (rect.width() > 0)
        	{
        		position[0] = rect.centerX();
        		position[1] = rect.centerY();
        		scale[0] = rect.width() / bitmapCache.bitmap.getWidth();
        		scale[1] = rect.height() / bitmapCache.bitmap.getHeight();
        	}
        }
        // updateLayout runs even when no bitmap or empty rect left position and scale unchanged.
        updateLayout();
    }

    @Override
    public void saveState(ElementXML root)
    {
        ElementXML node;
        
        if (root != null)
        {
            super.saveState(root);
            node = root.addElement("Bitmap");
            // The base properties are written first, then the bitmap source as a Bitmap child.
            bitmapCache.saveToXml(node);
        }
    }

    @Override
    public void loadState(ElementXML root, boolean cropped)
    {
        ElementXML node;
        
        if (root != null)
        {
            // In cropped mode the picture source is kept and only the base properties are loaded.
            if (!cropped)
            {
                node = root.findElementByName("Bitmap");
                bitmapCache.loadFromXml(node);
            }
            super.loadState(root, cropped);
        }
    }

    @Override
    public boolean init()
    {
        bitmapCache = new PhotoItem();
        bounds = new RectF();
        // glowPaint is used only as a layer paint whose MULTIPLY mode blends the stroke layer;
        // fillPaint is black at alpha 0xAA for empty cells.
        glowPaint = new Paint();
        glowPaint.setColor(0xffffffff);
        glowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        strokePaint = new Paint();
        strokePaint.setColor(0xffffffff);
        fillPaint = new Paint();
        fillPaint.setColor(0xAA000000);
        return super.init();    
    }

    @Override
    public boolean release()
    {
        // Everything is nulled only when bitmapCache is set, so a second release skips straight to
        // super.release.
        if (bitmapCache != null)
        {
            bitmapCache.recycleBitmap();
            bitmapCache = null;
            bounds = null;
            glowPaint = null;
            strokePaint = null;
            fillPaint = null;
        }
        return super.release();
    }

    @Override
    public float getWidth()
    {
        // Width and height are 0 when no picture is loaded or after release.
        if (bitmapCache == null || bitmapCache.bitmap == null)
            return 0;
        else
            return bitmapCache.bitmap.getWidth();
    }

    @Override
    public float getHeight()
    {
        if (bitmapCache == null || bitmapCache.bitmap == null)
            return 0;
        else
            return bitmapCache.bitmap.getHeight();
    }

    public void refreshBitmap()
    {
        RectF rect = new RectF();
        RectF dest = new RectF();
        
        if (bitmapCache.bitmap != null)
        {
            // A dest rect narrower than 1 px is first rebuilt by resetBounds.
            if (destRect.width() < 1)
                resetBounds(null);
            rect.set(destRect);
            if (rotation != 0)
            {
                Matrix matrix = new Matrix();
                if (transform.invert(matrix))
                    matrix.mapRect(rect);
            }
            // This uses cropRectFToAspect where resetBounds uses fitRectFToAspect, applied to the
            // current dest rect mapped back for rotation.
            RectUtils.cropRectFToAspect(rect, dest, bitmapCache.bitmap.getWidth(), bitmapCache.bitmap.getHeight());
            if (dest.width() > 0)
            {
                position[0] = dest.centerX();
                position[1] = dest.centerY();
                scale[0] = dest.width() / bitmapCache.bitmap.getWidth();
                scale[1] = dest.height() / bitmapCache.bitmap.getHeight();
            }
            updateLayout();
        }
    }

    /** A new picture was loaded into bitmapCache: the cell is built again before it is placed. */
    public void onImageLoaded()
    {
        updateBounds();
    }

    /** A cell item has its own size: a new picture is fitted to it (resetBounds), else cropped. */
    public boolean hasSize()
    {
        return shape != null;
    }

    @Override
    public void onLayoutChanged()
    {
        super.onLayoutChanged();
        // Any layout change runs resetBounds again, overwriting position and scale whenever a
        // picture is loaded.
        resetBounds(null);
    }

    @Override
    public void recycleBitmap()
    {
        // Only the pixels are freed; the source stays, unlike clearBitmap.
        if (bitmapCache.bitmap != null)
        {
            bitmapCache.bitmap.recycle();
            bitmapCache.bitmap = null;
        }
    }
}
