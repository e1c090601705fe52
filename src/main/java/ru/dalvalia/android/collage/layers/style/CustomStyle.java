package ru.dalvalia.android.collage.layers.style;

import android.graphics.Color;
import android.graphics.Paint;

import ru.dalvalia.java.xml.ElementXML;

/**
 * Набор настроек для 3D подписей
 */
public class CustomStyle {

    /**
     * Извлекаемое из этого параметра значение цвета
     * используется для отрисовки внутренней обводки
     */
    public Paint mPaintStrokeMin;
    /**
     * Извлекаемое из этого параметра значение цвета
     * используется для отрисовки внешней обводки
     */
    public Paint mPaintStrokeMax;
    /**
     * Извлекаемое из этого параметра значение цвета,
     * тени и прозрачность используеяся для отрисовки тени позади подписи
     */
    public Paint mPaintShadow;

    /**
     * Widths and the shadow size are fractions of the height passed to update, not pixels. For
     * example, 0.16 on a 100 px high glyph gives a 16 px stroke.
     */
    public int mStrokeMinColor = Color.RED;
    public int mStrokeMaxColor = Color.BLACK;

    public float mStrokeMinWidth = 0.16f;
    public float mStrokeMaxWidth = 0.32f;

    public int mShadowColor = Color.BLACK;
    public float mShadowSize = 0.1f;


    /**
     * Rebuilds all three paints on every call. A paint stays null when its size is 0 or less, so
     * callers must check each one for null before drawing.
     */
    public void update(float maxWidth, float maxHeight) {
        // Reset first so that a size set to zero since the last call leaves no stale paint behind.
        mPaintShadow = null;
        mPaintStrokeMin = null;
        mPaintStrokeMax = null;
        // рисование внутренней обводки
        if (mStrokeMinWidth > 0) {
            mPaintStrokeMin = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            mPaintStrokeMin.setColor(mStrokeMinColor);
            mPaintStrokeMin.setStrokeWidth(mStrokeMinWidth * maxHeight); // начальный размер внутренней обводки
            mPaintStrokeMin.setStyle(Paint.Style.STROKE);
            mPaintStrokeMin.setStrokeCap(Paint.Cap.ROUND);
            mPaintStrokeMin.setStrokeJoin(Paint.Join.ROUND);
            mPaintStrokeMin.setTextAlign(Paint.Align.CENTER);
        }
        // рисование внешней обводки
        if (mStrokeMaxWidth > 0) {
            mPaintStrokeMax = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            mPaintStrokeMax.setColor(mStrokeMaxColor);
            mPaintStrokeMax.setStrokeWidth(mStrokeMaxWidth * maxHeight); // начальный размер внешней обводки
            mPaintStrokeMax.setStyle(Paint.Style.STROKE);
            mPaintStrokeMax.setStrokeCap(Paint.Cap.ROUND);
            mPaintStrokeMax.setStrokeJoin(Paint.Join.ROUND);
            mPaintStrokeMax.setTextAlign(Paint.Align.CENTER);
        }

        // рисование тени
        if (mShadowSize > 0) {
            mPaintShadow = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            mPaintShadow.setColor(mShadowColor);
            mPaintShadow.setTextAlign(Paint.Align.CENTER);
            mPaintShadow.setStrokeCap(Paint.Cap.ROUND);
            mPaintShadow.setStrokeJoin(Paint.Join.ROUND);
            // The shadow is stroked as wide as the wider outline so that it spreads behind the
            // whole outline. At height 100 this is max(32, 16) = 32 px.
            mPaintShadow.setStrokeWidth(Math.max(mStrokeMaxWidth * maxHeight, mStrokeMinWidth * maxHeight));
            mPaintShadow.setStyle(Paint.Style.FILL_AND_STROKE);
            // The blur radius scales with the height, for example 0.1 × 100 = 10 px. Zero offsets
            // keep the shadow centred as a halo.
            mPaintShadow.setShadowLayer(mShadowSize * maxHeight, 0, 0, mShadowColor);
        }
    }

    /**
     * Загрузить стиль из xml
     * @param element элемент, содержащий значение настроечных параметров стиля
     */
    public void loadFromXML(ElementXML element) {
        // Keys must match saveToXML. Malformed numbers throw NumberFormatException from the parse
        // calls.
        mShadowSize = Float.parseFloat(element.findElementByName("ShS").text);
        mShadowColor = Integer.parseInt(element.findElementByName("ShC").text);

        mStrokeMinWidth = Float.parseFloat(element.findElementByName("S1W").text);
        mStrokeMinColor = Integer.parseInt(element.findElementByName("S1C").text);
        mStrokeMaxWidth = Float.parseFloat(element.findElementByName("S2W").text);
        mStrokeMaxColor = Integer.parseInt(element.findElementByName("S2C").text);
    }

    /**
     * Сохранить стиль в xml
     * @param element элемент, в который сохраняются настроечные параметры стиля
     */
    public void saveToXML(ElementXML element) {
        // Colours are written as signed decimal ints, so opaque colours come out negative
        // (Color.BLACK is -16777216). parseInt reads them back unchanged.
        element.addElement("ShS").text = Float.toString(mShadowSize);
        element.addElement("ShC").text = Integer.toString(mShadowColor);

        element.addElement("S1W").text = Float.toString(mStrokeMinWidth);
        element.addElement("S1C").text = Integer.toString(mStrokeMinColor);
        element.addElement("S2W").text = Float.toString(mStrokeMaxWidth);
        element.addElement("S2C").text = Integer.toString(mStrokeMaxColor);
    }
}
