/*
 * On click, passes its URL to StorageUtils.openUrl and then finishes the activity; NewsManager
 * adds this positive button only when its label and URL are non-empty.
 */
package ru.dalvalia.android.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Listener for positive button.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener
{
   final Activity activity;
   final String url;

   public PositiveClickListener(Activity activity, String url)
   {
      this.activity = activity;
      this.url = url;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      StorageUtils.openUrl(activity, url);
      activity.finish();
   }
};
