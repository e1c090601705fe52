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
            style.styleEditor.style.shadowSize = 0;
            style.updatePreview();
        } else if (v == style.borderResetButton1) {
            style.styleEditor.style.borderWidth1 = 0;
            style.updatePreview();
        } else if (v == style.borderResetButton2) {
            style.styleEditor.style.borderWidth2 = 0;
            style.updatePreview();
        } else if (v == style.bgColorButton1) {
            style.showColorDialog(v);
        } else if (v == style.bgColorButton2) {
            style.showColorDialog(v);
        } else if (v == style.shadowColorButton) {
            style.showColorDialog(v);
        } else if (v == style.borderColorButton1) {
            style.showColorDialog(v);
        } else if (v == style.borderColorButton2) {
            style.showColorDialog(v);
        }
    }
    
};
