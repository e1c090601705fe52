/*
 * Opens a fixed store address, different from the one in MarketFreeDialogListener, through
 * StorageUtils.openUrl, then finishes the main activity whichever button was pressed.
 */
package ru.dalvalia.android.collage;

import android.content.DialogInterface;

import ru.dalvalia.android.utils.StorageUtils;

class RateDialogListener implements DialogInterface.OnClickListener {
    final ActivityMain activity;
    
    RateDialogListener(ActivityMain activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        StorageUtils.openUrl(activity, "https://market.android.com/details?id=ru.dalvalia.android.collage");
        activity.finish();
    }
}
