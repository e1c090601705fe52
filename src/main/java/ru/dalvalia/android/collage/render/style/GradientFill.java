package ru.dalvalia.android.collage.render.style;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import ru.dalvalia.android.utils.GraphicsUtils;
import ru.dalvalia.android.utils.PhotoItem;
import ru.dalvalia.java.xml.ElementXML;

/**
 * A fill of the background or of a text: mode 0 colour, 1 vertical gradient of 2-7 colours,
 * 2 tiled pattern, 4 photo stretched over the whole area. The mode values are written to XML.
 */
public class GradientFill
{
    public byte mode;
    public int color;
    public int[] colors;
    public PhotoItem image;

    public GradientFill()
    {
        mode = 0;
        color = Color.WHITE;
        colors = new int[] { Color.YELLOW, Color.WHITE };
        image = new PhotoItem();
    }

    /**
     * A pattern or photo without a bitmap, and an unknown mode, fill with the plain colour.
     */
    public Shader createShader(int w, int h)
    {
        Bitmap bitmap = image.bitmap;
        if (mode == 1)
            return new LinearGradient(0, 0, 0, h, colors, null, Shader.TileMode.REPEAT);
        if (mode == 2 && bitmap != null)
        {
            // One tile is a seventh of the average side, keeping the pattern's aspect.
            int tileWidth = ((w + h) / 2) / 7;
            int tileHeight = Math.round(tileWidth * ((float)bitmap.getHeight() / bitmap.getWidth()));
            return new BitmapShader(Bitmap.createScaledBitmap(bitmap, tileWidth, tileHeight, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        if (mode == 4 && bitmap != null)
        {
            // The photo fills w x h; the part that sticks out is cut off evenly on both sides.
            RectF src = new RectF(0, 0, w, h);
            GraphicsUtils.fillImage(src, src, bitmap.getWidth(), bitmap.getHeight());
            float kx = bitmap.getWidth() / src.width();
            float ky = bitmap.getHeight() / src.height();
            src.left = -src.left * kx;
            src.top = -src.top * ky;
            src.right = src.left + w * kx;
            src.bottom = src.top + h * ky;
            Bitmap crop = Bitmap.createBitmap(bitmap, (int)src.left, (int)src.top, (int)src.width(), (int)src.height());
            return new BitmapShader(Bitmap.createScaledBitmap(crop, w, h, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return new LinearGradient(0, 0, 0, h, color, color, Shader.TileMode.REPEAT);
    }

    public void saveState(ElementXML node)
    {
        if (node != null)
        {
            node.addElement("T").text = Byte.toString(mode);
            node.addElement("C").text = Integer.toString(color);
            node.addElement("GC").text = Integer.toString(colors.length);
            for (int i = 0; i < colors.length; i++)
                node.addElement("G" + i).text = Integer.toString(colors[i]);
            image.saveToXml(node.addElement("Tex"));
        }
    }

    public void loadState(ElementXML node)
    {
        if (node != null)
        {
            mode = Byte.parseByte(node.findElementByName("T").text);
            color = Integer.parseInt(node.findElementByName("C").text);
            colors = new int[Integer.parseInt(node.findElementByName("GC").text)];
            for (int i = 0; i < colors.length; i++)
                colors[i] = Integer.parseInt(node.findElementByName("G" + i).text);
            // A fresh image, so a pattern or photo of the old state does not stay.
            image.recycleBitmap();
            image = new PhotoItem();
            image.loadFromXml(node.findElementByName("Tex"));
        }
    }
}
