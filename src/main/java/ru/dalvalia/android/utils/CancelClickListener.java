/*
 * Finishes the given activity when the dialog's cancel button is pressed; NewsManager attaches it
 * as the news dialog's negative button.
 */
package ru.dalvalia.android.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Listener for negative (cancel) button.
 */
final class CancelClickListener implements DialogInterface.OnClickListener
{
   final Activity activity;

   CancelClickListener(Activity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      activity.finish();
   }
};
