package ru.dalvalia.android.collage.render;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Selects the topmost item under a finger, moves it with one finger and rotates and scales it
 * with two, as mode allows. Every touch-down reports the item it selected, or null, to listener.
 */
public class TouchController
{
    public EditMode mode;
    public CollageItem item;
    public ItemChangeListener listener;
    protected CollagePage page;
    protected float[] corners;
    protected Path frame;
    protected Paint framePaint;
    // The gesture start: finger point (page units), item centre, and for two fingers their
    // distance and angle with the item's scale and rotation.
    private float[] start;
    private float[] startPosition;
    private float[] startScale;
    private float startRotation;
    private float startDistance;
    private float startAngle;
    private boolean twoFingers;

    public TouchController(CollagePage page)
    {
        this.page = page;
        mode = EditMode.MOVE_ROTATE;
        corners = new float[8];
        frame = new Path();
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(0xFFFFA73D);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        framePaint.setPathEffect(new DashPathEffect(new float[] {8, 8}, 1));
        start = new float[2];
        startPosition = new float[2];
        startScale = new float[2];
    }

    /** Selects item (null clears) and reports it. */
    public void select(CollageItem item)
    {
        this.item = item;
        twoFingers = false;
        updateBounds();
        if (listener != null)
            listener.onItemChanged(item);
    }

    /**
     * x, y are view pixels; the page is drawn in owner.itemRect. Returns false when no item is
     * selected, so the caller may pan instead.
     */
    public boolean handleTouch(MotionEvent event)
    {
        float k = page.owner.itemRect.width() > 0 ? (float)page.owner.width / page.owner.itemRect.width() : 1f;
        float x = (event.getX() - page.owner.itemRect.left) * k;
        float y = (event.getY() - page.owner.itemRect.top) * k;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                select(page.hitTest(x, y));
                begin(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (item != null && mode == EditMode.MOVE_ROTATE && event.getPointerCount() == 2)
                {
                    twoFingers = true;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale[0] = item.scale[0];
                    startScale[1] = item.scale[1];
                    startRotation = item.rotation;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on moving the item from where it is.
                if (twoFingers)
                {
                    twoFingers = false;
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    begin((event.getX(index) - page.owner.itemRect.left) * k,
                            (event.getY(index) - page.owner.itemRect.top) * k);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (item == null || mode == EditMode.NO_MOVE_ROTATE)
                    break;
                if (twoFingers && event.getPointerCount() > 1)
                {
                    if (startDistance > 0)
                    {
                        float factor = distance(event) / startDistance;
                        item.scale[0] = startScale[0] * factor;
                        item.scale[1] = startScale[1] * factor;
                    }
                    item.rotation = startRotation + angle(event) - startAngle;
                }
                else if (!twoFingers)
                {
                    item.position[0] = startPosition[0] + x - start[0];
                    item.position[1] = startPosition[1] + y - start[1];
                }
                item.updateLayout();
                updateBounds();
                page.owner.modified = true;
                page.owner.redraw();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Text is drawn again at its new size once the fingers are up.
                if (twoFingers && item instanceof FrameCollageItem)
                    ((FrameCollageItem)item).refreshBitmap();
                twoFingers = false;
                updateBounds();
                break;
        }
        return item != null;
    }

    private void begin(float x, float y)
    {
        start[0] = x;
        start[1] = y;
        if (item != null)
        {
            startPosition[0] = item.position[0];
            startPosition[1] = item.position[1];
        }
    }

    private static float distance(MotionEvent event)
    {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event)
    {
        return (float)Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /** Ends any gesture and puts the frame back on the selected item. */
    public void reset()
    {
        twoFingers = false;
        updateBounds();
        updateHandles();
    }

    /** The corners of the selected item, rotated, in page units. */
    public void updateBounds()
    {
        if (item != null && item.destRect != null)
        {
            RectF r = item.destRect;
            corners[0] = r.left;
            corners[1] = r.top;
            corners[2] = r.right;
            corners[3] = r.top;
            corners[4] = r.right;
            corners[5] = r.bottom;
            corners[6] = r.left;
            corners[7] = r.bottom;
            item.transform.mapPoints(corners);
        }
    }

    /** The dashed frame through the corners, in view pixels. */
    public void updateHandles()
    {
        frame.reset();
        if (item == null || page.owner.width < 1)
            return;
        float k = (float)page.owner.itemRect.width() / page.owner.width;
        for (int i = 0; i < 8; i += 2)
        {
            float x = page.owner.itemRect.left + corners[i] * k;
            float y = page.owner.itemRect.top + corners[i + 1] * k;
            if (i == 0)
                frame.moveTo(x, y);
            else
                frame.lineTo(x, y);
        }
        frame.close();
    }

    /** Draws the frame of a selected, non-empty item on the view canvas. */
    public void draw(Canvas canvas)
    {
        if (item != null && !item.isEmpty())
        {
            updateHandles();
            canvas.drawPath(frame, framePaint);
        }
    }
}
