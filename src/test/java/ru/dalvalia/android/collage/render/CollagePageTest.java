/*
 * Tests the page editor's layout, touch handling, drawing and saving on a 400 x 400 page with no
 * view, so view pixels equal page units. Each test either loads the one-cell template or adds free
 * 100 x 100 pictures. Touches go through handleTouch as synthetic multi-pointer events, and
 * draw(null, true) renders into the editor's buffer so single pixels can be checked. Item changes
 * reported by the listener are collected in reported.
 */
package ru.dalvalia.android.collage.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.dalvalia.android.collage.KDCollage;
import ru.dalvalia.android.collage.gallery.ImportTask;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.java.xml.SimpleXML;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePageTest
{
    // A 400 x 400 page with one empty picture cell, the left half.
    private static final String TEMPLATE = "<KDCollage><Settings><PageW>400</PageW><PageH>400</PageH></Settings>"
            + "<Item><Type>2</Type><An>0</An><Cx>0</Cx><Cy>0</Cy><Sx>1</Sx><Sy>1</Sy>"
            + "<Tex>0,0,0.5,0,0.5,1,0,1,</Tex></Item></KDCollage>";

    private ProjectEditor editor;
    /**
     * Every item the editor reports as changed, in order.
     */
    private final List<CollageItem> reported = new ArrayList<CollageItem>();

    @Before
    public void setUp()
    {
        // The screen holds the page at 400 x 400; with no view, view pixels are page units.
        StorageUtils.screenWidth = 400;
        StorageUtils.screenHeight = 400;
        editor = new ProjectEditor(RuntimeEnvironment.getApplication(), null);
        // The page is sized to the screen, so a page point and a touch point are the same number.
        editor.setSize(400, 400);
        editor.setItemChangeListener(new ItemChangeListener()
        {
            @Override
            public void onItemChanged(CollageItem item)
            {
                reported.add(item);
            }
        });
        // Code that reaches the project through KDCollage.project sees this editor.
        KDCollage.project = editor;
    }

    private BitmapItem freePicture(int color)
    {
        // resetBounds places the 100 x 100 picture at the page centre (200, 200) at scale 2, so it
        // covers 100..300 on both axes; a touch at (20, 20) misses it.
        BitmapItem item = new BitmapItem(editor.pages);
        editor.pages.addItem(item);
        item.bitmapCache.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        item.bitmapCache.bitmap.eraseColor(color);
        item.resetBounds(null);
        return item;
    }

    private static MotionEvent touch(int action, float... xy)
    {
        // Coordinates come in x, y pairs; pointer i gets id i.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A second finger going down: ACTION_POINTER_DOWN with pointer index 1 in the index bits.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    // The gallery's picture goes into the selected empty cell, covers it and is drawn only inside it.
    @Test
    public void photoIsFittedIntoItsCell() throws Exception
    {
        assertTrue(editor.loadProject(TEMPLATE, -1, false));
        BitmapItem cell = (BitmapItem)editor.pages.getItem(0);
        editor.selectItem(cell);
        File file = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FileOutputStream os = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();

        // doInBackground runs on the test thread, so the import is done when it returns.
        new ImportTask(null, new String[] {file.getPath()}, false).doInBackground();

        // The 3:1 picture covers the 200 x 400 cell: full height, centred, wider than the cell.
        assertEquals(new RectF(0, 0, 200, 400), cell.clipRect);
        RectF shown = new RectF();
        cell.transform.mapRect(shown, cell.destRect);
        assertEquals(0, shown.top, 0.01);
        assertEquals(400, shown.bottom, 0.01);
        assertEquals(100, shown.centerX(), 0.01);
        assertEquals(1200, shown.width(), 5);
        editor.draw(null, true);
        assertEquals(Color.RED, editor.buffer.getPixel(100, 200));
        assertTrue(editor.buffer.getPixel(300, 200) != Color.RED);
    }

    // A picture dragged in its cell stops where it would leave part of the cell bare.
    @Test
    public void photoInACellKeepsItCovered()
    {
        assertTrue(editor.loadProject(TEMPLATE, -1, false));
        BitmapItem cell = (BitmapItem)editor.pages.getItem(0);
        cell.bitmapCache.bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        cell.onImageLoaded();
        cell.resetBounds(null);

        // The finger moves 1000 right and 100 down. The picture's left edge, centre - 600, may not
        // pass 0, so x stops at 600. The 400 high picture fills the cell exactly, so y stays at
        // 200.
        editor.handleTouch(touch(MotionEvent.ACTION_DOWN, 100, 200));
        editor.handleTouch(touch(MotionEvent.ACTION_MOVE, 1100, 300));

        // 1200 wide over a 200 wide cell: the centre may go from -400 to 600; the height fits exactly.
        assertEquals(600, cell.position[0], 0.01);
        assertEquals(200, cell.position[1], 0.01);
    }

    // Of two items under the finger the one on top is selected and reported.
    @Test
    public void topmostItemWinsATouch()
    {
        freePicture(Color.RED);
        BitmapItem top = freePicture(Color.BLUE);

        editor.handleTouch(touch(MotionEvent.ACTION_DOWN, 200, 200));

        assertSame(top, editor.getSelectedItem());
        assertSame(top, reported.get(reported.size() - 1));
        editor.handleTouch(touch(MotionEvent.ACTION_UP, 200, 200));
        editor.handleTouch(touch(MotionEvent.ACTION_DOWN, 20, 20));
        assertEquals(null, editor.getSelectedItem());
    }

    // One finger moves the item with it; two fingers turn and scale it as they turn and spread.
    @Test
    public void fingersMoveRotateAndScale()
    {
        BitmapItem item = freePicture(Color.RED);

        editor.handleTouch(touch(MotionEvent.ACTION_DOWN, 200, 200));
        editor.handleTouch(touch(MotionEvent.ACTION_MOVE, 230, 210));
        assertEquals(230, item.position[0], 0);
        assertEquals(210, item.position[1], 0);
        assertTrue(editor.modified);

        // The fingers start 100 apart on a horizontal line and end 200 apart on a vertical one: a
        // 90 degree turn, and the scale doubles from 2 to 4. Their midpoint's x stays at 230.
        editor.handleTouch(touch(SECOND_DOWN, 180, 210, 280, 210));
        editor.handleTouch(touch(MotionEvent.ACTION_MOVE, 230, 160, 230, 360));
        assertEquals(90, item.rotation, 0.01);
        assertEquals(4, item.scale[0], 0.01);
        assertEquals(4, item.scale[1], 0.01);
        assertEquals(230, item.position[0], 0);
    }

    // ONLY_MOVE ignores the second finger; NO_MOVE_ROTATE only selects.
    @Test
    public void editModeLimitsTheGesture()
    {
        BitmapItem item = freePicture(Color.RED);
        // With ONLY_MOVE the second finger neither turns nor scales; only the first finger's move
        // from 200 to 210 counts.
        editor.pages.touchController.mode = EditMode.ONLY_MOVE;
        editor.handleTouch(touch(MotionEvent.ACTION_DOWN, 200, 200));
        editor.handleTouch(touch(SECOND_DOWN, 200, 200, 300, 200));
        editor.handleTouch(touch(MotionEvent.ACTION_MOVE, 210, 200, 210, 400));
        assertEquals(0, item.rotation, 0);
        assertEquals(2, item.scale[0], 0);
        assertEquals(210, item.position[0], 0);

        // With NO_MOVE_ROTATE a new press selects the item, but the move leaves it at (210, 200).
        editor.pages.touchController.mode = EditMode.NO_MOVE_ROTATE;
        editor.handleTouch(touch(MotionEvent.ACTION_UP, 210, 200));
        editor.handleTouch(touch(MotionEvent.ACTION_DOWN, 210, 200));
        editor.handleTouch(touch(MotionEvent.ACTION_MOVE, 300, 300));
        assertSame(item, editor.getSelectedItem());
        assertEquals(210, item.position[0], 0);
        assertEquals(200, item.position[1], 0);
    }

    // The item brought to the front is drawn over the other one.
    @Test
    public void bringToFrontChangesTheDrawingOrder()
    {
        BitmapItem red = freePicture(Color.RED);
        freePicture(Color.BLUE);
        editor.draw(null, true);
        // Blue was added last and is drawn over red at the centre until bringToFront moves red
        // above it.
        assertEquals(Color.BLUE, editor.buffer.getPixel(200, 200));

        editor.pages.bringToFront(red);
        editor.draw(null, true);
        assertEquals(Color.RED, editor.buffer.getPixel(200, 200));
    }

    // A picture cell comes back with its place, cell and picture file.
    @Test
    public void pictureItemReadsBack() throws Exception
    {
        assertTrue(editor.loadProject(TEMPLATE, -1, false));
        BitmapItem cell = (BitmapItem)editor.pages.getItem(0);
        File file = File.createTempFile("photo", ".png");
        FileOutputStream os = new FileOutputStream(file);
        Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        // A real file is loaded so that path and bitmap can be read back; the 15 degree rotation
        // is applied through updateTransform.
        cell.bitmapCache.loadFromPath(file.getPath(), true);
        cell.resetBounds(null);
        cell.rotation = 15;
        cell.updateTransform();

        SimpleXML xml = new SimpleXML();
        // Type 2 is the picture type, as in the template.
        cell.saveState(xml.root);
        assertEquals("2", xml.root.findElementByName("Type").text);
        SimpleXML read = new SimpleXML();
        // Reading back from the saved string tests the text form, not just the element tree.
        read.loadFromString(xml.saveToString());
        BitmapItem copy = new BitmapItem(editor.pages);
        copy.loadState(read.root, false);

        assertEquals(file.getPath(), copy.bitmapCache.path);
        assertNotNull(copy.bitmapCache.bitmap);
        assertEquals(cell.clipRect, copy.clipRect);
        assertEquals(cell.destRect, copy.destRect);
        assertEquals(15, copy.rotation, 0);
        assertTrue(copy.hasSize());
    }
}
