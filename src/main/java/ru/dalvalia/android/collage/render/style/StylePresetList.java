/*
 * Builds the built-in presets once from two parallel tables, row i of COLORS and of WIDTHS giving
 * preset i, and renders previews of them on a throwaway sample item. get hands out the shared
 * instances, so changing a returned preset changes it for every later caller. Copying a preset
 * into an item's style goes through StylePreset.setPreset.
 */
package ru.dalvalia.android.collage.render.style;

import android.content.Context;
import android.graphics.Bitmap;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.FrameCollageItem;
import ru.dalvalia.android.collage.render.ShapeCollageItem;

/**
 * The built-in presets of the style panel. get(i) gives the same instance every time.
 */
public class StylePresetList
{
    // fill top, fill bottom, stroke 1, stroke 2, shadow
    private static final int[][] COLORS = {
        { 0xFFFFFF00, 0xFFFFFFFF, 0xFFFF0000, 0xFF000000, 0xFF000000 },
        { 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000, 0xFF000000, 0xFF000000 },
        { 0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFF000000 },
        { 0xFFFF6666, 0xFFCC0000, 0xFFFFFFFF, 0xFF660000, 0xFF000000 },
        { 0xFF99CCFF, 0xFF0033CC, 0xFFFFFFFF, 0xFF001133, 0xFF000000 },
        { 0xFFCCFF99, 0xFF339900, 0xFF003300, 0xFFFFFFFF, 0xFF000000 },
        { 0xFFFFCC66, 0xFFFF6600, 0xFF663300, 0xFFFFFF99, 0xFF000000 },
        { 0xFFFFFFFF, 0xFFCC99FF, 0xFF660099, 0xFFFFFFFF, 0xFF660099 },
    };
    // stroke 1, stroke 2, shadow
    private static final float[][] WIDTHS = {
        { 0.16f, 0.16f, 0.1f },
        { 0.12f, 0, 0.08f },
        { 0.12f, 0, 0 },
        { 0.1f, 0.1f, 0.08f },
        { 0.1f, 0.1f, 0.08f },
        { 0.12f, 0.08f, 0 },
        { 0.08f, 0.12f, 0.1f },
        { 0.1f, 0.1f, 0.12f },
    };
    private Context context;
    private StylePreset[] presets;

    public StylePresetList(Context context)
    {
        this.context = context;
        // The count comes from COLORS, so WIDTHS needs at least as many rows.
        presets = new StylePreset[COLORS.length];
        for (int i = 0; i < presets.length; i++)
        {
            presets[i] = new StylePreset();
            // Each preset keeps the gradient mode set by the StylePreset constructor; only its top
            // and bottom colours come from the table.
            presets[i].fill.colors = new int[] { COLORS[i][0], COLORS[i][1] };
            presets[i].borderColor1 = COLORS[i][2];
            presets[i].borderColor2 = COLORS[i][3];
            presets[i].shadowColor = COLORS[i][4];
            presets[i].borderWidth1 = WIDTHS[i][0];
            presets[i].borderWidth2 = WIDTHS[i][1];
            presets[i].shadowSize = WIDTHS[i][2];
        }
    }

    public int size()
    {
        return presets.length;
    }

    public StylePreset get(int index)
    {
        // There is no bounds check: index must lie in 0 to size() - 1.
        return presets[index];
    }

    /**
     * A new bitmap of the preset on the first line of the given text or stamp item; other items
     * show a sample word.
     */
    public Bitmap thumbnail(int index, CollageItem item)
    {
        // An item of type 4 gets a ShapeCollageItem sample. Any other item, and null, gets a
        // FrameCollageItem.
        FrameCollageItem sample = item != null && item.type == 4 ? new ShapeCollageItem(null) : new FrameCollageItem(null);
        // The item's first line is used only when it is a FrameCollageItem with at least one line;
        // otherwise the sample shows the label string.
        if (item instanceof FrameCollageItem && ((FrameCollageItem)item).lines != null && ((FrameCollageItem)item).lines.length > 0)
            sample.setText(((FrameCollageItem)item).lines[0]);
        else
            sample.setText(context.getString(R.string.label_style_edit));
        // setPreset copies, so drawing the preview never changes the shared preset.
        sample.style.setPreset(presets[index]);
        return sample.createPreview();
    }
}
