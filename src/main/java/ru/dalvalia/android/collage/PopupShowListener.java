package ru.dalvalia.android.collage;

import android.widget.PopupWindow;

class PopupShowListener implements PopupWindow.OnDismissListener {
    final ActivityEditor editor;
    
    PopupShowListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onDismiss() {
        // Runs as the popup shows: the project view stays disabled while it is open.
        editor.projectView.setEnabled(false);
    }
}
