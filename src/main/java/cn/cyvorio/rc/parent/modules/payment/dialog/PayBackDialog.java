/*
 * Shows an animated dialog asking the user to continue paying or exit, and reports the choice to a
 * registered listener. onCreateViewImpl inflates the layout and wires both buttons to one click
 * listener, which finishes the dialog and then passes true for the exit view and false for any
 * other clicked view. getOutAnimator builds the closing animation from the chosen style, either
 * scaling or sliding the content panel, or sliding the whole root view. setListener has to be
 * called before a button is tapped, since the click handler calls the listener directly.
 */
package cn.cyvorio.rc.parent.modules.payment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.AnimationFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.DensityUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 支付返回对话框
 */
public class PayBackDialog extends AnimationFragment<WebFragmentHelper> {

    private View rootView;
    /**
     * Picks which closing animation getOutAnimator builds; a value matching none of the three
     * styles makes it return null.
     */
    private DialogFragment.AnimStyle animStyle = null;
    /**
     * 内容布局
     */
    private View contentPanel;

    private PayBackListener listener;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_back, null);
        // Kept as a field because the scale and drop animations move this panel rather than the
        // whole root.
        contentPanel = rootView.findViewById(R.id.mContentPanel);
        View continuePayView = rootView.findViewById(R.id.text_continue);
        View exitView = rootView.findViewById(R.id.text_exit);
        continuePayView.setOnClickListener(clickListener);
        exitView.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public Animator getOutAnimator() {
        Animator anim = null;
        if (animStyle == DialogFragment.AnimStyle.STYLE_SCALE) {
            ObjectAnimator outX = ObjectAnimator.ofFloat(contentPanel, "scaleX", 1.0f, 0f);
            ObjectAnimator outY = ObjectAnimator.ofFloat(contentPanel, "scaleY", 1.0f, 0f);
            AnimatorSet set = new AnimatorSet();
            anim = set;
            set.setInterpolator(new AccelerateInterpolator());
            set.setDuration(200).playTogether(outX, outY);
        } else if (animStyle == DialogFragment.AnimStyle.STYLE_DROP) {
            // The panel slides down by the screen height less its own top offset, so it ends just
            // below the screen; a panel at top 600 on a 1920 px screen moves 1320 px.
            int offset = DensityUtils.getScreenHeight(getActivity());
            anim = ObjectAnimator.ofFloat(contentPanel, "translationY", 0.0f, offset - contentPanel.getTop()).setDuration(200);
            anim.setInterpolator(new AccelerateInterpolator());
        } else if (animStyle == DialogFragment.AnimStyle.STYLE_BOTTOM) {
            // Moving the root by its own height carries it fully below the position it rests in.
            anim = ObjectAnimator.ofFloat(rootView, "translationY", 0.0f, rootView.getHeight())
                    .setDuration(200);
            anim.setInterpolator(new AccelerateInterpolator());
        }
        return anim;
    }

    /**
     * 注册点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            finish();
            if (v.getId() == R.id.text_exit) {
                listener.onResult(true);
            } else {
                listener.onResult(false);
            }
        }
    };

    public void setListener(PayBackListener listener) {
        this.listener = listener;
    }

    public interface PayBackListener {
        public void onResult(boolean result);
    }

}
