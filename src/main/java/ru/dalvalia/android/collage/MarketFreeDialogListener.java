/*
 * Opens a fixed store address through StorageUtils.openUrl and then finishes the main activity,
 * whichever dialog button was pressed.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

import ru.dalvalia.android.utils.StorageUtils;

class MarketFreeDialogListener implements DialogInterface.OnClickListener {
    final ActivityMain activity;
    
    MarketFreeDialogListener(ActivityMain activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        StorageUtils.openUrl(activity, "https://market.android.com/details?id=ru.dalvalia.android.collagefree");
        activity.finish();
    }
}
