/*
 * LinearLayout whose touch handling is switched by a flag: after setIntercept(true), touches stop
 * reaching its children. The layout never consumes touches itself.
 */
package cn.cyvorio.homeworkquestion.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可以拦截事件的布局
 */
public class InterceptLayout extends LinearLayout {

    private boolean intercept = false;

    public InterceptLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //自身不消费触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false hands touches this layout intercepts, or that no child takes, back to
        // its parent.
        return false;
    }

    //是否拦截事件，拦截后不再向子控件传递
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
