/*
 * Aligns the text field to the top and to the left, center or right, depending on which of the
 * three align buttons was clicked, then calls refreshAlignment. A click from any other view
 * changes nothing.
 */
package ru.dalvalia.android.collage;

import android.view.Gravity;
import android.view.View;

class TextGravityListener implements View.OnClickListener {
    final ActivityEditText activity;
    
    TextGravityListener(ActivityEditText activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (v == activity.alignLeftButton) {
            activity.editText.setGravity(Gravity.TOP | Gravity.LEFT);
            activity.refreshAlignment();
        } else if (v == activity.alignCenterButton) {
            activity.editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            activity.refreshAlignment();
        } else if (v == activity.alignRightButton) {
            activity.editText.setGravity(Gravity.TOP | Gravity.RIGHT);
            activity.refreshAlignment();
        }
    }
}
