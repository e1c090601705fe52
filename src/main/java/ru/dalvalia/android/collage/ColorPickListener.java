/*
 * Applies a color chosen in the color dialog to the part of the text style named by
 * activity.colorTarget, which is matched by identity against the style screen's buttons, and then
 * refreshes the preview.
 */
package ru.dalvalia.android.collage;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener
{

    final ActivityTextStyle activity;
    ColorPickListener(final ActivityTextStyle activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {}

    @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
        // With no target nothing is applied and the preview is not refreshed.
        if (activity.colorTarget != null) {
            if (activity.colorTarget == activity.shadowColorButton) {
                // Choosing a shadow or border color also sets that part's size (0.08, 0.18 or
                // 0.08), so it is non-zero again after TextStyleClickListener has reset it to 0.
                activity.styleEditor.style.shadowColor = color;
                activity.styleEditor.style.shadowSize = 0.08f;

            } else if (activity.colorTarget == activity.borderColorButton1) {
                activity.styleEditor.style.borderColor1 = color;
                activity.styleEditor.style.borderWidth1 = 0.18f;

            } else if (activity.colorTarget == activity.borderColorButton2) {
                activity.styleEditor.style.borderColor2 = color;
                activity.styleEditor.style.borderWidth2 = 0.08f;

            } else if (activity.colorTarget == activity.bgColorButton1) {
                // Background colors go into fill slots 0 and 1, and no size changes.
                activity.styleEditor.style.fill.colors[0] = color;

            } else if (activity.colorTarget == activity.bgColorButton2) {
                activity.styleEditor.style.fill.colors[1] = color;

            }

            activity.updatePreview();

        }

    }
}
