/*
 * Gives a linear layout a pill-shaped background that changes with its state. initAttrs builds
 * three solid GradientDrawable fills, for normal, pressed and disabled, from the view's attribute
 * colors and registers them in a StateListDrawable that becomes the background. Each measure pass
 * then sets all three corner radii to half the measured height. setRadius writes to drawables that
 * initAttrs creates, and every constructor runs initAttrs.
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
import android.util.AttributeSet;

import cn.cyvorio.rc.parent.R;

public class RatioRoundLinearLayout extends RatioMarginLinearLayout {

    private int[][] stateSets;
    private int normalColor = 0;
    private int pressedColor = 0;
    private int disabledColor = 0;

    /**
     * Holds either the StateListDrawable already set as the background or a new one. Unlike the
     * other fields it is package-private.
     */
    StateListDrawable stateDrawable;
    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable disabledDrawable;

    private float radius = 0;

    public RatioRoundLinearLayout(Context context) {
        super(context);
        initAttrs(null);
    }

    public RatioRoundLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public RatioRoundLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatioRoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        stateSets = new int[4][];
        // This runs after the super constructor, so it sees any background applied from the layout
        // attributes.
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
        // Three colors are read by index from the StateButton styleable. An absent attribute
        // yields 0, which is fully transparent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StateButton);
        normalColor = a.getColor(11, 0);
        pressedColor = a.getColor(12, 0);
        disabledColor = a.getColor(13, 0);
        normalDrawable.setColor(normalColor);
        pressedDrawable.setColor(pressedColor);
        disabledDrawable.setColor(disabledColor);
        // The first matching set wins, so the bare enabled set is added last; added earlier, it
        // would also match a pressed or focused view and hide the pressed fill. States appended to
        // a reused XML background rank after that background's own states.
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
        // Half the height gives semicircular ends: a 96 px tall layout gets a 48 px radius.
        float radius = getMeasuredHeight() / 2.0f;
        setRadius(radius);
    }

    public void setRadius(@FloatRange(from = 0) float radius) {
        this.radius = radius;
        normalDrawable.setCornerRadius(this.radius);
        pressedDrawable.setCornerRadius(this.radius);
        disabledDrawable.setCornerRadius(this.radius);
    }
}
