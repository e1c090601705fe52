package ru.dalvalia.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Manager for news: download and show dialog.
 */
public class NewsManager
{

   /**
    * These fields are shared with NewsLoader. It fills them when a download finishes, and this
    * class reads and clears them.
    */
   static String textUrl;
   static String imageUrl;

   static byte[] textData;
   static byte[] imageData;
   static NewsLoader loader;

   /**
    * Create news dialog with image and buttons leading to the specified URL-address.
    *
    * @param activity - parent activity
    * @return dialog
    */
   public static Dialog createNewsDialog(Activity activity)
   {
      String lines[];

      // The dialog needs both the text and the image. NewsLoader sets them only after both
      // downloads succeed.
      if( activity == null || textData == null || imageData == null ) return null;

      if( textData.length <= 4 ) return null;

      try
      {
         // Decode text of the news (skip the first 3 bytes)
         String text = new String(textData, 3, textData.length-3, "utf-8");
         // The text is cleared once decoded, so one download builds at most one dialog, and
         // hasUnseenNews() returns false after that.
         textData = null;
         if( text != null && text.length() > 4 )
            lines = text.split("\r\n");
         else
            return null;

         // The text needs seven CRLF-separated lines: ID, title, message, positive label, neutral
         // label, positive URL and neutral URL. Fewer lines give null.
         if( lines == null || lines.length <= 6 ) return null;

         AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
         dialog.setTitle(lines[1].trim());

         try
         {
            // Save news ID in preferences (don't show again)
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if( preferences != null )
            {
               SharedPreferences.Editor editor = preferences.edit();
               if( editor != null )
               {
                  editor.putInt("news_lastid", Integer.parseInt(lines[0]));
                  editor.commit();
               }
            }
         }
         catch( Throwable e )
         {
            ErrorLogger.log( e );
         }

         // Set view instead of message
         View view = activity.getLayoutInflater().inflate(LayoutIds.news_layout, null);
         TextView textView = (TextView)view.findViewById(ViewIds.textNews);
         textView.setText(lines[2].trim());
         try
         {
            ImageView imageView = (ImageView)view.findViewById(ViewIds.imageNews);
            Bitmap bitmap =  BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            imageView.setImageBitmap(bitmap);
            // The image is cleared only when no exception was thrown above.
            imageData = null;
         }
         catch (Throwable e )
         {
            ErrorLogger.log( e );
         }

         final String btnYes = lines[3].trim();
         final String btnNeutral = lines[4].trim();
         final String urlYes = lines[5].trim();
         final String urlNeutral = lines[6].trim();

         // A link button appears only when both its label and its URL are non-empty.
         if( btnYes.length() > 0 && urlYes.length() > 0 )
            dialog.setPositiveButton(btnYes, new PositiveClickListener(activity, urlYes));

         if( btnNeutral.length() > 0 && urlNeutral.length() > 0 )
            dialog.setNeutralButton(btnNeutral, new NeutralClickListener(activity, urlNeutral));

         // The Cancel button is always added.
         dialog.setNegativeButton(android.R.string.cancel, new CancelClickListener(activity));

         dialog.setView(view);
         return dialog.create();
      }
      catch ( Throwable e )
      {
         ErrorLogger.log( e );
      }

      return null;
   }

   /**
    * Check whether there new, not shown, news.
    *
    * @param context - current context
    * @return true - there are unseen news
    */
   public static boolean hasUnseenNews(Context context)
   {
      // 0 means no usable news ID. It is also the default stored value, meaning nothing has been
      // seen yet.
      int id = 0;

      if( textData != null && imageData != null )
         try
         {
            // Check id of the news
            String text = new String(textData, 3, textData.length - 3, "utf-8");
            if ( text != null && text.length() > 4 && text.indexOf("\r\n") != -1 )
               id = Integer.parseInt(text.substring(0, text.indexOf("\r\n")));

            if( id != 0 )
            {
               SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
               if( preferences != null )
               {
                  int lastId = preferences.getInt("news_lastid", 0);
                  // News counts as unseen whenever the saved ID differs from the downloaded one.
                  if( lastId == 0 || lastId != id ) return true;
               }
            }
         }
         catch( Throwable e )
         {
            ErrorLogger.log( e );
         }

      return false;
   }

   /**
    * Start loading news.
    *
    * @param context - current context
    * @param textUrl - url-address of the news file to load
    * @param imageUrl - url-address of the picture file to load
    */
   public static void startNewsLoad(Context context, String textUrl, String imageUrl)
   {
      // Only one loader runs at a time. NewsLoader.applyResult() sets loader back to null.
      if( context == null || loader != null )
         return;

      // The URLs are stored even when the daily limit below skips the download.
      NewsManager.textUrl = textUrl;
      NewsManager.imageUrl = imageUrl;

      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      if( preferences != null )
      {
         long date = preferences.getLong("news_lastdate", 0);
         // load not more often than once a day
         if( (date == 0) || (Math.abs(System.currentTimeMillis() - (date)) > DateUtils.DAY_IN_MILLIS) )
         {
            loader = new NewsLoader(context);
            loader.execute();
         }
      }
   }
}
