/*
 * Paints rectangles with the shader of a GradientFill in each tested mode and checks chosen
 * pixels, then checks that a fill comes back from its SimpleXML text. paint covers a whole bitmap
 * with one rectangle whose shader is built for that exact size, and picture builds small source
 * images pixel by pixel. The tests use the default colour fill, mode 1 as a top-to-bottom
 * gradient, mode 2 as a tiled pattern and mode 4 as a photo that covers the area.
 */
package ru.dalvalia.android.collage.render.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.dalvalia.java.xml.SimpleXML;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradientFillTest
{
    // Paints w x h with the fill's shader.
    private static Bitmap paint(GradientFill fill, int w, int h)
    {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The shader is built for exactly w x h, because the gradient ends, the tile size and the
        // photo scale all depend on the area.
        paint.setShader(fill.createShader(w, h));
        new Canvas(result).drawRect(0, 0, w, h, paint);
        return result;
    }

    private static Bitmap picture(int w, int h, int... colors)
    {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Colours are placed row by row, so index i goes to column i % w and row i / w; in a 2 x 2
        // picture, index 1 is (1,0) and index 2 is (0,1).
        for (int i = 0; i < colors.length; i++)
            result.setPixel(i % w, i / w, colors[i]);
        return result;
    }

    @Test
    public void colourFillsTheArea()
    {
        GradientFill fill = new GradientFill();
        fill.color = Color.GREEN;
        Bitmap result = paint(fill, 4, 4);
        assertEquals(Color.GREEN, result.getPixel(0, 0));
        assertEquals(Color.GREEN, result.getPixel(3, 3));
    }

    @Test
    public void gradientRunsFromTopToBottom()
    {
        GradientFill fill = new GradientFill();
        fill.mode = 1;
        fill.colors = new int[] { Color.RED, Color.BLUE };
        Bitmap result = paint(fill, 2, 40);
        // The margin of 10 allows for the gradient not reaching its end colours exactly on the
        // first and last of the 40 rows.
        assertEquals(255, Color.red(result.getPixel(0, 0)), 10);
        assertEquals(255, Color.blue(result.getPixel(0, 39)), 10);
    }

    // Tiles are a seventh of the mean side: 14 x 14 gives 2 px tiles of the 2 x 2 pattern.
    @Test
    public void patternIsTiled()
    {
        GradientFill fill = new GradientFill();
        fill.mode = 2;
        fill.image.bitmap = picture(2, 2, Color.RED, Color.WHITE, Color.WHITE, Color.WHITE);
        Bitmap result = paint(fill, 14, 14);
        assertEquals(Color.RED, result.getPixel(0, 0));
        // With the pattern repeating every 2 px, pixel (4,2) lands on pattern pixel (0,0), which
        // is red, and (5,3) lands on (1,1), which is white.
        assertEquals(Color.RED, result.getPixel(4, 2));
        assertEquals(Color.WHITE, result.getPixel(5, 3));
    }

    // A 4 x 1 photo on a 2 x 1 area: the middle is kept, the outer columns are cut off.
    @Test
    public void photoCoversTheArea()
    {
        GradientFill fill = new GradientFill();
        fill.mode = 4;
        fill.image.bitmap = picture(4, 1, Color.BLACK, Color.RED, Color.GREEN, Color.BLACK);
        Bitmap result = paint(fill, 2, 1);
        // The photo's height already matches, so it keeps its 4 px width and is centred, which
        // moves it one column left; output column 0 shows source column 1 (red) and column 1 shows
        // source column 2 (green).
        assertEquals(Color.RED, result.getPixel(0, 0));
        assertEquals(Color.GREEN, result.getPixel(1, 0));
    }

    @Test
    public void patternWithoutPictureUsesTheColour()
    {
        GradientFill fill = new GradientFill();
        fill.mode = 2;
        fill.color = Color.BLUE;
        // The pattern mode with no image set paints the plain colour instead.
        assertEquals(Color.BLUE, paint(fill, 4, 4).getPixel(1, 1));
    }

    // BackgroundPanel keeps the fill as a SimpleXML string while the panel is open.
    @Test
    public void fillReadsBackFromText()
    {
        GradientFill fill = new GradientFill();
        fill.mode = 1;
        // A colour with 0x80 in its top byte checks that alpha survives the text, and the seven
        // colours check an array longer than the ones used elsewhere.
        fill.color = 0x80123456;
        fill.colors = new int[] { 1, 2, 3, 4, 5, 6, 7 };
        SimpleXML xml = new SimpleXML();
        fill.saveState(xml.root);
        SimpleXML read = new SimpleXML();
        read.loadFromString(xml.saveToString());
        GradientFill loaded = new GradientFill();
        loaded.loadState(read.root);
        assertEquals(1, loaded.mode);
        assertEquals(0x80123456, loaded.color);
        assertArrayEquals(fill.colors, loaded.colors);
    }
}
