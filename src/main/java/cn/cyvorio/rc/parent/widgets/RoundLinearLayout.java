/*
 * Plain LinearLayout with a rounded fill that depends on its state. During construction, initAttrs
 * colors normal, pressed and disabled GradientDrawables from attributes and installs them as the
 * background through a StateListDrawable. onMeasure then keeps their corner radius at half the
 * measured height. setRadius works on the same three drawables, so it needs initAttrs to have run,
 * and both constructors make sure of that.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;

public class RoundLinearLayout extends LinearLayout {

    private int[][] stateSets;
    private int normalColor = 0;
    private int pressedColor = 0;
    private int disabledColor = 0;

    StateListDrawable stateDrawable;
    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable disabledDrawable;

    private float radius = 0;

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        stateSets = new int[4][];
        // By now the super constructor has applied any XML background. A StateListDrawable found
        // here is reused and gains the states below; any other background is replaced.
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
        // Colors come from StateButton attribute indexes. A missing one gives 0, which draws
        // nothing visible.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StateButton);
        normalColor = a.getColor(11, 0);
        pressedColor = a.getColor(12, 0);
        disabledColor = a.getColor(13, 0);
        normalDrawable.setColor(normalColor);
        pressedDrawable.setColor(pressedColor);
        disabledDrawable.setColor(disabledColor);
        // Order matters because the first matching set wins. Pressed and focused enabled states
        // resolve to the pressed fill and a disabled view to the disabled fill. Only then does any
        // other enabled view fall through to the normal fill.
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
        // For example, a measured height of 120 px gives a 60 px radius, a full pill shape. The
        // radius is recomputed on every measure, so it replaces any value passed to setRadius
        // directly.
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
