/*
 * Opens the edit menus from a canvas click by replaying editButtonClickListener. An open popup is
 * dismissed instead. With no selection editButton3 is replayed, and with a non-empty item
 * editButton2; an empty item does nothing.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class CanvasDoubleClickListener implements View.OnClickListener {
    final ActivityEditor editor;
    
    CanvasDoubleClickListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onClick(View v) {
        if (editor.popup.isShowing()) {            
            editor.popup.dismiss();
        } else {
            editor.currentItem = editor.projectView.project.getSelectedItem();
            if (editor.currentItem == null) {
                editor.editButtonClickListener.onClick(editor.editButton3);
            } else if (!editor.currentItem.isEmpty()) {
                editor.editButtonClickListener.onClick(editor.editButton2);
            }
        }
    }
}
