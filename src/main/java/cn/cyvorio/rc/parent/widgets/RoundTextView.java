/*
 * AppCompat text view with a pill-shaped background that changes with its state. Construction
 * builds normal, pressed and disabled solid GradientDrawables from attribute colors and sets them
 * as the background through a StateListDrawable. Each measure pass sets their corner radius to
 * half the measured height. initAttrs must run before setRadius, because setRadius writes to the
 * drawables it creates.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.cyvorio.rc.parent.R;

public class RoundTextView extends AppCompatTextView {

    private int[][] stateSets;
    private int normalColor = 0;
    private int pressedColor = 0;
    private int disabledColor = 0;

    private StateListDrawable stateDrawable;
    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable disabledDrawable;

    private float radius = 0;

    public RoundTextView(Context context) {
        super(context);
        initAttrs(null);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        stateSets = new int[4][];
        // This reflects any android:background the super constructor already applied. Only a
        // StateListDrawable is kept and extended; any other background is dropped.
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable != null && (backgroundDrawable instanceof StateListDrawable)) {
            stateDrawable = (StateListDrawable) backgroundDrawable;
        } else {
            stateDrawable = new StateListDrawable();
        }
        normalDrawable = new GradientDrawable();
        pressedDrawable = new GradientDrawable();
        disabledDrawable = new GradientDrawable();
        stateSets[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        stateSets[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        stateSets[3] = new int[]{-android.R.attr.state_enabled};
        stateSets[2] = new int[]{android.R.attr.state_enabled};
        // The three colors use StateButton attribute indexes and default to 0, fully transparent,
        // when unset.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StateButton);
        normalColor = a.getColor(11, 0);
        pressedColor = a.getColor(12, 0);
        disabledColor = a.getColor(13, 0);
        normalDrawable.setColor(normalColor);
        pressedDrawable.setColor(pressedColor);
        disabledDrawable.setColor(disabledColor);
        // The first matching set wins, so the bare enabled set must follow the pressed and focused
        // sets, or it would catch those states too. The disabled set cannot overlap any enabled
        // set, so its place in the order does not matter.
        stateDrawable.addState(stateSets[0], pressedDrawable);
        stateDrawable.addState(stateSets[1], pressedDrawable);
        stateDrawable.addState(stateSets[3], disabledDrawable);
        stateDrawable.addState(stateSets[2], normalDrawable);
        setBackgroundDrawable(stateDrawable);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The radius is half the final height: a 40 px tall view gets 20 px corners. The measured
        // size itself stays as the superclass computed it.
        float radius = height / 2.0f;
        setRadius(radius);
        setMeasuredDimension(width, height);
    }

    /**
     * This can be called directly, but onMeasure overwrites the value with half the height on the
     * next measure pass.
     */
    public void setRadius(@FloatRange(from = 0) float radius) {
        this.radius = radius;
        normalDrawable.setCornerRadius(this.radius);
        pressedDrawable.setCornerRadius(this.radius);
        disabledDrawable.setCornerRadius(this.radius);
    }

}
