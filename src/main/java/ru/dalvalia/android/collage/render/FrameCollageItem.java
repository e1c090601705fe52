package ru.dalvalia.android.collage.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import ru.dalvalia.android.collage.render.style.StylePreset;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.FontManager;
import ru.dalvalia.java.xml.ElementXML;

/**
 * Text item (type 3). The styled text is drawn into a bitmap at the height the item shows, so
 * after refreshBitmap the scale is close to 1.
 */
public class FrameCollageItem extends CollageItem
{
    public String text;
    public String[] lines;
    public Paint.Align align;
    public StylePreset style;
    protected Bitmap bitmap;

    public FrameCollageItem(CollagePage page)
    {
        super(page);
        type = 3;
    }

    @Override
    public boolean init()
    {
        style = new StylePreset();
        align = Paint.Align.LEFT;
        return super.init();
    }

    @Override
    public boolean release()
    {
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
        return super.release();
    }

    public String getText()
    {
        return text;
    }

    public void setText(String value)
    {
        text = value;
        lines = value != null ? value.split("\n") : null;
    }

    protected Typeface getTypeface()
    {
        return FontManager.getTypeface(style.getTypefaceName());
    }

    @Override
    public float getWidth()
    {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public float getHeight()
    {
        // Without a bitmap a new text is 40 units high.
        return bitmap != null ? bitmap.getHeight() : 40;
    }

    /**
     * Draws the text again at the height it shows now (after a change of text, style or scale) and
     * sets the scale so that this height stays.
     */
    public void refreshBitmap()
    {
        float height = getHeight() * scale[1];
        Bitmap old = bitmap;
        bitmap = renderText(height);
        if (old != null)
            old.recycle();
        scale[1] = height / bitmap.getHeight();
        scale[0] = scale[1];
        updateLayout();
    }

    /** As CollageItem.reset, and the text is drawn again at the height a new text has. */
    @Override
    public void reset()
    {
        bitmap.recycle();
        bitmap = null;
        super.reset();
        refreshBitmap();
    }

    /** A new bitmap of the text in its style, for the style screen; the caller recycles it. */
    public Bitmap createPreview()
    {
        return renderText(96);
    }

    /**
     * Layers from back to front: shadow, stroke 2 (outside stroke 1), stroke 1, fill. The size is
     * measured at 100 and scaled to the height; the bitmap stays under 1,500,000 pixels.
     */
    protected Bitmap renderText(float height)
    {
        String[] rows = lines != null ? lines : new String[] { "" };
        float width1 = Math.max(style.borderWidth1, 0);
        float width2 = width1 + Math.max(style.borderWidth2, 0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setTypeface(getTypeface());
        paint.setTextAlign(align);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(100);
        float pad = width2 / 2 + Math.max(style.shadowSize, 0);
        float w = 0;
        for (int i = 0; i < rows.length; i++)
            w = Math.max(w, paint.measureText(rows[i]) / 100 + pad * 2);
        float h = rows.length * paint.getFontSpacing() / 100 + pad * 2;
        float size = height / h;
        if (w * h * size * size > 1500000)
            size = (float)Math.sqrt(1500000 / (w * h));
        paint.setTextSize(size);
        Bitmap result = Bitmap.createBitmap(Math.max(1, (int)Math.ceil(w * size)), Math.max(1, (int)Math.ceil(h * size)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float x = align == Paint.Align.LEFT ? pad * size : (align == Paint.Align.RIGHT ? result.getWidth() - pad * size : result.getWidth() / 2f);
        float y = pad * size - paint.getFontMetrics().ascent;
        for (int pass = 0; pass < 4; pass++)
        {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            if (pass == 0 && style.shadowSize > 0)
            {
                paint.setColor(style.shadowColor);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(width2 * size);
                paint.setShadowLayer(style.shadowSize * size, 0, 0, style.shadowColor);
            }
            else if (pass == 1 && style.borderWidth2 > 0)
            {
                paint.setColor(style.borderColor2);
                paint.setStrokeWidth(width2 * size);
            }
            else if (pass == 2 && style.borderWidth1 > 0)
            {
                paint.setColor(style.borderColor1);
                paint.setStrokeWidth(width1 * size);
            }
            else if (pass == 3)
            {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(style.fill.createShader(result.getWidth(), result.getHeight()));
            }
            else
                continue;
            for (int i = 0; i < rows.length; i++)
                canvas.drawText(rows[i], x, y + i * paint.getFontSpacing(), paint);
            paint.clearShadowLayer();
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (bitmap != null)
        {
            canvas.save();
            try
            {
                canvas.concat(transform);
                canvas.drawBitmap(bitmap, null, destRect, bitmapPaint);
            }
            finally
            {
                canvas.restore();
            }
        }
    }

    /**
     * The text is drawn again at the export size; each failure takes a tenth off the height, and
     * below 32 pixels the item is left out.
     */
    @Override
    public void drawTo(Canvas pageCanvas, int pageWidth, int pageHeight, Matrix matrix)
    {
        float kx = (float)pageWidth / page.owner.width;
        float ky = (float)pageHeight / page.owner.height;
        RectF draw = new RectF(destRect.left * kx, destRect.top * ky, destRect.right * kx, destRect.bottom * ky);
        Bitmap print = null;
        float h = draw.height();
        do
        {
            try
            {
                print = renderText(h);
            }
            catch (Throwable e)
            {
                ErrorLogger.log(e);
                h -= h / 10;
            }
        } while (print == null && h >= 32);
        if (print != null)
        {
            matrix.reset();
            matrix.preRotate(rotation, position[0] * kx, position[1] * ky);
            pageCanvas.save();
            try
            {
                pageCanvas.concat(matrix);
                pageCanvas.drawBitmap(print, null, draw, bitmapPaint);
            }
            finally
            {
                pageCanvas.restore();
            }
            print.recycle();
        }
    }

    /** Adds Text, Align, H (the bitmap height the scale belongs to) and Style. */
    @Override
    public void saveState(ElementXML root)
    {
        super.saveState(root);
        root.addElement("Text").text = text;
        root.addElement("Align").text = align.name();
        root.addElement("H").text = Float.toString(getHeight());
        style.saveState(root.addElement("Style"));
    }

    @Override
    public void loadState(ElementXML root, boolean cropped)
    {
        super.loadState(root, cropped);
        setText(root.findElementByName("Text").text);
        align = Paint.Align.valueOf(root.findElementByName("Align").text);
        style.loadState(root.findElementByName("Style"));
        // The saved scale belongs to a bitmap of height H, so the text shows at the same size.
        scale[1] = scale[1] * Float.parseFloat(root.findElementByName("H").text) / getHeight();
        refreshBitmap();
    }
}
