/*
 * Blends two ARGB colours channel by channel, moving alpha, red, green and blue from the first
 * colour toward the second by a ratio.
 */
package cn.cyvorio.rc.parent.util;

import android.graphics.Color;

public class ColorInterpolator {

	public static int blendColor(int color1, int color2, float ratio) {  
        // The ratio is clamped to 0..1, so the result stays between the two colours. For example,
        // black to white at 0.5 gives red 0 + 255 × 0.5 = 127.5, which rounds to 128.
        float normalized = 0f > ratio ? 0f : ratio;  
        normalized = normalized > 1f ? 1f : normalized;
       
        int alpha1 = color1 >>> 24;  
        int alpha2 = color2 >>> 24;  
        int fa = alpha2 - alpha1;  
        
        alpha1 = Color.alpha(color1);
        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);
        int red2x = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);
        int fr = red2x - red1;
		int fg = green2 - green1;
		int fb = blue2 - blue1;
		
		int a = Math.round(alpha1 + fa * normalized);
		int r = Math.round(red1 + fr * normalized);
		int g = Math.round(green1 +fg * normalized);
		int b = Math.round(blue1 + fb * normalized);
		
        return Color.argb(a, r, g, b);  
    }
	
}
