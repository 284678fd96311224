/*
 * Maps speech scores to result images, result texts, colors and backgrounds, and turns a
 * three-part score string into a short rating phrase. Each method keeps its own thresholds, so a
 * score of 88 selects the exciting image but the good text.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Color;
import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;

public class ScoreUtils {

   /**
    * Fixed at 1, so the multiply and int cast in the two result methods leave the score unchanged.
    */
   private static float scale = 1f;

   /**
    * Bands are 85 and up, 70 to 84, 60 to 69, and everything else, including negative scores.
    */
   public static int getResultDrawable(int score) {
      score = (int) (score * scale);

      if (score >= 85) {
         return R.drawable.homework_voice_result_exciting;
      } else if (score >= 70 && score < 85) {
         return R.drawable.homework_voice_result_good;
      } else if (score >= 60 && score < 70) {
         return R.drawable.homework_voice_result_common;
      }
      return R.drawable.homework_voice_result_error;
   }

   /**
    * Bands are upper-inclusive: above 90, 81 to 90, 56 to 80, then failed; e.g. 90 gives the good
    * text and 91 the excellent one.
    */
   public static String getResultText(int score) {
      score = (int) (score * scale);

      if (score > 90) {
         return BaseApp.getAppContext().getString(R.string.voice_result_excellent);
      } else if (score > 80 && score <= 90) {
         return BaseApp.getAppContext().getString(R.string.voice_result_good);
      } else if (score > 55 && score <= 80) {
         return BaseApp.getAppContext().getString(R.string.voice_result_pass);
      } else {
         return BaseApp.getAppContext().getString(R.string.voice_result_failed);
      }

   }

   /**
    * Expects exactly three comma-separated numbers for accuracy, completeness and fluency; e.g.
    * "85,60,40" rates them excellent, good and low. Any other count, or empty input, returns the
    * all-low default, and since split drops trailing empty parts, "85,60," counts as two. A
    * non-numeric part throws NumberFormatException from getLevelText, which is not caught here.
    */
   public static String getScoreDescription(String concise) {
      String scoreDesc = "准确度较低，完整度较低，流利度较低";
      if (!TextUtils.isEmpty(concise)) {
         String[] scores = concise.split(",");
         if (scores != null && scores.length == 3) {
            StringBuffer scoreBuffer = new StringBuffer();
            scoreBuffer.append("准确度");
            scoreBuffer.append(getLevelText(scores[0]));
            scoreBuffer.append("，");

            scoreBuffer.append("完整度");
            scoreBuffer.append(getLevelText(scores[1]));
            scoreBuffer.append("，");

            scoreBuffer.append("流利度");
            scoreBuffer.append(getLevelText(scores[2]));
            scoreDesc = scoreBuffer.toString();
         }
      }
      return scoreDesc;
   }

   /**
    * Above 79 is excellent, above 56 up to 79 is good, and the rest is low; e.g. 56.5 is good and
    * 56 is low.
    */
   private static String getLevelText(String s) {
      double score = Double.valueOf(s);
      if (score > 79) {
         return "优秀";
      } else if (score > 56 && score <= 79) {
         return "良好";
      }
      return "较低";
   }

   /**
    * Above 80, below 55, and 55 to 80 each get their own color; the below-55 color matches the one
    * TextStyleUtils uses for empty sentences.
    */
   public static int getScoreColor(int score) {
      if (score > 80) {
         return Color.parseColor("#00b0ff");
      } else if (score < 55) {
         return Color.parseColor("#fd5464");
      }
      return Color.parseColor("#262626");
   }

   public static int getNewWordBackground(int score) {
      if (score >= 60) {
         return R.drawable.bg_newword_grey;
      }
      return R.drawable.bg_newword_fail;
   }

   /**
    * Bands here are 70 and up, below 60, and 60 to 69.
    */
   public static int getScoreTextColor(int score) {
      if (score >= 70) {
         return Color.parseColor("#00b0ff");
      } else if (score < 60) {
         return Color.parseColor("#fd5464");
      }
      return Color.parseColor("#262626");
   }
}
