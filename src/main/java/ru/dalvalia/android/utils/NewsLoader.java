/*
 * Downloads the news text, then its picture, on a background thread, and on success publishes both
 * to NewsManager's static fields for hasUnseenNews and createNewsDialog. The constructor and
 * onPreExecute clear those fields first; applyResult then runs on the main thread, records the
 * attempt time and resets NewsManager.loader so startNewsLoad can begin another load.
 */
package ru.dalvalia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loader for download news.
 */
class NewsLoader extends AsyncTask<Void, Integer, Boolean>
{
   /**
    * Held only between the background download and applyResult, which publishes them only when
    * both are non-empty; on failure NewsManager keeps the nulls set before loading.
    */
   private byte[] textBytes;
   private byte[] imageBytes;
   private Context context;

   /** Constructor.
    *
    * @param context - context for write info to preferences
    */
   public NewsLoader(Context context)
   {
      this.context = context;
      // With either field null, hasUnseenNews returns false and createNewsDialog returns null
      // until a new load succeeds.
      NewsManager.textData = null;
      NewsManager.imageData = null;
   }

   @Override
   protected void onPreExecute()
   {
      NewsManager.textData = null;
      NewsManager.imageData = null;
   }

   @Override
   protected Boolean doInBackground(Void... params)
   {
      return downloadNews(params);
   }

   /**
    * Download news (text and image).
    *
    * @param params - not used
    * @return true - ok
    */
   protected Boolean downloadNews(Void... params)
   {
      if( NewsManager.imageUrl != null && NewsManager.textUrl != null )
      {
         textBytes = downloadBytes(NewsManager.textUrl, 512);
         // The picture is fetched only when the text exceeds 4 bytes, the same minimum
         // createNewsDialog requires; a null URL skips both downloads.
         if( textBytes != null && textBytes.length > 4 )
            imageBytes = downloadBytes(NewsManager.imageUrl, 512);
      }

      // For example, 120 text bytes with a zero-length image body gives false.
      return ( ( textBytes != null ) && ( imageBytes != null ) &&
         ( textBytes.length > 0 ) && ( imageBytes.length > 0 ) );
   }

   @Override
   protected void onPostExecute(Boolean result)
   {
      applyResult(result);
   }

   /**
    * Fill results.
    *
    * @param result - download result
    */
   protected void applyResult(Boolean result)
   {
      if( result )
      {
         NewsManager.imageData = imageBytes;
         NewsManager.textData = textBytes;
      }
      imageBytes = null;
      textBytes = null;

      if( context != null )
      {
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
         if( preferences != null )
         {
            SharedPreferences.Editor editor = preferences.edit();
            if( editor != null )
            {
               // Written even after a failed download, so the once-a-day check in startNewsLoad
               // also counts failed attempts.
               editor.putLong("news_lastdate", System.currentTimeMillis());
               editor.commit();
            }
         }
      }

      // loading finished
      NewsManager.loader = null;
   }

   /**
    * Download the bytes from the specified address.
    *
    * @param address - http-address of the file to load
    * @param size - size of the buffer
    * @return array with bytes, or null if error
    */
   public byte[] downloadBytes(String address, int size)
   {
      byte[] result = null;

      try
      {
         URL url = new URL(address);
         // A non-HTTP address fails this cast with ClassCastException, which the catch below turns
         // into a null result.
         HttpURLConnection connection = (HttpURLConnection) url.openConnection();
         if( connection != null )
         {
            connection.setRequestMethod("GET");
            // An unreachable host fails here and an HTTP error status fails at getInputStream;
            // both end with a null result.
            connection.connect();

            // Read input data
            InputStream input = connection.getInputStream();
            if ( input != null )
            {
               ByteArrayOutputStream stream = new ByteArrayOutputStream();
               // With size 0 the first read returns 0, so the loop never runs and the result is an
               // empty array.
               byte[] buffer = new byte[size];

               int bytesLoaded = input.read(buffer);
               while ( bytesLoaded > 0 )
               {
                  // write input to output
                  stream.write(buffer, 0, bytesLoaded);
                  bytesLoaded = input.read(buffer);
               }

               stream.flush();
               result = stream.toByteArray();
               stream.close();
               input.close();
            }
         }
      }
      catch (Throwable e)
      {
         e.printStackTrace();
      }

      return result;
   }
}
