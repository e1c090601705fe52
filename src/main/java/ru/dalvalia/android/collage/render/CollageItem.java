package ru.dalvalia.android.collage.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import ru.dalvalia.android.utils.Utils;
import ru.dalvalia.java.xml.ElementXML;

/**
 * Base item of a page: centre position, per-axis scale and rotation in page units. A cell item
 * also has texCoords, its polygon as page fractions, from which shape, clipRect and outlinePath
 * are built; a free item has none of them. Type codes: 2 picture, 3 text, 4 stamp.
 */
public class CollageItem
{
    public byte type;
    public CollagePage page;
    public float[] position;
    public float[] scale;
    public float rotation;
    public Matrix transform;
    public RectF destRect;
    public RectF clipRect;
    public float[] texCoords;
    public float[] shape;
    public Path outlinePath;
    public float[] textPosition;
    public Paint bitmapPaint;

    /**
     * The item is not added to the page; a null page is allowed and leaves the item at 0,0.
     */
    public CollageItem(CollagePage page)
    {
        this.page = page;
        init();
    }

    public boolean init()
    {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        position = new float[2];
        scale = new float[] {1f, 1f};
        rotation = 0;
        if (page != null && page.owner != null)
        {
            position[0] = page.owner.width / 2;
            position[1] = page.owner.height / 2;
        }
        transform = new Matrix();
        destRect = new RectF();
        outlinePath = new Path();
        textPosition = new float[2];
        return true;
    }

    public boolean release()
    {
        transform = null;
        destRect = null;
        clipRect = null;
        shape = null;
        outlinePath = null;
        return true;
    }

    public float getWidth()
    {
        return 0;
    }

    public float getHeight()
    {
        return 0;
    }

    /**
     * Under one pixel in either direction counts as empty, so a picture item without a bitmap is
     * empty.
     */
    public boolean isEmpty()
    {
        return getWidth() < 1 || getHeight() < 1;
    }

    /**
     * Rebuilds the cell from texCoords for the page size times rw, rh: the shape polygon, moved
     * in from every edge by half the border, its bounding clipRect, outlinePath and the caption
     * centre textPosition (the vertex average). Fewer than two points make a free item with no
     * shape and no clipRect.
     */
    public void setSize(float rw, float rh)
    {
        outlinePath.reset();
        if (texCoords == null || texCoords.length <= 2 || page == null || page.owner == null)
        {
            shape = null;
            clipRect = null;
            return;
        }
        float w = page.owner.width * rw;
        float h = page.owner.height * rh;
        int count = texCoords.length / 2;
        float[] points = new float[count * 2];
        float area = 0;
        for (int i = 0; i < count * 2; i += 2)
        {
            points[i] = texCoords[i] * w;
            points[i + 1] = texCoords[i + 1] * h;
        }
        for (int i = 0, j = count * 2 - 2; i < count * 2; j = i, i += 2)
            area += points[j] * points[i + 1] - points[i] * points[j + 1];
        // Half the border on each cell makes the whole border between two cells: borderWidth 20
        // on a 1000 x 1000 page moves every edge in by 10.
        float inset = (w + h) / 2 * page.owner.borderWidth / 2000f * (area > 0 ? 1 : -1);
        shape = new float[count * 2];
        clipRect = new RectF(w, h, 0, 0);
        textPosition[0] = 0;
        textPosition[1] = 0;
        for (int i = 0; i < count; i++)
        {
            // The vertex moves by m with m.n1 = m.n2 = inset, n1 and n2 the inner normals of its
            // two edges: m = inset * (n1 + n2) / (1 + n1.n2).
            float x = points[i * 2], y = points[i * 2 + 1];
            float[] n = new float[4];
            for (int k = 0; k < 2; k++)
            {
                int a = (i + count - 1 + k) % count, b = (i + k) % count;
                float dx = points[b * 2] - points[a * 2], dy = points[b * 2 + 1] - points[a * 2 + 1];
                float len = (float)Math.sqrt(dx * dx + dy * dy);
                n[k * 2] = -dy / len;
                n[k * 2 + 1] = dx / len;
            }
            float dot = 1 + n[0] * n[2] + n[1] * n[3];
            if (inset != 0 && dot > 0.01f)
            {
                x += inset * (n[0] + n[2]) / dot;
                y += inset * (n[1] + n[3]) / dot;
            }
            shape[i * 2] = x;
            shape[i * 2 + 1] = y;
            textPosition[0] += x / count;
            textPosition[1] += y / count;
            clipRect.set(Math.min(clipRect.left, x), Math.min(clipRect.top, y),
                    Math.max(clipRect.right, x), Math.max(clipRect.bottom, y));
            if (i == 0)
                outlinePath.moveTo(x, y);
            else
                outlinePath.lineTo(x, y);
        }
        outlinePath.close();
    }

    /** Rebuilds the cell for the page size. */
    public void updateBounds()
    {
        setSize(1f, 1f);
    }

