/*
 * Builds a four-row English keyboard with a top divider, a shift key, a space key, a delete key
 * and a key that swaps in an EnDigitalKeyBoardView; presses reach one listener as strings.
 * initLayout runs from the constructor and first adds the divider. It then calls createLetterRows,
 * which builds the first two rows and then createThirdRow and createBottomRow. Last it calls
 * addRows, which stacks all four rows and needs every row field built first. The digit keyboard is
 * created once on demand and swapped in place of the container. A custom background color set here
 * is remembered and copied onto it each time it is shown.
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

public class NewEnglishKeyBoardView extends KeyBoardView {

    /**
     * The divider is added to this container first, at index 0, and setDividerColor colors that
     * child.
     */
    protected LinearLayout container;

    private LinearLayout firstRow;

    private LinearLayout secondRow;

    protected LinearLayout thirdRow;

    protected LinearLayout bottomRow;

    private char[] firstRowKeys = new char[]{'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};

    private char[] secondRowKeys = new char[]{'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'};

    /**
     * Static, so all instances share it. These nine letters plus the shift key fill the third
     * row's weight sum of 10.
     */
    protected static char[] bottomLetters = new char[]{'z', 'x', 'c', 'v', 'b', 'n', 'm', '-', '\''};

    /**
     * The first label opens the digit keyboard, and the second sends a space.
     */
    protected static String[] bottomLabels = new String[]{"123", "空 格"};

    private boolean upperCase;

    /**
     * Set through this class's setKeyDownListener. dispatchKey reads it, and it is handed to the
     * digit keyboard each time that keyboard is shown.
     */
    private KeyBoardCallbacks.ResultListener keyDownListener4;

    /**
     * Stays null until the first press of the digit-switch key, then is reused.
     */
    private EnDigitalKeyBoardView dkb;

    /**
     * Integer.MAX_VALUE marks that no custom color has been set, so a color equal to that value is
     * treated as unset.
     */
    private int customColor = Integer.MAX_VALUE;

    public NewEnglishKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Runs from the constructor, so an override here executes before a subclass's own field
     * initializers.
     */
    protected void initLayout() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#fbfbfb"));
        // Only bottom padding is set here; each row supplies its own 1dp side padding.
        container.setPadding(0, 0, 0, DensityUtils.dip2px(3.5f));

        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#e1e5e9"));
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(1.0f));
        // Leaves 3.5dp between the divider and the first row of keys.
        dividerLp.setMargins(0, 0, 0, DensityUtils.dip2px(3.5f));
        container.addView(divider, dividerLp);

        //初始化所有字母键
        createLetterRows();
        addRows();
        setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(container, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    protected void createLetterRows() {
        firstRow = new LinearLayout(getContext());
        firstRow.setPadding(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(1.0f), 0);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        firstRow.setWeightSum(10.0f);
        firstRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < firstRowKeys.length; i++) {
            View keyView = createKeyView(firstRowKeys[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each key has 1dp on both sides, so adjacent keys sit 2dp apart. The row's 1dp
            // padding plus the edge key's margin leaves 2dp at each end.
            lp.setMargins(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(1.0f), 0);
            lp.weight = 1.0f;
            firstRow.addView(keyView, lp);
        }

        secondRow = new LinearLayout(getContext());
        secondRow.setPadding(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(1.0f), 0);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        // Nine keys at weight 1 against a sum of 10 leave a tenth of the width empty, which CENTER
        // gravity splits evenly around the row.
        secondRow.setWeightSum(10.0f);
        secondRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < secondRowKeys.length; i++) {
            View keyView = createKeyView(secondRowKeys[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(1.0f), 0);
            lp.weight = 1.0f;
            secondRow.addView(keyView, lp);
        }

        // Both must run before addRows, which adds thirdRow and bottomRow to the container.
        createThirdRow();
        createBottomRow();
    }

    protected void createThirdRow() {
        thirdRow = new LinearLayout(getContext());
        thirdRow.setPadding(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(1.0f), 0);
        thirdRow.setWeightSum(10.0f);
        thirdRow.setOrientation(LinearLayout.HORIZONTAL);
        thirdRow.setGravity(Gravity.CENTER);

        // Shift wraps its content, like the letters, unlike the fixed-height delete key in the
        // bottom row.
        LinearLayout.LayoutParams keyLP1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        keyLP1.weight = 1.0f;
        keyLP1.setMargins(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(1.0f), 0);
        thirdRow.addView(createShiftKey(), keyLP1);

        for (int i = 0; i < bottomLetters.length; i++) {
            View keyView = createKeyView(bottomLetters[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(1.0f), 0);
            lp.weight = 1.0f;
            thirdRow.addView(keyView, lp);
        }
    }

    /**
     * Adds the rows in the order first, second, third, bottom, with a 5dp top gap before each row
     * after the first. Every row field must be non-null, since addView rejects a null child.
     */
    protected void addRows() {
        LinearLayout.LayoutParams firstRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(firstRow, firstRowLp);

        LinearLayout.LayoutParams secondRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        secondRowLp.setMargins(0, DensityUtils.dip2px(5.0f), 0, 0);
        container.addView(secondRow, secondRowLp);

        LinearLayout.LayoutParams thirdRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thirdRowLp.setMargins(0, DensityUtils.dip2px(5.0f), 0, 0);
        container.addView(thirdRow, thirdRowLp);

        LinearLayout.LayoutParams fourRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fourRowLp.setMargins(0, DensityUtils.dip2px(5.0f), 0, 0);
        container.addView(bottomRow, fourRowLp);
    }

    protected void createBottomRow() {
        bottomRow = new LinearLayout(getContext());
        // Weights 3 + 14 + 3 for the switch, space and delete keys add up to this sum of 20. The
        // space key takes 70% of the width and the other two 15% each.
        bottomRow.setWeightSum(20.0f);
        bottomRow.setPadding(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(1.0f), 0);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER);

        View keyView0 = createLabelKey(bottomLabels[0], new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (dkb == null) {
                    dkb = new EnDigitalKeyBoardView(getContext());
                }
                // Reapplied on every switch, so a color set after the first switch still reaches
                // the digit keyboard. Nothing is applied while customColor keeps its unset value.
                if(customColor!= Integer.MAX_VALUE){
                    dkb.setBackgroundColor(customColor);
                    dkb.setDividerColor(customColor);
                }
                // Passed on every switch, because setKeyDownListener here does not forward to the
                // digit keyboard. A listener set later reaches it only on the next switch.
                dkb.setKeyDownListener(keyDownListener4);
                dkb.setOnKeyBoardChangeListener(new EnDigitalKeyBoardView.OnKeyboardChangeListener() {
                    @Override
                    public void onKeyboardChanged(int keyboardType) {
                        // The keyboardType argument is ignored: any change request swaps the
                        // letter container back in.
                        removeView(dkb);
                        addView(container, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        requestLayout();
                    }
                });
                // The container is removed rather than hidden, so only one keyboard at a time is a
                // child. requestLayout lets the parent resize to the new child's height.
                removeView(container);
                addView(dkb.getView(), new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                requestLayout();
            }
        });
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp0.setMargins(DensityUtils.dip2px(1.0f), 0, DensityUtils.dip2px(2.0f), 0);
        lp0.weight = 3.0f;
        bottomRow.addView(keyView0, lp0);

        View keyView1 = createLabelKey(bottomLabels[1], new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sends a single space through dispatchKey to the listener.
                dispatchKey(" ");
            }
        });
        // Replaces the background set by createLabelKey, so the space key uses the letter-style
        // selector.
        keyView1.setBackgroundResource(R.drawable.keyboard_selector);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(DensityUtils.dip2px(2.0f), 0, DensityUtils.dip2px(2.0f), 0);
        lp1.weight = 14.0f;
        bottomRow.addView(keyView1, lp1);

        // Delete keeps a fixed height of 45 times Dimens.DENSITY, while the other bottom keys wrap
        // their text.
        LinearLayout.LayoutParams keyLP2 = new LinearLayout.LayoutParams(0, Dimens.DENSITY * 45);
        keyLP2.weight = 3.0f;
        keyLP2.setMargins(DensityUtils.dip2px(2.0f), 0, DensityUtils.dip2px(1.0f), 0);
        bottomRow.addView(createDeleteKey(), keyLP2);
    }

    @Override
    protected View createKeyView(final char c) {
        final TextView keyView = new TextView(getContext());
        keyView.setTypeface(FontUtils.getSecondaryFont());
        keyView.setText(c + "");
        // With no unit given, 20 is read as scaled pixels.
        keyView.setTextSize(20);
        keyView.setTextColor(Color.parseColor("#728ca3"));
        keyView.setBackgroundResource(R.drawable.keyboard_en_selector);
        keyView.setGravity(Gravity.CENTER);
        keyView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sends the current label, so after one shift press the 'a' key sends "A".
                dispatchKey(keyView.getText() + "");
            }
        });
        return keyView;
    }

    /**
     * Builds a bold text key with the function-key background. The caller supplies the click
     * behavior, so the key reaches dispatchKey only if that listener calls it.
     */
    protected View createLabelKey(String text, View.OnClickListener onClickListener) {
        final TextView keyView = new TextView(getContext());
        keyView.getPaint().setFakeBoldText(true);
        keyView.setText(text);
        keyView.setTextSize(18);
        keyView.setTextColor(Color.parseColor("#728ca3"));
        keyView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        keyView.setGravity(Gravity.CENTER);
        keyView.setOnClickListener(onClickListener);
        return keyView;
    }

    private void updateKeyCase(TextView view) {
        // Only the first char is read; '-' and '\'' have no case and stay unchanged.
        char c = view.getText().charAt(0);
        view.setText((upperCase ? Character.toUpperCase(c) : Character.toLowerCase(c)) + "");
    }

    protected View createShiftKey() {
        final ImageView keyView = new ImageView(getContext());
        // Matches the selected state to upperCase when the key is built, so its selector image
        // shows the current mode.
        keyView.setSelected(upperCase);
        keyView.setBackgroundResource(R.drawable.keyboard_en_selector);
        keyView.setImageResource(R.drawable.keyboard_uppercase_selector_en);
        keyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        keyView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag flips before labels are rewritten, so updateKeyCase reads the new
                // state. The third row's shift ImageView is skipped by the instanceof check. The
                // bottom row is not visited, so its labels never change case.
                upperCase = !upperCase;
                keyView.setSelected(upperCase);
                for (int i = 0; i < firstRow.getChildCount(); i++) {
                    updateKeyCase((TextView) firstRow.getChildAt(i));
                }
                for (int i = 0; i < secondRow.getChildCount(); i++) {
                    if (secondRow.getChildAt(i) instanceof TextView)
                        updateKeyCase((TextView) secondRow.getChildAt(i));
                }
                for (int i = 0; i < thirdRow.getChildCount(); i++) {
                    if (thirdRow.getChildAt(i) instanceof TextView)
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
        return this;
    }

    @Override
    protected void dispatchKey(String text) {
        if (keyDownListener4 != null) {
            if ("del".equals(text)) {
                text = "delete";
            }
            keyDownListener4.onResult(text);
        }
    }

    @Override
    public void setKeyDownListener(KeyBoardCallbacks.ResultListener listener) {
        this.keyDownListener4 = listener;
    }

    @Override
    public void setBackgroundColor(int color){
        if(container!=null){
            container.setBackgroundColor(color);
            customColor = color;
        }
    }

    public void setDividerColor(int color){
        // Colors the container's first child, which initLayout makes the divider. Nothing happens
        // while the container is null or has no children.
        if(container!=null&&container.getChildCount()>0){
            container.getChildAt(0).setBackgroundColor(color);
        }
    }
}
