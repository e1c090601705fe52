/*
 * Snapshots state for the panel of the active edit mode: the move-rotate value in mode 2 and the
 * style popup value in mode 3. Returning true consumes every touch on the attached view.
 */
package ru.dalvalia.android.collage;

import android.view.MotionEvent;
import android.view.View;

/**
 * Routes project touches to the move-rotate (mode 2) or style (mode 3) panel.
 */
class EditorTouchListener implements View.OnTouchListener {
    final ActivityEditor editor;
    
    EditorTouchListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (editor.editMode) {
            case 2:
                editor.moveRotatePanel.saveValue();
                break;
                
            case 3:
                editor.stylePanel.savePopupValue();
                break;
                
            default:
                break;
        }
        return true;
    }
}
