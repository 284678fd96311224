package com.cyvorio.dotread.utils.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays a dimmed mask over the activity with a clear hole around the target view and shows the
 * step's bubble next to it; a tap anywhere removes the mask.
 */
public class GuideBuilder {

    /**
     * Everything in show() is laid out in decor coordinates, so the mask must be added to this
     * activity's decor view.
     */
    private final Activity activity;
    private View targetView;
    private int alpha = 150;
    private int highlightPadding;
    private int cornerRadius;
    private int padding;
    private int offsetY;
    private GuideStep step;
    private GuideListener listener;
    private String name;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * Mask alpha, 0 to 255.
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighlightPadding(int highlightPadding) {
        this.highlightPadding = highlightPadding;
        return this;
    }

    public GuideBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * Extra px added to each side of the hole; negative values shrink it.
     */
    public GuideBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * Extra vertical shift in px of the bubble, added to the step's own offset.
     */
    public GuideBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public GuideBuilder setStep(GuideStep step) {
        this.step = step;
        return this;
    }

    /**
     * Same as setStep: only one step is kept, so a later call replaces the earlier one.
     */
    public GuideBuilder addStep(GuideStep step) {
        return setStep(step);
    }

    public GuideBuilder addComponent(GuideStep step) {
        return setStep(step);
    }

    /**
     * name is handed back to the listener, so one listener can chain several guides.
     */
    public GuideBuilder setListener(GuideListener listener, String name) {
        this.listener = listener;
        this.name = name;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener, String name) {
        return setListener(listener, name);
    }

    /**
     * Does nothing when the fragment has left its activity or the target is missing.
     */
    public void show(Fragment fragment) {
        // The guard runs before any measuring, so a rejected call changes nothing and fires no
        // callbacks.
        if (activity == null || activity.isFinishing() || fragment == null || !fragment.isAdded()
                || targetView == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorLocation = new int[2];
        decor.getLocationInWindow(decorLocation);
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        // Window coordinates are made relative to the decor, which hosts the mask. Example: a
        // target at (40, 300) with the decor at (0, 0) gives a hole starting at (40, 300).
        int left = location[0] - decorLocation[0];
        int top = location[1] - decorLocation[1];
        // A target that has not been laid out yet has size 0, so the hole shrinks to the padding
        // alone.
        Rect hole = new Rect(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        int grow = padding + (step == null ? 0 : step.getHighlightPadding());
        // A negative inset grows the rect. Example: padding 8 plus step padding 4 grows a 100x50
        // target to 124x74.
        hole.inset(-grow, -grow);

        final MaskView mask = new MaskView(activity, hole, alpha, cornerRadius);
        if (step != null) {
            View bubble = step.createView(LayoutInflater.from(activity));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bubble starts at the hole's bottom-left corner. Clamping at 0 keeps negative
            // offsets from pushing it past the left or top edge.
            params.leftMargin = Math.max(0, hole.left + step.getOffsetX());
            params.topMargin = Math.max(0, hole.bottom + step.getOffsetY() + offsetY);
            mask.addView(bubble, params);
        }
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask is removed before the callbacks, so a listener that shows the next
                // guide never stacks it on this one.
                decor.removeView(mask);
                if (listener != null) {
                    // Both callback pairs always fire, so a listener should override only one
                    // pair.
                    listener.onDismissed(name);
                    listener.onGuideDismiss(name);
                }
            }
        });
        // As the last child of the decor, the clickable mask sits on top and takes every tap meant
        // for the views below.
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShown(name);
            listener.onGuideShow(name);
        }
    }

    /**
     * Callbacks of one guide; override the pair you use, the others do nothing.
     */
    public static abstract class GuideListener {

        public void onShown(String name) {
        }

        public void onDismissed(String name) {
        }

        public void onGuideShow(String name) {
        }

        public void onGuideDismiss(String name) {
        }
    }

    /**
     * Full-screen dim layer with a clear rounded hole.
     */
    private static class MaskView extends FrameLayout {

        private final RectF hole;
        private final int alpha;
        private final float radius;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, Rect hole, int alpha, int radius) {
            super(context);
            this.hole = new RectF(hole);
            this.alpha = alpha;
            this.radius = radius;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // FrameLayout skips onDraw unless this flag is cleared.
            setWillNotDraw(false);
            // The clear hole needs its own layer, or it would punch through the window.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // Without this the taps would fall through to the views below and the click listener
            // would never fire.
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim color is drawn first because CLEAR only erases pixels already in this layer.
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.drawRoundRect(hole, radius, radius, clearPaint);
        }
    }
}
