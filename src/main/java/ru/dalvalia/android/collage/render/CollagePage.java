package ru.dalvalia.android.collage.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.collage.render.style.StylePreset;

/**
 * The items of the editor's page, bottom to top: index 0 is drawn first and hit last. Empty
 * cells show the two-line caption topText/bottomText.
 */
public class CollagePage
{
    public ProjectEditor owner;
    public Vector<CollageItem> items;
    public TouchController touchController;
    public PageCache cache;
    // Styles given to new text and stamp items; null until a style panel sets
    // them.
    public StylePreset textPreset;
    public StylePreset stampPreset;
    public boolean useOutline;
    public String topText;
    public String bottomText;
    public Paint textPaint;
    public Rect textBounds;

    public CollagePage(ProjectEditor owner)
    {
        this.owner = owner;
        items = new Vector<CollageItem>();
        touchController = new TouchController(this);
        cache = new PageCache(this);
        useOutline = true;
    }

    public CollageItem getItem(int index)
    {
        if (index < 0 || index >= items.size())
            return null;
        return items.elementAt(index);
    }

    /** Adds the item on top, unless it is already on the page. */
    public void addItem(CollageItem item)
    {
        if (!items.contains(item))
            items.add(item);
    }

    /**
     * Returns the first empty picture cell, or adds a new picture item on top when no cell is
     * empty.
     */
    public BitmapItem addImageLayer()
    {
        for (int i = 0; i < items.size(); i++)
            if (items.elementAt(i).type == 2 && items.elementAt(i).shape != null && items.elementAt(i).isEmpty())
                return (BitmapItem)items.elementAt(i);
        BitmapItem item = new BitmapItem(this);
        addItem(item);
        return item;
    }

    /** A new text item in the textPreset style; the caller adds it. */
    public FrameCollageItem addText(String text)
    {
        FrameCollageItem item = new FrameCollageItem(this);
        if (textPreset != null)
            item.style.setPreset(textPreset);
        item.setText(text);
        return item;
    }

    /** A new stamp item in the stampPreset style; the caller adds it. */
    public ShapeCollageItem createStampItem(String text)
    {
        ShapeCollageItem item = new ShapeCollageItem(this);
        if (stampPreset != null)
            item.style.setPreset(stampPreset);
        item.setText(text);
        return item;
    }

    /** Moves the item to the top, so it is drawn last, and shows it there. */
    public void bringToFront(CollageItem item)
    {
        if (items.remove(item))
            items.add(item);
        owner.redraw();
    }

    /** The number of empty picture items, that a gallery pick may fill at once. */
    public int getMaxImageCount()
    {
        int count = 0;
        for (int i = 0; i < items.size(); i++)
            if (items.elementAt(i).type == 2 && items.elementAt(i).isEmpty())
                count++;
        return count;
    }

    /** Searches from the top down, so the first hit wins. Page coordinates. */
    public CollageItem hitTest(float x, float y)
    {
        for (int i = items.size() - 1; i >= 0; i--)
            if (items.elementAt(i).hitTest(x, y))
                return items.elementAt(i);
        return null;
    }

    /** Rebuilds every item's cell and transform for the page size, and the selection frame. */
    public void refresh()
    {
        for (int i = 0; i < items.size(); i++)
        {
            items.elementAt(i).updateBounds();
            items.elementAt(i).updateTransform();
        }
        touchController.reset();
    }

    /**
     * Cells are drawn first, then the background with their holes, then the free items above it.
     */
    public void draw(Canvas canvas)
    {
        for (int i = 0; i < items.size(); i++)
            if (items.elementAt(i).shape != null)
                items.elementAt(i).draw(canvas);
        owner.background.drawPlain(canvas, false);
        for (int i = 0; i < items.size(); i++)
            if (items.elementAt(i).shape == null)
                items.elementAt(i).draw(canvas);
    }

    /** Builds the caption of empty cells; text size is the mean page side / 24 (800x1200: 41). */
    public void buildText()
    {
        topText = owner.context.getResources().getString(R.string.label_add_photo_1);
        bottomText = owner.context.getResources().getString(R.string.label_add_photo_2);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize((owner.height + owner.width) / 2 / 24);
        textPaint.setColor(Color.LTGRAY);
        textBounds = new Rect();
    }
}
