/*
 * Shows the splash animation and reports its start and end to a SplashCallback set by the owner.
 * Two sources call the callback. The Lottie animator listener calls onStart and onEnd when the
 * animation starts and ends. The timed action calls onStart in onProcess, waits two seconds, and
 * calls onEnd in onGet. So a listener can get each call more than once, and calls made before
 * setListener are skipped because of the null checks.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.animation.Animator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.net.NetResult;

public class SplashFragment extends UIFragment {

    private LottieAnimationView lottieView;
    private SplashCallback listener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_splash, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        lottieView = (LottieAnimationView) view.findViewById(R.id.splash_lottie);
        lottieView.addAnimatorListener(animatorListener);
    }

    @Override
    public void onPreAction(int action, int flag) {
    }

    @Override
    public NetResult onProcess(int action, int flag, Object... params) {
        if (listener != null) {
            listener.onStart();
        }
        try {
            // Blocks the calling thread for 2000 ms. If interrupted, it prints the trace and
            // returns the result early.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NetResult result = new NetResult();
        // The same fixed result is returned every time, whatever happened during the wait.
        result.setErrorCode(1);
        return result;
    }

    @Override
    public void onGet(int action, int flag, NetResult result, Object... params) {
        super.onGet(action, flag, result, params);
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed, back included, so a key press cannot leave the splash.
        return true;
    }

    @Override
    protected Animation getAnimationIn() {
        // Both transition getters return null, so no animation is given for entering or leaving.
        return null;
    }

    @Override
    protected Animation getAnimationOut() {
        return null;
    }

    public void setListener(SplashCallback listener) {
        this.listener = listener;
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.onEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public interface SplashCallback {
        void onStart();

        void onEnd();
    }
}
