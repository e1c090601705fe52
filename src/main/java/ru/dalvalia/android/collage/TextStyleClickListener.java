/*
 * Handles the text style screen's buttons. The reset buttons set the shadow size or a border width
 * to 0 and refresh the preview. The color buttons open the color dialog, passing the clicked
 * button, and ColorPickListener applies the chosen color.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class TextStyleClickListener implements View.OnClickListener
{
    final ActivityTextStyle activity;
    TextStyleClickListener(final ActivityTextStyle activity) {
        this.activity = activity;
    };
    
    @Override
    public void onClick(View v) {

        // Views are matched by identity; any other view is ignored.
        if (v == activity.shadowResetButton) {
            activity.styleEditor.style.shadowSize = 0;
            activity.updatePreview();
        } else if (v == activity.borderResetButton1) {
            activity.styleEditor.style.borderWidth1 = 0;
            activity.updatePreview();
        } else if (v == activity.borderResetButton2) {
            activity.styleEditor.style.borderWidth2 = 0;
            activity.updatePreview();
        } else if (v == activity.bgColorButton1) {
            // The clicked button itself is passed on, since ColorPickListener compares colorTarget
            // against these same button fields.
            activity.showColorDialog(v);
        } else if (v == activity.bgColorButton2) {
            activity.showColorDialog(v);
        } else if (v == activity.shadowColorButton) {
            activity.showColorDialog(v);
        } else if (v == activity.borderColorButton1) {
            activity.showColorDialog(v);
        } else if (v == activity.borderColorButton2) {
            activity.showColorDialog(v);
        }
    }
    
};
