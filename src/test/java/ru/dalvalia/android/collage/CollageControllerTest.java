/*
 * Tests of CollageController's size and geometry maths. The controller is built with no arguments
 * and changes whatever project is in KDCollage.project, so setUp stores a bare ProjectEditor there
 * first. They cover output sizes for each level, rotating a page with its items, and changing the
 * page to a new aspect ratio.
 */
package ru.dalvalia.android.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class CollageControllerTest
{
    private ProjectEditor editor;
    private CollageController controller;

    @Before
    public void setUp()
    {
        // The screen holds a page of up to 1500 x 1500 as asked.
        StorageUtils.screenWidth = 1500;
        StorageUtils.screenHeight = 1500;
        editor = new ProjectEditor(RuntimeEnvironment.getApplication(), null);
        KDCollage.project = editor;
        controller = new CollageController();
    }

    /**
     * A null texCoords makes a free item; non-null values make a template cell whose texture
     * corners rotate with the page.
     */
    private CollageItem addItem(float x, float y, float[] texCoords)
    {
        BitmapItem item = new BitmapItem(editor.pages);
        item.position[0] = x;
        item.position[1] = y;
        item.texCoords = texCoords;
        // Bounds are computed from the new position before the item joins the page.
        item.updateBounds();
        editor.pages.addItem(item);
        return item;
    }

    @Test
    public void computeSizeKeepsTheAspectOnFourPixelSides()
    {
        editor.setSize(1500, 1000);
        // A 3:2 project at size 3: 1080 and round(1.5 * 1080) + 2 = 1622, cut to 1620.
        Point size = controller.computeSize((byte) 3);
        assertEquals(1620, size.x);
        assertEquals(1080, size.y);
        // Size 4 gives 1280 and 1922; still under 1923, so it is only cut to 1920.
        size = controller.computeSize((byte) 4);
        assertEquals(1920, size.x);
        assertEquals(1280, size.y);
        // Upright, the short side is x: level 0 gives 640, and round(1.5 * 640) + 2 = 962, cut to
        // 960.
        editor.setSize(1000, 1500);
        size = controller.computeSize((byte) 0);
        assertEquals(640, size.x);
        assertEquals(960, size.y);
    }

    @Test
    public void rotateSwapsThePageAndMapsPositionsAndTextures()
    {
        editor.setSize(1500, 1000);
        CollageItem free = addItem(750, 250, null);
        CollageItem cell = addItem(0, 0, new float[] {0.2f, 0.7f, 0.4f, 0.7f, 0.4f, 0.9f});
        // true turns the page clockwise: width and height swap, and the rotated flag is set.
        controller.rotate(true);
        assertEquals(1000, editor.width);
        assertEquals(1500, editor.height);
        assertTrue(editor.rotated);
        // kx = 1500 / 1000 and ky = 1000 / 1500: 750 / 1.5 = 500 and 250 * 1.5 = 375.
        assertEquals(500f, free.position[0], 0.01f);
        assertEquals(375f, free.position[1], 0.01f);
        // Clockwise (0.2, 0.7) becomes (0.7, 0.8).
        assertEquals(0.7f, cell.texCoords[0], 0.0001f);
        assertEquals(0.8f, cell.texCoords[1], 0.0001f);
    }

    @Test
    public void applyAspectRatioChangesOnlyTheLongSide()
    {
        editor.setSize(1000, 1000);
        CollageItem free = addItem(500, 500, null);
        // With ratio 1.5, 1000 x 1000 becomes 1500 x 1000; kx = 1000 / 1500, so x goes to 750.
        controller.applyAspectRatio(1.5f);
        assertEquals(1500, editor.width);
        assertEquals(1000, editor.height);
        assertEquals(750f, free.position[0], 0.01f);
        assertEquals(500f, free.position[1], 0.01f);
        // A rotated project always takes the vertical branch.
        editor.setSize(1000, 1000);
        // With rotated set, the same ratio lengthens the height rather than the width.
        editor.rotated = true;
        controller.applyAspectRatio(1.5f);
        assertEquals(1000, editor.width);
        assertEquals(1500, editor.height);
    }
}
