package ru.dalvalia.android.collage.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import ru.dalvalia.android.collage.AppSettings;
import ru.dalvalia.android.collage.WallpaperSetter;
import ru.dalvalia.android.collage.view.ProjectView;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.GraphicsUtils;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.java.xml.ElementXML;
import ru.dalvalia.java.xml.SimpleXML;

/**
 * The collage the editor edits. Items live in page units: width x height, the page size (at most
 * the screen), which is also the size of the buffer the page is rendered into. On the view the
 * buffer is drawn scaled into itemRect.
 */
public class ProjectEditor
{
    public Context context;
    public ProjectView view;
    public CollagePage pages;
    public GlowPainter background;
    // The undo history (serialize() snapshots). This version records no steps; CollageController
    // clears it when it rewrites item positions directly.
    public Vector<String> history;
    public int width, height;
    public float displayWidth, displayHeight;
    public boolean rotated;
    public Rect itemRect, canvasRect;
    public Bitmap buffer;
    protected Canvas bufferCanvas;
    protected Paint bufferPaint;
    public boolean modified;
    public String fileName;
    public boolean modeFavorite;
    public boolean skipLoad;
    // Set while a preview is rendered: empty cells then show no "add photo" caption.
    public boolean hideText;
    protected boolean swapMode;
    public int borderWidth;
    public int cornerFactor;
    public float cornerRadius;
    public int cornerBase;
    public int cornerMode;
    public float glowStrength;

    public ProjectEditor(Context context, ProjectView view)
    {
        this.context = context;
        this.view = view;
        history = new Vector<String>();
        itemRect = new Rect();
        canvasRect = new Rect();
        bufferPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        cornerBase = 44;
        glowStrength = 0.45f;
        setSize(100, 100);
        pages = new CollagePage(this);
        background = new GlowPainter(this);
    }

    /**
     * The page takes the size w x h, or that aspect fitted into the screen when it is larger:
     * displayWidth and displayHeight exactly, width and height rounded to pixels. Corners and the
     * background paints follow at once, the buffer on the next draw.
     */
    public void setSize(int w, int h)
    {
        RectF rect = new RectF(0, 0, w, h);
        if (w > StorageUtils.screenWidth || h > StorageUtils.screenHeight)
        {
            rect.set(0, 0, StorageUtils.screenWidth, StorageUtils.screenHeight);
            GraphicsUtils.fitImage(rect, rect, w, h);
        }
        displayWidth = rect.width();
        displayHeight = rect.height();
        width = Math.round(displayWidth);
        height = Math.round(displayHeight);
        if (pages != null)
        {
            pages.cache.setContext(context);
            setCornerRadius(cornerFactor);
            background.update();
        }
    }

    /**
     * fit true fits the page into the view; false keeps itemRect and takes only the view bounds,
     * which limit panning.
     */
    public void fitToView(boolean fit)
    {
        if (view == null)
            return;
        canvasRect.set(0, 0, view.getWidth(), view.getHeight());
        if (fit)
            GraphicsUtils.fitImage(canvasRect, itemRect, width, height);
    }

    /** The buffer for the page size, rendered, then the view as fitToView(fit) leaves it. */
    public void rebuildBuffer(boolean fit)
    {
        draw(null, true);
        fitToView(fit);
        if (view != null)
            view.postInvalidate();
    }

