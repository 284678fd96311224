/*
 * Pairs a small title with a borderless EditText in a vertical layout. While the field is empty
 * the title is hidden and the input fills the full height. When text goes from empty to non-empty,
 * the title fades in and the input shrinks to 75% of that height with smaller text; clearing the
 * text reverses this. onMeasure records the heights while the layout is in its expanded state, and
 * the text watcher switches between the two states using the text captured just before each edit.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入框配备标题的控件
 */

public class EditWidthTitleLayout extends LinearLayout {
    private TextView titleView;
    private EditText editText;
    /**
     * 75% of fullHeight, used for the input while the title shows.
     */
    private int shrinkHeight;
    private int fullHeight;
    /**
     * The remaining 25%, given to the title; for example, fullHeight 100 gives shrinkHeight 75 and
     * titleHeight 25.
     */
    private int titleHeight;
    /**
     * True while the title state is active; it stops onMeasure from overwriting the heights
     * measured when expanded.
     */
    private boolean shrunk = false;
    /**
     * Text before the current edit, compared with the new text to detect the empty/non-empty
     * transition.
     */
    private CharSequence lastText;

    public EditWidthTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditWidthTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(getContext());
        // The title starts hidden, so the first measurements describe the input alone.
        titleView.setVisibility(View.GONE);
        titleView.setText("我是标题");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(titleView, params);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        params.bottomMargin = 0;
        editText = new EditText(getContext());
        // Background and padding are removed so the measured height is mostly the text itself.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            editText.setBackground(null);
        } else {
            editText.setBackgroundDrawable(null);
        }
        editText.setHint("默认的输入了啊");
        editText.setPadding(0, 0, 0, 0);
        editText.setTextColor(getContext().getResources().getColor(android.R.color.black));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(editText, params);
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Heights are only recomputed in the expanded state with the title gone, so a shrunk
        // layout never becomes the new full height.
        if (shrunk || titleView.getVisibility() != View.GONE) {
            return;
        }
        fullHeight = getMeasuredHeight();
        shrinkHeight = (int) (0.75f * fullHeight);
        titleHeight = fullHeight - shrinkHeight;
        titleView.setHeight(titleHeight);
        // Pins the input to the measured full height so later size changes come only from the
        // watcher.
        editText.setHeight(fullHeight);
    }

    private void fadeIn() {
        // Fades from transparent to opaque over 500 ms; fill-after keeps the title opaque once the
        // fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(false);
        alphaAnimation.setDuration(500);
        titleView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The title is made visible when the animation starts, so it does not take space
                // before fading in.
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleView.startAnimation(alphaAnimation);
    }

    private void fadeOut() {
        // Fades to transparent over 500 ms and then sets the title to GONE, so its space is
        // released only after it has disappeared.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(false);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleView.startAnimation(alphaAnimation);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captures the whole text before the edit; onTextChanged compares it with the new
            // text.
            lastText = editText.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the empty-to-non-empty edge triggers, so typing more characters into a filled
            // field changes nothing.
            if (TextUtils.isEmpty(lastText) && !TextUtils.isEmpty(s)) {
                Log.v("EditWidthTitleLayout", "开始缩小");
                // Set before the height change so the re-measure it causes does not overwrite the
                // stored heights.
                shrunk = true;
                fadeIn();
                editText.setHeight(shrinkHeight);
                // 12.75 sp is 0.75 × 17 sp, matching the 75% height ratio.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.75f);
            } else if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(lastText)) {
                Log.v("EditWidthTitleLayout", "开始放大");
                shrunk = false;
                fadeOut();
                editText.setHeight(fullHeight);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
