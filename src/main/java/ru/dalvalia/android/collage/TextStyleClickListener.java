package ru.dalvalia.android.collage;

import android.view.View;

/**
 * Reset buttons zero one effect width and redraw, while color buttons open the color dialog for
 * the tapped button.
 */
class TextStyleClickListener implements View.OnClickListener
{
    final ActivityTextStyle style;
    TextStyleClickListener(final ActivityTextStyle style) {
        this.style = style;
    };
    
    @Override
    public void onClick(View v) {

        if (v == style.shadowResetButton) {
            // The color picker puts a default width back in place of this zero.
            style.item.textStyle.shadowWidth = 0;
            style.updatePreview();
        } else if (v == style.outlineResetButton) {
            style.item.textStyle.outlineWidth = 0;
            style.updatePreview();
        } else if (v == style.glowResetButton) {
            style.item.textStyle.glowWidth = 0;
            style.updatePreview();
        } else if (v == style.gradientColorButton1) {
            style.showColorDialog(v);
        } else if (v == style.gradientColorButton2) {
            style.showColorDialog(v);
        } else if (v == style.shadowColorButton) {
            style.showColorDialog(v);
        } else if (v == style.outlineColorButton) {
            style.showColorDialog(v);
        } else if (v == style.glowColorButton) {
            style.showColorDialog(v);
        }
    }
    
};
