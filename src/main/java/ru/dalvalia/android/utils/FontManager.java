package ru.dalvalia.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Holds the fonts as two parallel static arrays where one index means the same font in both.
 * Indices 0-5 are always the built-in Android fonts and have no file, so fontFiles[0..5] stay
 * null. init() must run before any lookup.
 */
public class FontManager
{
   /**
    * Context for read assets.
    */
   static public Context context;

   /**
    * Contains the name of the font files. First 6 items used for the
    * standard Android fonts and they don't have files.
    */
   static public String[] fontFiles = null;
   /**
    * Contains the name of the fonts.
    */
   static public String[] fontNames = null;


   /**
    * Initialize the manager.
    *
    * @param context - context for read assets
    */
   static public void init(Context context)
   {
      // Reset first so that a failed listing never leaves arrays from an earlier init().
      fontFiles = null;
      fontNames = null;

      FontManager.context = context;

      // Get files with fonts
      AssetManager aManager = context.getAssets();
      if( aManager != null )
      try
      {
         // Several spellings of the folder are tried in turn, and the first non-empty listing
         // wins.
         fontFiles = aManager.list("fonts");
         if( fontFiles == null ) fontFiles = new String[0];

         if( fontFiles.length < 1 )
         {
            fontFiles = aManager.list("/fonts");
            if( fontFiles == null ) fontFiles = new String[0];
         }
         if( fontFiles.length < 1 )
         {
            fontFiles = aManager.list("fonts/");
            if( fontFiles == null ) fontFiles = new String[0];
         }
         if( fontFiles.length < 1 )
         {
            fontFiles = aManager.list("assets/fonts");
            if( fontFiles == null ) fontFiles = new String[0];
         }
         if( fontFiles.length < 1 )
         {
            // This last attempt may return null. The check below and the defaults after the catch
            // block handle it.
            fontFiles = aManager.list("/assets/fonts");
         }

         if( fontFiles != null )
         {
            // One name for every file, at the same index.
            fontNames = new String[fontFiles.length];
            for( int i = 0; i < fontNames.length; i++ )
            {
               fontNames[i] = fontFiles[i].replace('_', ' ');
               // Drops four characters at each end. For example, "001_Open_Sans.ttf" becomes "001
               // Open Sans.ttf" and then "Open Sans".
               if( fontNames[i].length() > 4 )
                  fontNames[i] = fontNames[i].substring(4, fontNames[i].length()-4);
            }
         }
      }
      catch( Throwable e )
      {
         // Any failure drops both lists, but the six standard fonts are still added below.
         ErrorLogger.log(e);
         fontFiles = null;
         fontNames = null;
      }

      if( fontFiles == null ) fontFiles = new String[0];
      if( fontNames == null ) fontNames = new String[0];

      // Insert standard fonts
      String fonts[] = new String[fontFiles.length + 6];
      // Loaded entries are shifted up by 6 so that indices 0-5 are free for the standard fonts.
      System.arraycopy(fontFiles, 0, fonts, 6, fontFiles.length);
      fontFiles = fonts;

      fonts = new String[fontNames.length + 6];
      System.arraycopy(fontNames, 0, fonts, 6, fontNames.length);
      fontNames = fonts;

      // This order must match the switch in getTypeface(int).
      fontNames[0] = "Sans Serif";
      fontNames[1] = "Sans Serif Bold";
      fontNames[2] = "Serif";
      fontNames[3] = "Serif Bold";
      fontNames[4] = "Serif Italic";
      fontNames[5] = "Serif Bold Italic";
   }

   /**
    * Get the font name.
    *
    * @param index - number of the font
    * @return font name or null
    */
   static public String getFontName(int index)
   {
      // The index is checked against fontFiles, not against fontNames.
      if( fontFiles != null && index >= 0 && index < fontFiles.length )
         return fontNames[index];
      else
         return null;
   }

   /**
    * Find font by the name.
    *
    * @param name - font name
    * @return number of the font, 0 if the name is null, -1 if not found
    */
   static public int findFontIndex(String name)
   {
      // A null name gives 0 after init() and -1 before it. Matching ignores case.
      if ( name != null && fontFiles != null && fontNames != null )
      {
         for( int i = 0; i < fontNames.length; i++ )
            if( fontNames[i].equalsIgnoreCase(name) ) return i;
      }
      else if( fontNames != null )
         return 0;

      return -1;
   }

   /**
    * Get font by the number.
    *
    * @param fontIndex - font index
    * @return font or null
    */
   static public Typeface getTypeface(int fontIndex)
   {
      if( fontFiles != null && fontIndex >= 0 && fontIndex < fontFiles.length )
      {
         // Files are read from "fonts/", which must be the folder that init() listed.
         if( fontIndex > 5 )
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[fontIndex]);
         else
         {
            // Index 0 has no case, so it gives null.
            switch( fontIndex )
            {
               case 1: return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
               case 2: return Typeface.create(Typeface.SERIF, Typeface.NORMAL);
               case 3: return Typeface.create(Typeface.SERIF, Typeface.BOLD);
               case 4: return Typeface.create(Typeface.SERIF, Typeface.ITALIC);
               case 5: return Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
               default: return null;
            }
         }
      }
      else if( fontIndex == Integer.MAX_VALUE ) // stamps
         return Typeface.createFromAsset(context.getAssets(), "stamps.ttf");
      else
         return null;
   }

   /**
    * Get font by name.
    *
    * @param fontName - font name
    * @return font or null
    */
   static public Typeface getTypeface (String fontName)
   {
      // Returns null until init() has run.
      if( fontName == null || fontFiles == null || fontNames == null ) return null;

      // "stamps" is checked before the name list and must match case exactly.
      if( "stamps".equals(fontName) ) return getTypeface(Integer.MAX_VALUE);

      for ( int i = 0; i < fontNames.length; i++ )
      {
         if( fontNames[i].equalsIgnoreCase(fontName) ) return getTypeface(i);
      }

      return null;
   }

}
