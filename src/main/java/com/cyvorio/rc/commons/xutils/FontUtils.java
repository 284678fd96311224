/*
 * Caches two typefaces loaded from app assets in static fields, so each font file is read at most
 * once per successful load; the primary font loads only through loadPrimaryFont, the secondary one
 * on demand.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Typeface;

import com.solsabex.framework.utils.BaseApp;

public class FontUtils {

   public static Typeface primaryFont;
   public static Typeface secondaryFont;

   public static void loadPrimaryFont() {
      try {
         if (primaryFont == null) {
            primaryFont = Typeface.createFromAsset(BaseApp.getAppContext().getAssets(), "font/fzktjt.ttf");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns null until loadPrimaryFont has succeeded; it never loads the font itself.
    */
   public static Typeface getPrimaryFont() {
      return primaryFont;
   }

   /**
    * If loading fails, the stack trace is printed, null is returned, and the next call tries
    * again.
    */
   public static Typeface getSecondaryFont(){
      if(null != secondaryFont){
         return secondaryFont;
      }else{
         try {
            secondaryFont = Typeface.createFromAsset(BaseApp.getAppContext().getAssets(), "font/FZCY.TTF");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return secondaryFont;
   }

}
