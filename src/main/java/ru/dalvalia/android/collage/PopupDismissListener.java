package ru.dalvalia.android.collage;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ActivityEditor editor;
    
    PopupDismissListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onDismiss() {
        // Leaves the project view disabled after the popup closes.
        editor.projectView.setEnabled(false);
    }
}
