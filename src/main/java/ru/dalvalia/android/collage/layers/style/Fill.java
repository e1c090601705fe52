/*
 * Describes how a caption's interior is painted and builds an android Shader from that
 * description. mType picks a solid color, a vertical gradient over mGradientColors, a tiled
 * texture or one stretched picture; the last two read the bitmap held by mTexture. getShader makes
 * a new shader on each call for the given width and height. It falls back to a one-color gradient
 * of mColor when no bitmap is loaded or the type has no case. saveToXML writes the same child tags
 * that loadFromXML reads.
 */
package ru.dalvalia.android.collage.layers.style;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import ru.dalvalia.android.utils.BitmapLoader;
import ru.dalvalia.android.utils.GraphicsUtils;
import ru.dalvalia.java.xml.ElementXML;

/**
 * Тип заливки подписи
 */
public class Fill {
    /**
     * Plain fill with mColor, and the type the constructor sets.
     */
    public static final byte FILL_TYPE_COLOR = 0;
    /**
     * Вертикальный градиент между двумя цветами
     */
    public static final byte FILL_TYPE_GRADIENT = 1;
    /**
     * Заливка повторящимся изображением
     */
    public static final byte FILL_TYPE_TEXTURE = 2;
    /**
     * Заливка изображением, полностью покрывающим подпись
     */
    public static final byte FILL_TYPE_PICTURE = 4;

    /**
     * Selects the branch in getShader. FILL_TYPE_COLOR has no case of its own and reaches the
     * default branch, like any value that is not one of the constants.
     */
    public byte mType;
    public int mColor;//FILL_TYPE_COLOR
    public int[] mGradientColors;//FILL_TYPE_GRADIENT
    public BitmapLoader mTexture;//FILL_TYPE_TEXTURE


    public Fill() {
        mType = FILL_TYPE_COLOR;
        mColor = Color.WHITE;

        mGradientColors = new int[2];
        mGradientColors[0] = Color.YELLOW;
        mGradientColors[1] = Color.WHITE;

        mTexture = new BitmapLoader();
    }

    /**
     * Получить объект Shader для рисования фона подписи
     */
    public Shader getShader(int maxWidth, int maxHeight) {
        Shader result = null;
        switch (mType) {
            case FILL_TYPE_GRADIENT: // градиент
                // Null positions spread the colors evenly from y 0 to maxHeight, and REPEAT starts
                // the same gradient again below maxHeight.
                result = new LinearGradient(0, 0, 0, maxHeight, mGradientColors, null, Shader.TileMode.REPEAT);
                break;
            case FILL_TYPE_TEXTURE: // текстура
                if (mTexture != null && mTexture.mBitmap != null) {
                    //default scale
                    int texWidth = ((maxWidth + maxHeight) / 2) / 7;
                    // Tile width is one seventh of the mean of the two sides, using integer
                    // division, and the height keeps the bitmap's aspect ratio. For a 300 by 100
                    // area and a 200 by 100 bitmap, (400 / 2) / 7 = 28 and 28 * 0.5 = 14.
                    int texHeight = Math.round((texWidth * ((float)mTexture.mBitmap.getHeight() / (float)mTexture.mBitmap.getWidth())));
                    result = new BitmapShader(Bitmap.createScaledBitmap(mTexture.mBitmap, texWidth, texHeight, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                } else {
                    // Equal end colors make this a solid mColor fill, used whenever no bitmap is
                    // loaded.
                    result = new LinearGradient(0, 0, 0, maxHeight, mColor, mColor, Shader.TileMode.REPEAT);
                }
                break;
            case FILL_TYPE_PICTURE: // изображение
                if (mTexture != null && mTexture.mBitmap != null) {
                    //good strech
                    RectF src = new RectF(0, 0, maxWidth, maxHeight);
                    // src is passed as both arguments and then read back, so the lines below work
                    // from whatever bounds fillImage leaves in it.
                    GraphicsUtils.fillImage(src, src, mTexture.mBitmap.getWidth(), mTexture.mBitmap.getHeight());
                    // kx and ky turn one unit of src into bitmap pixels. The negated left and top,
                    // scaled by them, become the crop origin, and maxWidth and maxHeight, scaled
                    // by them, become the crop size.
                    float kx = mTexture.mBitmap.getWidth() / src.width();
                    float ky = mTexture.mBitmap.getHeight() / src.height();
                    src.left = -src.left * kx;
                    src.top = -src.top * ky;
                    src.right = src.left + maxWidth * kx;
                    src.bottom = src.top + maxHeight * ky;
                    Bitmap bitmap = Bitmap.createBitmap(mTexture.mBitmap, (int)src.left, (int)src.top, (int)src.width(), (int)src.height());
                    // The crop is rescaled to exactly maxWidth by maxHeight, so one copy covers
                    // the whole area.
                    result = new BitmapShader(Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                } else {
                    result = new LinearGradient(0, 0, 0, maxHeight, mColor, mColor, Shader.TileMode.REPEAT);
                }
                break;
            default:
                result = new LinearGradient(0, 0, 0, maxHeight, mColor, mColor, Shader.TileMode.REPEAT);
        }
        return result;
    }


    /**
     * Загрузить стиль из xml
     * @param element элемент, содержащий значение настроечных параметров стиля
     */
    public void loadFromXML(ElementXML element) {
        // A null element leaves every field unchanged.
        if (element != null) {
            mType = Byte.parseByte(element.findElementByName("T").text);
            mColor = Integer.parseInt(element.findElementByName("C").text);

            // GC gives the array length, and tags G0 to G(count - 1) give the colors, in the order
            // saveToXML writes them.
            int count = Integer.parseInt(element.findElementByName("GC").text);
            mGradientColors = new int[count];
            for (int i = 0; i < count; ++i) {
                mGradientColors[i] = Integer.parseInt(element.findElementByName("G" + i).text);
            }

            // The same texture object is reused, and clear runs before the Tex child is loaded
            // into it.
            mTexture.clear();
            mTexture.loadFromXML(element.findElementByName("Tex"));
        }
    }

    /**
     * Сохранить стиль в xml
     * @param element элемент, в который сохраняются настроечные параметры стиля
     */
    public void saveToXML(ElementXML element) {
        if (element != null) {
            element.addElement("T").text = Byte.toString(mType);
            element.addElement("C").text = Integer.toString(mColor);
            element.addElement("GC").text = Integer.toString(mGradientColors.length);
            for (int i = 0; i < mGradientColors.length; ++i) {
                element.addElement("G" + i).text = Integer.toString(mGradientColors[i]);
            }

            mTexture.saveToXML(element.addElement("Tex"));
        }
    }
}
