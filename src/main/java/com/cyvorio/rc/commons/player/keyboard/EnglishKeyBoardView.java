/*
 * Builds a three-row lowercase QWERTY keyboard as a FrameLayout and reports each key press as a
 * string to one result listener. initLayout runs from the constructor. It builds two rows of
 * letter keys and a third row framed by a shift key and a delete key, then stacks the rows in a
 * vertical container. Letter keys send their current label, so the shift key changes what later
 * presses send: it flips upperCase and rewrites every letter label. Delete sends "del", which
 * dispatchKey turns into "delete" before calling the listener stored by setKeyDownListener.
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

public class EnglishKeyBoardView extends KeyBoardView {

    private LinearLayout container;

    private LinearLayout firstRow;

    private LinearLayout secondRow;

    private LinearLayout thirdRow;


    /**
     * Ten keys at weight 1 each exactly fill this row's weight sum of 10.
     */
    private char[] firstRowKeys = new char[]{'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o' ,'p'};

    /**
     * Nine keys give a total weight of 9 against the row's sum of 10. A tenth of the row stays
     * empty, and the CENTER gravity splits it between both ends.
     */
    private char[] secondRowKeys = new char[]{'a', 's', 'd', 'f', 'g', 'h' ,'j', 'k', 'l'};

    /**
     * With the shift key before these eight and the delete key after them, the third row again
     * totals a weight of 10.
     */
    private char[] thirdRowKeys = new char[]{'z', 'x', 'c', 'v', 'b', 'n', 'm', '-'};

    /**
     * Starts false, so labels begin lowercase. Each shift press flips it, and the shift key's
     * selected state follows it.
     */
    private boolean upperCase;

    /**
     * Holds the listener given to this class's setKeyDownListener. dispatchKey reads only this
     * field, and while it is null every press is dropped.
     */
    private KeyBoardCallbacks.ResultListener keyDownListener3;

    public EnglishKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // Pads the whole view by 3.5dp on each side, outside the container.
        setPadding(DensityUtils.dip2px(3.5f),DensityUtils.dip2px(3.5f),DensityUtils.dip2px(3.5f),DensityUtils.dip2px(3.5f));

        firstRow = new LinearLayout(getContext());
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        firstRow.setWeightSum(10.0f);
        firstRow.setGravity(Gravity.CENTER);
        for(int i = 0;i < firstRowKeys.length;i++) {
            View keyView = createKeyView(firstRowKeys[i]);
            // Width 0 with weight 1 lets the row divide its width by weight, so each key gets an
            // equal share whatever its text.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Outer edges get no margin: the first key has only a right margin and the last only a
            // left one. The row lines up with the view's padding, while inner gaps stay 7dp, 3.5dp
            // from each neighbor.
            if (i == 0) {
                lp.setMargins(0, 0, DensityUtils.dip2px(3.5f), 0);
            } else if (i == firstRowKeys.length - 1) {
                lp.setMargins(DensityUtils.dip2px(3.5f), 0, 0, 0);
            } else {
                lp.setMargins(DensityUtils.dip2px(3.5f), 0, DensityUtils.dip2px(3.5f), 0);
            }
            lp.weight = 1.0f;
            firstRow.addView(keyView,lp);
        }

        secondRow = new LinearLayout(getContext());
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.setWeightSum(10.0f);
        secondRow.setGravity(Gravity.CENTER);
        for(int i = 0;i < secondRowKeys.length;i++) {
            View keyView = createKeyView(secondRowKeys[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtils.dip2px(3.5f),0,DensityUtils.dip2px(3.5f),0);
            lp.weight = 1.0f;
            secondRow.addView(keyView,lp);
        }

        thirdRow = new LinearLayout(getContext());
        thirdRow.setWeightSum(10.0f);
        thirdRow.setOrientation(LinearLayout.HORIZONTAL);
        thirdRow.setGravity(Gravity.CENTER);

        // Shift and delete use a fixed height of 45 times Dimens.DENSITY instead of wrapping their
        // image, while letter keys wrap their text.
        LinearLayout.LayoutParams keyLP1 = new LinearLayout.LayoutParams(0, Dimens.DENSITY * 45);
        keyLP1.weight = 1.0f;
        keyLP1.setMargins(DensityUtils.dip2px(3.5f), 0, DensityUtils.dip2px(3.5f), 0);
        thirdRow.addView(createShiftKey(), keyLP1);

        for (int i = 0; i < thirdRowKeys.length; i++) {
            View keyView = createKeyView(thirdRowKeys[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtils.dip2px(3.5f), 0, DensityUtils.dip2px(3.5f), 0);
            lp.weight = 1.0f;
            thirdRow.addView(keyView,lp);
        }

        LinearLayout.LayoutParams keyLP2 = new LinearLayout.LayoutParams(0, Dimens.DENSITY * 45);
        keyLP2.weight = 1.0f;
        keyLP2.setMargins(DensityUtils.dip2px(3.5f), 0, DensityUtils.dip2px(3.5f), 0);
        thirdRow.addView(createDeleteKey(), keyLP2);

        // The container holds the rows in order first, second, third, and the later two get a 5dp
        // top gap.
        LinearLayout.LayoutParams firstRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(firstRow,firstRowLp);

        LinearLayout.LayoutParams secondRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        secondRowLp.setMargins(0,DensityUtils.dip2px(5.0f),0,0);
        container.addView(secondRow,secondRowLp);

        LinearLayout.LayoutParams thirdRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        thirdRowLp.setMargins(0,DensityUtils.dip2px(5.0f),0,0);
        container.addView(thirdRow,thirdRowLp);

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(container,new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected View createKeyView(final char c) {
        final TextView keyView = new TextView(getContext());
        // The label starts as the char from the row array. The click handler reads the text back
        // rather than using c, so it sends whatever case updateKeyCase last set.
        keyView.setText(c + "");
        // With no unit given, Android reads 17 as scaled pixels.
        keyView.setTextSize(17);
        keyView.setTextColor(Color.parseColor("#333333"));
        keyView.setBackgroundResource(R.drawable.keyboard_selector);
        keyView.setGravity(Gravity.CENTER);
        keyView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Example: after one shift press the 'q' key shows "Q", so "Q" is sent.
                dispatchKey(keyView.getText() + "");
            }
        });
        return keyView;
    }

    private void updateKeyCase(TextView view) {
        // Only the first character is read, since each letter key holds a single char. '-' has no
        // case and stays as it is.
        char c = view.getText().charAt(0);
        view.setText((upperCase ? Character.toUpperCase(c) : Character.toLowerCase(c)) + "");
    }

    private View createShiftKey() {
        final ImageView keyView = new ImageView(getContext());
        // Matches the selected state to upperCase when the key is built, so its selector image
        // shows the current mode.
        keyView.setSelected(upperCase);
        keyView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        keyView.setImageResource(R.drawable.keyboard_uppercase_selector);
        keyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        keyView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag flips before labels are rewritten, so updateKeyCase reads the new
                // state. The first two rows hold only letter TextViews, while the third mixes in
                // the shift and delete ImageViews, hence the instanceof check there.
                upperCase = !upperCase;
                keyView.setSelected(upperCase);
                for (int i = 0; i < firstRow.getChildCount(); i++) {
                    updateKeyCase((TextView) firstRow.getChildAt(i));
                }
                for (int i = 0; i < secondRow.getChildCount(); i++) {
                    updateKeyCase((TextView) secondRow.getChildAt(i));
                }
                for (int i = 0; i < thirdRow.getChildCount(); i++) {
                    if(thirdRow.getChildAt(i) instanceof TextView)
                    updateKeyCase((TextView) thirdRow.getChildAt(i));
                }

            }
        });
        return keyView;
    }

    @Override
    protected View createDeleteKey() {
        final ImageView keyView = new ImageView(getContext());
        // The tag and the "del" string sent on click both mark the delete key; dispatchKey maps
        // "del" to "delete".
        keyView.setTag("del");
        keyView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        keyView.setImageResource(R.drawable.keyboard_del_selector);
        keyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        keyView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dispatchKey("del");
            }
        });
        return keyView;
    }

    @Override
    public View getView() {
        // Returns this view itself, so callers place the keyboard directly into their layout.
        return this;
    }

    @Override
    protected void dispatchKey(String text) {
        if (keyDownListener3 != null) {
            if ("del".equals(text)) {
                text = "delete";
            }
            keyDownListener3.onResult(text);
        }
    }

    @Override
    public void setKeyDownListener(KeyBoardCallbacks.ResultListener listener) {
        this.keyDownListener3 = listener;
    }
}
