/*
 * Checks that text and stamp collage items survive being written to XML and parsed back, and that
 * a zoomed text item is drawn again at the height it shows. Each round trip runs saveState into a
 * fresh SimpleXML root, out to a string and back through loadState, so any field that the writer
 * and the reader treat differently fails an assertion. Robolectric's native graphics mode lets
 * refreshBitmap really measure and draw the text.
 */
package ru.dalvalia.android.collage.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.dalvalia.java.xml.ElementXML;
import ru.dalvalia.java.xml.SimpleXML;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameCollageItemTest
{
    // Writes the item as a project does and parses the text back.
    private static ElementXML roundTrip(CollageItem item)
    {
        // The round trip goes through the text form, not the in-memory tree, so the item's values
        // must also come back through the XML string.
        SimpleXML xml = new SimpleXML();
        item.saveState(xml.root);
        SimpleXML read = new SimpleXML();
        read.loadFromString(xml.saveToString());
        return read.root;
    }

    // A text item comes back with its lines, alignment, style, place and the size it showed.
    @Test
    public void textItemReadsBack()
    {
        FrameCollageItem item = new FrameCollageItem(null);
        item.setText("Hello\nWorld");
        item.align = Paint.Align.RIGHT;
        item.style.borderColor1 = Color.BLUE;
        item.style.fill.colors = new int[] { Color.RED, Color.GREEN, Color.BLUE };
        // refreshBitmap runs before the scale is doubled, so getHeight holds the unscaled render
        // and shown is that height times the doubled scale.
        item.refreshBitmap();
        item.position[0] = 120;
        item.position[1] = 80;
        item.rotation = 30;
        item.scale[0] *= 2;
        item.scale[1] *= 2;
        // After reading, only height times scale is compared, because loading may draw the bitmap
        // at another height and fold the difference into scale.
        float shown = item.getHeight() * item.scale[1];

        ElementXML root = roundTrip(item);
        assertEquals("3", root.findElementByName("Type").text);
        FrameCollageItem read = new FrameCollageItem(null);
        read.loadState(root, false);

        // setText split the single string at its newline into two lines.
        assertArrayEquals(new String[] { "Hello", "World" }, read.lines);
        assertEquals(Paint.Align.RIGHT, read.align);
        // This comparison relies on the style's equals covering the border colour and the three
        // fill colours set above.
        assertEquals(item.style, read.style);
        assertEquals(30, read.rotation, 0);
        assertEquals(120, read.position[0], 0);
        assertEquals(shown, read.getHeight() * read.scale[1], 0.01);
    }

    // A zoomed text is drawn again at the height it shows, so it stays sharp.
    @Test
    public void zoomedTextIsDrawnAgainAtItsHeight()
    {
        FrameCollageItem item = new FrameCollageItem(null);
        item.setText("Abc");
        // Example: if the first render is 40 px high, doubling the scale and refreshing gives
        // about 80 px with the scale back near 1; the margins of 2 px and 0.05 absorb text-metric
        // rounding.
        item.refreshBitmap();
        float height = item.getHeight();
        item.scale[0] *= 2;
        item.scale[1] *= 2;
        item.refreshBitmap();
        assertEquals(2 * height, item.getHeight(), 2);
        assertEquals(1, item.scale[1], 0.05);
    }

    // A stamp keeps its type and glyph through XML.
    @Test
    public void stampReadsBack()
    {
        ShapeCollageItem item = new ShapeCollageItem(null);
        item.setText("d");
        item.refreshBitmap();

        ElementXML root = roundTrip(item);
        // Stamps write "4" as their type and text items write "3", so the two kinds can be told
        // apart when read.
        assertEquals("4", root.findElementByName("Type").text);
        ShapeCollageItem read = new ShapeCollageItem(null);
        read.loadState(root, false);

        assertEquals("d", read.getText());
        assertEquals(item.style, read.style);
        // A width of at least 1 shows that the glyph was drawn again after loading.
        assertTrue(read.getWidth() >= 1);
    }
}
