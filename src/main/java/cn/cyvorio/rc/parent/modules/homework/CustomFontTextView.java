/*
 * A text view that loads the DIN_Condensed_Bold.ttf font from the app's assets and applies it as
 * its typeface. It does this in each of its three constructors.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomFontTextView extends AppCompatTextView {

    private void applyFont(Context context){
        // A null context skips the font, so the view keeps its default typeface. Each construction
        // loads the asset again through Typeface.createFromAsset.
        if (context != null){
            Typeface face;
            face = Typeface.createFromAsset(context.getAssets(), "DIN_Condensed_Bold.ttf");
            setTypeface(face);
        }
    }

    public CustomFontTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }
}