    /**
     * offscreen renders the page into the buffer: the full background, then the page (cells, the
     * background with their holes, free items). Otherwise the buffer is drawn into itemRect on
     * canvas, with the selection frame on top.
     */
    public void draw(Canvas canvas, boolean offscreen)
    {
        try
        {
            if (offscreen)
            {
                if (width < 1 || height < 1)
                    return;
                // A new page size gets a new buffer; the old one is left to the collector, since
                // the view may still be drawing it.
                if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height)
                {
                    buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bufferCanvas = new Canvas(buffer);
                }
                buffer.eraseColor(0);
                background.rebuildOutline(false, width, height);
                background.drawPlain(bufferCanvas, true);
                pages.draw(bufferCanvas);
            }
            else if (canvas != null)
            {
                if (buffer == null)
                    draw(null, true);
                if (itemRect.width() < 1)
                    fitToView(true);
                canvas.drawBitmap(buffer, null, itemRect, bufferPaint);
                pages.touchController.draw(canvas);
            }
        }
        catch (Throwable e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Items take the touch; when none is selected, or in the view's hand mode, the page pans
     * instead (never in swap mode). A touch-down shows the new selection.
     */
    public void handleTouch(MotionEvent event)
    {
        if ((view != null && view.getHandMode()) || !pages.touchController.handleTouch(event))
            if (!swapMode)
                background.handleTouch(event.getAction(), event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            redraw();
    }

    /** Renders the page into the buffer again and repaints the view. */
    public void redraw()
    {
        draw(null, true);
        if (view != null)
            view.postInvalidate();
    }

    /** After a border, corner or glow change: every item follows its cell, then redraw. */
    public void rebuild()
    {
        pages.refresh();
        redraw();
    }

    /** Picks the larger save sizes when the page is shown at 1024 pixels or more. */
    public boolean isHighResolution()
    {
        return Math.max(width, height) >= 1024;
    }

    // SELECTION -------------------------------------------------------------------------------

    public CollageItem getSelectedItem()
    {
        return pages.touchController.item;
    }

    /** Selects item (null clears) and reports it to the listener. */
    public void selectItem(CollageItem item)
    {
        pages.touchController.select(item);
    }

    public void clearSelection()
    {
        selectItem(null);
        redraw();
    }

    /** -1 when nothing is selected. */
    public int getSelectedIndex()
    {
        return pages.items.indexOf(getSelectedItem());
    }

    public void setSelectedIndex(int index)
    {
        selectItem(pages.getItem(index));
    }

    /** Selects the same item again, so its frame and the listener catch up with its changes. */
    public void updateSelectedItem()
    {
        selectItem(getSelectedItem());
    }

    public void removeSelectedItem()
    {
        CollageItem item = getSelectedItem();
        if (item != null)
        {
            selectItem(null);
            pages.items.remove(item);
            item.release();
            redraw();
        }
    }

    /** Adds the item on top of the page and selects it. */
    public void addItem(CollageItem item)
    {
        pages.addItem(item);
        selectItem(item);
    }

    public void setItemChangeListener(ItemChangeListener listener)
    {
        pages.touchController.listener = listener;
    }

    public void setSwapMode(boolean swapMode)
    {
        this.swapMode = swapMode;
    }

    // COLLAGE-WIDE SETTINGS -------------------------------------------------------------------

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    /** Every cell is rebuilt for borderWidth; its picture keeps its place (the only caller passes false). */
    public void updateBorders(boolean refit)
    {
        for (int i = 0; i < pages.items.size(); i++)
        {
            pages.items.elementAt(i).updateBounds();
            pages.items.elementAt(i).updateLayout();
        }
    }

    /**
     * Sets cornerFactor and the corner radius in page pixels it gives (mean side x factor / 400),
     * with the background's corner effect; 0 means sharp corners.
     */
    public void setCornerRadius(int factor)
    {
        cornerFactor = factor;
        cornerRadius = ((width + height) / 2) * (cornerFactor / 400f);
        background.cornerEffect = cornerFactor != 0 ? new CornerPathEffect(cornerRadius) : null;
    }

    // PERSISTENCE -----------------------------------------------------------------------------

    public String serialize()
    {
        SimpleXML xml = new SimpleXML();
        xml.root.name = "KDCollage";
        ElementXML node = xml.root.addElement("Settings");
        node.addElement("PageW").text = Integer.toString(width);
        node.addElement("PageH").text = Integer.toString(height);
        node.addElement("Rotated").text = Boolean.toString(rotated);
        node.addElement("Border").text = Integer.toString(borderWidth);
        node.addElement("Corner").text = Integer.toString(cornerFactor);
        node.addElement("CornerBase").text = Integer.toString(cornerBase);
        node.addElement("CornerMode").text = Integer.toString(cornerMode);
        node.addElement("Glow").text = Float.toString(glowStrength);
        background.saveState(xml.root);
        for (int i = 0; i < pages.items.size(); i++)
            pages.items.elementAt(i).saveState(xml.root.addElement("Item"));
        return xml.saveToString();
    }

    /**
     * Loads a serialize() string or a template. ratio -1 keeps the saved page size, any other
     * value gives the page that width / height. keepBitmaps loads into the items already on the
     * page (their pictures and the background fill stay); otherwise new items load their pictures.
     * Returns false, and changes nothing, without a Settings element.
     */
    public boolean loadProject(String data, float ratio, boolean keepBitmaps)
    {
        try
        {
            SimpleXML xml = new SimpleXML();
            xml.loadFromString(data);
            ElementXML node = xml.root.findElementByName("Settings");
            if (node == null)
                return false;
            int w = Integer.parseInt(node.findElementByName("PageW").text);
            int h = Integer.parseInt(node.findElementByName("PageH").text);
            rotated = Boolean.parseBoolean(text(node, "Rotated", "false"));
            borderWidth = Integer.parseInt(text(node, "Border", "0"));
            cornerBase = Integer.parseInt(text(node, "CornerBase", "44"));
            cornerMode = Integer.parseInt(text(node, "CornerMode", "0"));
            glowStrength = Float.parseFloat(text(node, "Glow", "0.45"));
            if (ratio > 0)
                setSize(Math.round(h * ratio), h);
            else
                setSize(w, h);
            setCornerRadius(Integer.parseInt(text(node, "Corner", "0")));
            background.loadState(xml.root, keepBitmaps);
            background.update();
            Vector<CollageItem> old = pages.items;
            pages.items = new Vector<CollageItem>();
            ElementXML[] nodes = xml.root.findElementsByName("Item");
            for (int i = 0; nodes != null && i < nodes.length; i++)
            {
                byte type = Byte.parseByte(nodes[i].findElementByName("Type").text);
                CollageItem item;
                boolean reused = keepBitmaps && i < old.size() && old.elementAt(i).type == type;
                if (reused)
                    item = old.elementAt(i);
                else if (type == 3)
                    item = new FrameCollageItem(pages);
                else if (type == 4)
                    item = new ShapeCollageItem(pages);
                else
                    item = new BitmapItem(pages);
                item.loadState(nodes[i], reused);
                // Items keep their place on a page of another size (300 of 600 stays the middle)
                // and shrink or grow with its smaller change.
                if (width != w || height != h)
                {
                    float k = Math.min((float)width / w, (float)height / h);
                    item.position[0] = item.position[0] * width / w;
                    item.position[1] = item.position[1] * height / h;
                    item.scale[0] *= k;
                    item.scale[1] *= k;
                    item.onLayoutChanged();
                }
                pages.items.add(item);
            }
            for (int i = 0; i < old.size(); i++)
                if (!pages.items.contains(old.elementAt(i)))
                    old.elementAt(i).release();
            if (!pages.items.contains(getSelectedItem()))
                selectItem(null);
            redraw();
            return true;
        }
        catch (Throwable e)
        {
            ErrorLogger.log(e);
        }
        return false;
    }

    private static String text(ElementXML node, String name, String value)
    {
        ElementXML child = node.findElementByName(name);
        return child != null ? child.text : value;
    }

    /** Loads a project file (dir may be null for a full path) and takes its name and folder. */
    public boolean loadFromFile(String dir, String path, boolean favorite)
    {
        boolean result = false;
        try
        {
            File file = new File(dir, path);
            byte[] data = new byte[(int)file.length()];
            FileInputStream is = new FileInputStream(file);
            try
            {
                int count = 0, read;
                while (count < data.length && (read = is.read(data, count, data.length - count)) > 0)
                    count += read;
            }
            finally
            {
                is.close();
            }
            result = loadProject(new String(data, "utf-8"), -1, false);
            if (result)
            {
                fileName = file.getPath();
                modeFavorite = favorite;
            }
        }
        catch (Throwable e)
        {
            ErrorLogger.log(e);
        }
        return result;
    }

    public boolean saveToFile(String dir, String path)
    {
        boolean result = false;
        try
        {
            File file = new File(dir, path);
            file.delete();
            FileOutputStream os = new FileOutputStream(file);
            try
            {
                os.write(serialize().getBytes("utf-8"));
                result = true;
            }
            finally
            {
                os.close();
            }
        }
        catch (Throwable e)
        {
            result = false;
            ErrorLogger.log(e);
        }
        return result;
    }

    // EXPORT ----------------------------------------------------------------------------------

    /**
     * Writes the page as an image: with preview, the buffer fitted into w x h; otherwise rendered at
     * w x h. A name ending in ".jpg" is written as JPEG at AppSettings.jpegQuality, any other as PNG.
     */
    public boolean saveImage(String folder, String name, int w, int h, boolean preview)
    {
        boolean result = false;
        Bitmap bitmap = null;
        try
        {
            if (preview)
            {
                hideText = true;
                try
                {
                    draw(null, true);
                }
                finally
                {
                    hideText = false;
                }
                Rect rect = new Rect(0, 0, w, h);
                GraphicsUtils.fitImage(rect, rect, width, height);
                bitmap = Bitmap.createScaledBitmap(buffer, rect.width(), rect.height(), true);
            }
            else
                bitmap = printToBitmap(w, h);
            if (bitmap != null)
            {
                File file = new File(folder, name);
                file.delete();
                FileOutputStream os = new FileOutputStream(file);
                try
                {
                    if (name.endsWith(".jpg"))
                        result = bitmap.compress(Bitmap.CompressFormat.JPEG, AppSettings.jpegQuality, os);
                    else
                        result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                finally
                {
                    os.close();
                }
            }
        }
        catch (Throwable e)
        {
            result = false;
            ErrorLogger.log(e);
        }
        finally
        {
            if (bitmap != null)
                bitmap.recycle();
        }
        return result;
    }

    /** Writes the preview PNG beside a project; refresh redraws the editor afterwards. */
    public boolean savePreview(String folder, String name, int w, int h, boolean refresh)
    {
        boolean result = saveImage(folder, name, w, h, true);
        if (refresh)
            redraw();
        return result;
    }

    public boolean saveWallpaper(int w, int h)
    {
        Bitmap bitmap = printToBitmap(w, h);
        if (bitmap == null)
            return false;
        boolean result = WallpaperSetter.setWallpaper(bitmap);
        bitmap.recycle();
        return result;
    }

    /**
     * Renders the page at w x h in the order of the screen: the full background, cells, the
     * background with their holes, free items. Items reload their pictures at full size for this,
     * so the project is loaded again from a snapshot afterwards.
     */
    protected Bitmap printToBitmap(int w, int h)
    {
        Bitmap result = null;
        String state = serialize();
        try
        {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Matrix matrix = new Matrix();
            for (int i = 0; i < pages.items.size(); i++)
                pages.items.elementAt(i).setSize((float)w / width, (float)h / height);
            background.updateForSize(w, h);
            background.rebuildOutline(false, w, h);
            background.drawScaled(canvas, w, h, true);
            for (int i = 0; i < pages.items.size(); i++)
                if (pages.items.elementAt(i).shape != null)
                    pages.items.elementAt(i).drawTo(canvas, w, h, matrix);
            background.drawScaled(canvas, w, h, false);
            for (int i = 0; i < pages.items.size(); i++)
                if (pages.items.elementAt(i).shape == null)
                    pages.items.elementAt(i).drawTo(canvas, w, h, matrix);
        }
        catch (Throwable e)
        {
            if (result != null)
                result.recycle();
            result = null;
            ErrorLogger.log(e);
        }
        finally
        {
            loadProject(state, -1, false);
        }
        return result;
    }

    /** Frees the items and the buffer when the editor closes; the next project loads into it. */
    public void release()
    {
        selectItem(null);
        for (int i = 0; i < pages.items.size(); i++)
            pages.items.elementAt(i).release();
        pages.items.clear();
        history.clear();
        if (buffer != null)
            buffer.recycle();
        buffer = null;
    }
}
