/*
 * Closes the editor's popup when it is open; when it is already closed the click does nothing.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {
    final ActivityEditor editor;
    
    PopupCloseListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onClick(View v) {         
        if (editor.popup.isShowing()) {
            editor.popup.dismiss();
        }
    }
}
