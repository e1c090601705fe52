package ru.dalvalia.android.collage;

import android.view.Gravity;
import android.view.View;

/**
 * Alignment buttons for the text editor. TOP is kept in every case so only the horizontal gravity
 * changes.
 */
class TextGravityListener implements View.OnClickListener {
    final ActivityEditText editText;
    
    TextGravityListener(ActivityEditText editText) {
        this.editText = editText;
    }
    
    @Override
    public void onClick(View v) {
        if (v == editText.alignLeftButton) {
            editText.editText.setGravity(Gravity.TOP | Gravity.LEFT);
            // Called after setGravity so it reflects the new value. Clicks from other views do
            // nothing.
            editText.refreshAlignment();
        } else if (v == editText.alignCenterButton) {
            editText.editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            editText.refreshAlignment();
        } else if (v == editText.alignRightButton) {
            editText.editText.setGravity(Gravity.TOP | Gravity.RIGHT);
            editText.refreshAlignment();
        }
    }
}
