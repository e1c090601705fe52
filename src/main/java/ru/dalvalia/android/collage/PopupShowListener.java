package ru.dalvalia.android.collage;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ActivityEditor editor;
    
    PopupDismissListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onDismiss() {
        // Runs as the popup shows: the project view stays disabled while it is open.
        editor.projectView.setEnabled(false);
    }
}
