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
                style.styleEditor.style.shadowColor = color;
                // Picking a shadow, outline or glow color also sets a fixed width, so an effect
                // reset to 0 shows again.
                style.styleEditor.style.shadowSize = 0.08f;

            } else if (style.colorTarget == style.borderColorButton1) {
                style.styleEditor.style.borderColor1 = color;
                style.styleEditor.style.borderWidth1 = 0.18f;

            } else if (style.colorTarget == style.borderColorButton2) {
                style.styleEditor.style.borderColor2 = color;
                style.styleEditor.style.borderWidth2 = 0.08f;

            } else if (style.colorTarget == style.bgColorButton1) {
                // Gradient colors change in place and leave every width as it is.
                style.styleEditor.style.fill.colors[0] = color;

            } else if (style.colorTarget == style.bgColorButton2) {
                style.styleEditor.style.fill.colors[1] = color;

            }

            style.updatePreview();

        }

    }
}
