/*
 * Finishes the main activity whichever dialog button was pressed, since which is ignored.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ActivityMain activity;
    
    ExitDialogListener(ActivityMain activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
