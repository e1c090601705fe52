/*
 * When the popup closes, clears the selected state of all four edit buttons, undoing the highlight
 * MenuClickListener sets, and re-enables the project view.
 */
package ru.dalvalia.android.collage;

import android.widget.PopupWindow;

class PopupResetListener implements PopupWindow.OnDismissListener {
    final ActivityEditor editor;
    
    PopupResetListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onDismiss() {
        editor.editButton1.setSelected(false);
        editor.editButton2.setSelected(false);
        editor.editButton3.setSelected(false);
        editor.editButton4.setSelected(false);
        editor.projectView.setEnabled(true);
    }
}