    /**
     * destRect is the unrotated rect of the scaled item around position; transform rotates it
     * about position.
     */
    public void updateTransform()
    {
        float w = getWidth() * scale[0] / 2;
        float h = getHeight() * scale[1] / 2;
        destRect.set(position[0] - w, position[1] - h, position[0] + w, position[1] + h);
        transform.reset();
        transform.preRotate(rotation, position[0], position[1]);
    }

    /**
     * As updateTransform, then a cell item's centre is kept in its range: an item narrower than
     * the cell stays inside it, a wider one keeps it covered (clip 0..100, width 40 gives 20..80;
     * width 140 gives 30..70).
     */
    public void updateLayout()
    {
        updateTransform();
        if (shape == null || clipRect == null)
            return;
        RectF rect = new RectF();
        transform.mapRect(rect, destRect);
        // The lower limit is the smaller of left + w / 2 and right - w / 2, the upper the larger.
        float w = rect.width() / 2, h = rect.height() / 2;
        float x = Math.max(Math.min(clipRect.left + w, clipRect.right - w),
                Math.min(Math.max(clipRect.left + w, clipRect.right - w), position[0]));
        float y = Math.max(Math.min(clipRect.top + h, clipRect.bottom - h),
                Math.min(Math.max(clipRect.top + h, clipRect.bottom - h), position[1]));
        if (x != position[0] || y != position[1])
        {
            position[0] = x;
            position[1] = y;
            updateTransform();
        }
    }

    /** The cell was rebuilt (page size, borders): the item follows it. */
    public void onLayoutChanged()
    {
        updateBounds();
        updateLayout();
    }

    /** Turns the item by 90 degrees about its centre. */
    public void rotate()
    {
        rotation = (rotation + 90) % 360;
        updateLayout();
    }

    /** Drops every edit: no rotation, scale 1, centred on the page, then laid out again. */
    public void reset()
    {
        rotation = 0;
        scale[0] = 1f;
        scale[1] = 1f;
        if (page != null && page.owner != null)
        {
            position[0] = page.owner.width / 2;
            position[1] = page.owner.height / 2;
        }
        onLayoutChanged();
    }

    /**
     * Page coordinates. A cell is hit inside its polygon (even-odd rule); a free item inside its
     * rotated rect.
     */
    public boolean hitTest(float x, float y)
    {
        boolean result = false;
        if (shape != null)
        {
            for (int i = 0, j = shape.length - 2; i < shape.length; j = i, i += 2)
                if ((shape[i + 1] > y) != (shape[j + 1] > y) &&
                        x < (shape[j] - shape[i]) * (y - shape[i + 1]) / (shape[j + 1] - shape[i + 1]) + shape[i])
                    result = !result;
        }
        else
        {
            Matrix matrix = new Matrix();
            if (transform.invert(matrix))
            {
                float[] point = new float[] {x, y};
                matrix.mapPoints(point);
                result = destRect.contains(point[0], point[1]);
            }
        }
        return result;
    }

    /** Draws in page coordinates. */
    public void draw(Canvas canvas)
    {
    }

    /** Draws for an export of pageWidth x pageHeight; matrix is scratch space. */
    public void drawTo(Canvas pageCanvas, int pageWidth, int pageHeight, Matrix matrix)
    {
    }

    public void recycleBitmap()
    {
    }

    public void clearBitmap()
    {
    }

    /**
     * Writes Type, An (rotation), Cx, Cy (position), Sx, Sy (scale) and, for a cell, Tex (the
     * texCoords as "u,v,u,v,").
     */
    public void saveState(ElementXML root)
    {
        root.addElement("Type").text = Byte.toString(type);
        root.addElement("An").text = Float.toString(rotation);
        root.addElement("Cx").text = Float.toString(position[0]);
        root.addElement("Cy").text = Float.toString(position[1]);
        root.addElement("Sx").text = Float.toString(scale[0]);
        root.addElement("Sy").text = Float.toString(scale[1]);
        if (texCoords != null)
            root.addElement("Tex").text = Utils.toString(texCoords);
    }

    /**
     * Reads what saveState writes (Type is read by the page that creates the item) and rebuilds
     * the cell and transform. cropped is for subclasses that keep their bitmap.
     */
    public void loadState(ElementXML root, boolean cropped)
    {
        rotation = Float.parseFloat(root.findElementByName("An").text);
        position[0] = Float.parseFloat(root.findElementByName("Cx").text);
        position[1] = Float.parseFloat(root.findElementByName("Cy").text);
        scale[0] = Float.parseFloat(root.findElementByName("Sx").text);
        scale[1] = Float.parseFloat(root.findElementByName("Sy").text);
        ElementXML node = root.findElementByName("Tex");
        texCoords = node != null ? Utils.toArrayFloat(node.text, ",") : null;
        updateBounds();
        updateTransform();
    }
}
