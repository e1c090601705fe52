package ru.dalvalia.android.collage.layers.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ru.dalvalia.java.xml.ElementXML;

/**
 * Text drawn with a Fill shader, with an optional shadow and two outlines from CustomStyle layered
 * beneath it.
 */
public class TextStyle extends CustomStyle {
    /**
     * Извлекаемые из этого параметра значения используются для отрисовки надписи
     */
    public Paint mTextPaint;
    public Fill mFill;

    /**
     * The baseline lift computed by the last getTextBounds and used by drawText, so drawText must
     * come after getTextBounds.
     */
    private int offsetY;

    public TextStyle() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mFill = new Fill();
    }

    public void updateBackground(int textWidth, int textHeight) {
        mTextPaint.setShader(mFill.getShader(textWidth, textHeight));
    }

    /**
     * Shrinks the font until the bounds, including outline and shadow padding, fit within textSize
     * in height and 1,500,000 px in area. outputRect ends as (0, 0, 0, 0) for null or empty text,
     * or when textSize is 0 or less.
     */
    public void getTextBounds(String text, float textSize, Rect outputRect) {
        outputRect.set(0, 0, 0, 0);
        if (text == null)
            return;
        if (text.length() <= 0)
            return;

        if (textSize <= 0)
            return;

        // Делаем фон по размеру с запасом
        updateBackground((int)textSize, (int)textSize);

        // Начальное значение размера букв
        float fontSize = textSize;
        do  {
            // The first pass sees an empty rect. Later oversized passes drop an extra 5% of the
            // padded height, for example 100 for a height of 2000.
            if (outputRect.width() * outputRect.height() > 1500000 /* Ограничение размера текстуры битмапа в 1,5мят */) {
                fontSize -= (outputRect.height() * 0.05);
            }

            mTextPaint.setTextSize(fontSize);
            mTextPaint.getTextBounds(text, 0, text.length(), outputRect);
            // Outline and shadow sizes scale with the measured glyph height, not the font size.
            update(outputRect.width(), outputRect.height());

            // Так как краски уже подсчитаны с использованием размера текста
            //  надо обновить его и для них
            if (mPaintShadow != null)
                mPaintShadow.setTextSize(fontSize);
            if (mPaintStrokeMin != null)
                mPaintStrokeMin.setTextSize(fontSize);
            if (mPaintStrokeMax != null)
                mPaintStrokeMax.setTextSize(fontSize);

            int padding = 0;
            if (mPaintShadow != null)
                padding = (int)((mShadowSize + mStrokeMaxWidth) * outputRect.height());
            if (mPaintStrokeMin != null)
                padding = Math.max(padding, (int)(mStrokeMinWidth * outputRect.height()));
            if (mPaintStrokeMax != null)
                padding = Math.max(padding, (int)(mStrokeMaxWidth * outputRect.height()));
            offsetY = padding;
            // A negative inset grows the rect by padding on every side.
            outputRect.inset(-padding, -padding);
            // Если надо, надо уменьшить размер текста
            fontSize -= 1;
        } while (!(outputRect.height() <= textSize && outputRect.width() * outputRect.height() <= 1500000));
    }

    /**
     * Layers are drawn back to front: shadow, outer outline, inner outline, then fill. x is the
     * centre because the paints use Align.CENTER. Only the size of textRect is used, not its
     * origin.
     */
    public void drawText(Canvas canvas, String text, Rect textRect) {
        // тень
        if (mPaintShadow != null) {
            canvas.drawText(text, textRect.width() / 2, textRect.height() - offsetY, mPaintShadow);
        }

        // внешний контур
        if (mPaintStrokeMax != null) {
            canvas.drawText(text, textRect.width() / 2, textRect.height() - offsetY, mPaintStrokeMax);
        }

        // внутренний контур
        if (mPaintStrokeMin != null) {
            canvas.drawText(text, textRect.width() / 2, textRect.height() - offsetY, mPaintStrokeMin);
        }

        // Внутренняя заливка
        canvas.drawText(text, textRect.width() / 2, textRect.height() - offsetY, mTextPaint);
    }

    /**
     * Загрузить стиль из xml
     * @param element элемент, содержащий значение настроечных параметров стиля
     */
    @Override
    public void loadFromXML(ElementXML element) {
        if (element != null) {
            // Style keys sit directly in element, while the fill is stored in the child "Fill".
            super.loadFromXML(element);

            mFill.loadFromXML(element.findElementByName("Fill"));
        }
    }

    /**
     * Сохранить стиль в xml
     * @param element элемент, в который сохраняются настроечные параметры стиля
     */
    @Override
    public void saveToXML(ElementXML element) {
        if (element != null) {
            super.saveToXML(element);

            mFill.saveToXML(element.addElement("Fill"));
        }
    }
}
