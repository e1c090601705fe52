package ru.dalvalia.android.collage;

import android.view.View;

/**
 * Only closes an open popup; it never opens one.
 */
class PopupToggleListener implements View.OnClickListener {
    final ActivityEditor editor;
    
    PopupToggleListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onClick(View v) {         
        if (editor.popup.isShowing()) {
            editor.popup.dismiss();
        }
    }
}
