/*
 * Builds a text keyboard of three rows under a thin divider: ten digits, nine punctuation marks,
 * and a bottom row with a switch key, a space bar and a delete key. Taps become strings passed to
 * the ResultListener set through setKeyDownListener, with "del" renamed to "delete" on the way.
 * The switch key instead asks the OnKeyboardChangeListener for keyboard 0. Both constructors call
 * initViews, which builds the rows before adding them, and subclasses can override the protected
 * build methods to change a row.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FontUtils;

public class EnDigitalKeyBoardView extends KeyBoardView {
    private char[] digitKeys = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
    private char[] symbolKeys = new char[]{'(', ')', ':', ';', ',', '.', '?', '!', '"'};
    /**
     * functionLabels[0] labels the switch key and functionLabels[1] labels the space bar.
     */
    private String[] functionLabels = new String[]{"abc", "\u7a7a \u683c"};
    /**
     * Receives every key string; while it is null, taps are dropped.
     */
    private KeyBoardCallbacks.ResultListener keyDownListener2;
    private EnDigitalKeyBoardView.OnKeyboardChangeListener changeListener;
    /**
     * The divider is its first child, which setDividerColor relies on.
     */
    public LinearLayout container;
    private LinearLayout numberRow;
    private LinearLayout symbolRow;
    protected LinearLayout bottomRow;

    public EnDigitalKeyBoardView(Context context) {
        super(context);
        this.initViews();
    }

    public EnDigitalKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    /**
     * Order matters here. The divider is added first so it stays child 0, and buildNumberRows must
     * run before addRowsToContainer because it creates the three rows being added. The container's
     * colour is set directly, since this class's setBackgroundColor is overridden to target the
     * container.
     */
    private void initViews() {
        this.container = new LinearLayout(this.getContext());
        this.container.setOrientation(1);
        this.container.setBackgroundColor(Color.parseColor("#fbfbfb"));
        setPadding(0,0,0, DensityUtils.dpToPx(3.0F));
        View divider = new View(this.getContext());
        divider.setBackgroundColor(Color.parseColor("#e1e5e9"));
        LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1.0F));
        dividerLP.setMargins(0, 0, 0, DensityUtils.dpToPx(3.0F));
        this.container.addView(divider, dividerLP);
        this.buildNumberRows();
        this.addRowsToContainer();
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.addView(this.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    protected void buildNumberRows() {
        this.numberRow = new LinearLayout(this.getContext());
        this.numberRow.setOrientation(0);
        this.numberRow.setPadding(DensityUtils.dpToPx(1.0F),0,DensityUtils.dpToPx(1.0F),0);
        // Ten weight-1 keys fill the weight sum of 10 exactly, so each takes a tenth of the row.
        this.numberRow.setWeightSum(10.0F);
        this.numberRow.setGravity(Gravity.CENTER);

        int i;
        for (i = 0; i < this.digitKeys.length; ++i) {
            View key = this.createKeyView(this.digitKeys[i]);
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, -2);
            keyParams.setMargins(DensityUtils.dpToPx(1.0f),0,DensityUtils.dpToPx(1.0f),0);
            keyParams.weight = 1.0F;
            this.numberRow.addView(key, keyParams);
        }

        this.symbolRow = new LinearLayout(this.getContext());
        this.symbolRow.setPadding(DensityUtils.dpToPx(1.0F),0,DensityUtils.dpToPx(1.0F),0);
        this.symbolRow.setOrientation(0);
        // Nine symbol keys share this sum of 10, so a tenth of the width stays empty, and centre
        // gravity splits it as half a key's width on each side.
        this.symbolRow.setWeightSum(10.0F);
        this.symbolRow.setGravity(Gravity.CENTER);

        for (i = 0; i < this.symbolKeys.length; ++i) {
            View key = this.createKeyView(this.symbolKeys[i]);
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, -2);
            keyParams.setMargins(DensityUtils.dpToPx(1.0f),0,DensityUtils.dpToPx(1.0f),0);
            keyParams.weight = 1.0F;
            this.symbolRow.addView(key, keyParams);
        }

        this.buildBottomRow();
    }

    protected void buildBottomRow() {
        this.bottomRow = new LinearLayout(this.getContext());
        bottomRow.setPadding(DensityUtils.dpToPx(1.0F),0,DensityUtils.dpToPx(1.0F),0);
        // Weights 3 + 14 + 3 make up the sum of 20: the switch and delete keys take 15% each and
        // the space bar takes 70%.
        this.bottomRow.setWeightSum(20.0F);
        this.bottomRow.setOrientation(0);
        this.bottomRow.setGravity(Gravity.CENTER);
        View funcView = this.createTextButton(this.functionLabels[0], new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // changeListener must be set before this key is tapped, because it is called
                // without a null check.
                EnDigitalKeyBoardView.this.changeListener.onKeyboardChanged(0);
            }
        });
        LinearLayout.LayoutParams funcLP = new LinearLayout.LayoutParams(0, -2);
        funcLP.setMargins(DensityUtils.dpToPx(1.0F), 0, DensityUtils.dpToPx(1.0F), 0);
        funcLP.weight = 3.0F;
        this.bottomRow.addView(funcView, funcLP);
        View spaceView = this.createTextButton(this.functionLabels[1], new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EnDigitalKeyBoardView.this.dispatchKey(" ");
            }
        });
        spaceView.setBackgroundResource(R.drawable.keyboard_selector);
        LinearLayout.LayoutParams spaceLP = new LinearLayout.LayoutParams(0, -2);
        spaceLP.setMargins(DensityUtils.dpToPx(2.0F), 0, DensityUtils.dpToPx(2.0F), 0);
        spaceLP.weight = 14.0F;
        this.bottomRow.addView(spaceView, spaceLP);
        // The delete key gets a fixed height of Dimens.unit * 45, while the other bottom keys wrap
        // their text.
        LinearLayout.LayoutParams delLP = new LinearLayout.LayoutParams(0, Dimens.unit * 45);
        delLP.weight = 3.0F;
        delLP.setMargins(DensityUtils.dpToPx(2.0F), 0, DensityUtils.dpToPx(1.0F), 0);
        this.bottomRow.addView(this.createDeleteKey(), delLP);
    }

    protected void addRowsToContainer() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.container.addView(this.numberRow, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DensityUtils.dpToPx(5.0F), 0, 0);
        this.container.addView(this.symbolRow, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DensityUtils.dpToPx(5.0F), 0, 0);
        this.container.addView(this.bottomRow, params);
    }

    /**
     * Overrides the base key builder with a text key; the click sends the button's text at tap
     * time, so changing the text later changes what is dispatched.
     */
    @Override
    protected View createKeyView(char key) {
        final TextView button = new TextView(this.getContext());
        button.setTypeface(FontUtils.getSecondaryFont());
        button.setText("" + key);
        button.setTextSize(20.0F);
        button.setTextColor(Color.parseColor("#728ca3"));
        button.setBackgroundResource(R.drawable.keyboard_en_selector);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EnDigitalKeyBoardView.this.dispatchKey("" + button.getText());
            }
        });
        return button;
    }

    protected View createTextButton(String key, OnClickListener lis) {
        TextView button = new TextView(this.getContext());
        button.getPaint().setFakeBoldText(true);
        button.setText(key);
        button.setTextSize(18.0F);
        button.setTextColor(Color.parseColor("#728ca3"));
        button.setBackgroundResource(R.drawable.keyboard_delete_selector);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(lis);
        return button;
    }

    @Override
    protected View createDeleteKey() {
        ImageView button = new ImageView(this.getContext());
        // Both the tag and the dispatched string are "del", which dispatchKey turns into "delete".
        button.setTag("del");
        button.setBackgroundResource(R.drawable.keyboard_delete_selector);
        button.setImageResource(R.drawable.keyboard_del_selector);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EnDigitalKeyBoardView.this.dispatchKey("del");
            }
        });
        return button;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void dispatchKey(String key) {
        if (this.keyDownListener2 != null) {
            if ("del".equals(key)) {
                key = "delete";
            }

            this.keyDownListener2.onResult(key);
        }

    }

    @Override
    public void setKeyDownListener(KeyBoardCallbacks.ResultListener keyDownListener) {
        this.keyDownListener2 = keyDownListener;
    }

    public void setOnKeyBoardChangeListener(EnDigitalKeyBoardView.OnKeyboardChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Colours the inner container rather than the view itself; the null check covers calls made
     * before initViews has created it.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (this.container != null) {
            this.container.setBackgroundColor(color);
        }

    }

    /**
     * Colours child 0, which initViews makes the divider.
     */
    public void setDividerColor(int color) {
        if (this.container != null && this.container.getChildCount() > 0) {
            View divider = this.container.getChildAt(0);
            divider.setBackgroundColor(color);
        }

    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(int keyboardType);
    }
}
