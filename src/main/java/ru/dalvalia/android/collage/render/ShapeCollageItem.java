package ru.dalvalia.android.collage.render;

import android.graphics.Typeface;

import ru.dalvalia.android.utils.FontManager;

/**
 * Stamp item (type 4): one glyph of the stamps font (assets/stamps.ttf) in the item's style. The
 * font of the style is not used.
 */
public class ShapeCollageItem extends FrameCollageItem
{
    public ShapeCollageItem(CollagePage page)
    {
        super(page);
        type = 4;
    }

    @Override
    protected Typeface getTypeface()
    {
        return FontManager.getTypeface("stamps");
    }
}
