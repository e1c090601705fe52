package ru.dalvalia.android.collage;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Applies the picked color to whichever button opened the dialog.
 */
class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener
{

    final ActivityTextStyle style;
    ColorPickListener(final ActivityTextStyle style) {
        this.style = style;
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {}

    @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
        // With no target the color is dropped and nothing is redrawn.
        if (style.colorTarget != null) {
            if (style.colorTarget == style.shadowColorButton) {
                style.item.textStyle.shadowColor = color;
                // Picking a shadow, outline or glow color also sets a fixed width, so an effect
                // reset to 0 shows again.
                style.item.textStyle.shadowWidth = 0.08f;

            } else if (style.colorTarget == style.outlineColorButton) {
                style.item.textStyle.outlineColor = color;
                style.item.textStyle.outlineWidth = 0.18f;

            } else if (style.colorTarget == style.glowColorButton) {
                style.item.textStyle.glowColor = color;
                style.item.textStyle.glowWidth = 0.08f;

            } else if (style.colorTarget == style.gradientColorButton1) {
                // Gradient colors change in place and leave every width as it is.
                style.item.textStyle.gradient.colors[0] = color;

            } else if (style.colorTarget == style.gradientColorButton2) {
                style.item.textStyle.gradient.colors[1] = color;

            }

            style.updatePreview();

        }

    }
}
