/*
 * Serves as the shared base for on-screen keyboards: a FrameLayout that builds letter and delete
 * keys and forwards each press to one ResultListener. Subclasses add their own layout and may
 * override the key factories and dispatchKey. By default a letter key sends its current text, and
 * the delete key sends "del", which dispatchKey renames to "delete".
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.commons.R;

public abstract class KeyBoardView extends FrameLayout implements KeyBoardCallbacks {
    protected ResultListener keyDownListener;

    /**
     * This array and digitLabels both hold 14 entries in the same order, for the values 0 through
     * 13.
     */
    protected int[] digitIcons = new int[] { R.drawable.keyboard_0, R.drawable.keyboard_1, R.drawable.keyboard_2,
            R.drawable.keyboard_3, R.drawable.keyboard_4, R.drawable.keyboard_5, R.drawable.keyboard_6,
            R.drawable.keyboard_7, R.drawable.keyboard_8, R.drawable.keyboard_9, R.drawable.keyboard_10,
            R.drawable.keyboard_11, R.drawable.keyboard_12, R.drawable.keyboard_13 };

    protected String[] digitLabels = new String[]{"0","1","2","3","4","5","6","7","8","9","10","11","12","13"};

    protected KeyBoardView(Context context) {
        super(context);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView() {
        return this;
    }

    public void setKeyDownListener(ResultListener listener) {
        this.keyDownListener = listener;
    }

    protected View createKeyView(final char c) {
        final TextView keyView = new TextView(getContext());
        keyView.setText(c + "");
        // Sets the size explicitly in dip, 20, rather than in the default scaled-pixel unit.
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        keyView.setTextColor(Color.parseColor("#4c4c4c"));
        keyView.setBackgroundResource(R.drawable.keyboard_selector);
        keyView.setGravity(Gravity.CENTER);
        keyView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the label at click time rather than using c, so a subclass that rewrites
                // key text changes what is sent.
                dispatchKey(keyView.getText() + "");
            }
        });
        return keyView;
    }

    protected View createDeleteKey() {
        final ImageView imageView = new ImageView(getContext());
        // Tags the view "del", the same string its click sends to dispatchKey.
        imageView.setTag("del");
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_del_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dispatchKey("del");
            }
        });
        return imageView;
    }

    /**
     * Drops the press when no listener is set. Otherwise it renames "del" to "delete" and passes
     * all other text through unchanged; for example, "7" arrives as "7".
     */
    protected void dispatchKey(String text) {
        if (keyDownListener != null) {
            if ("del".equals(text)) {
                text = "delete";
            }
            keyDownListener.onResult(text);
        }
    }

    /**
     * Returns only the field stored by this class's setKeyDownListener.
     */
    public ResultListener getKeyDownListener() {
        return keyDownListener;
    }
}
