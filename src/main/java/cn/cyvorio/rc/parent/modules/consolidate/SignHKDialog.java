/*
 * Shows the result of submitting the practice, laid out by a state read from the "params"
 * argument: 0 means the daily limit is reached, 1 is a failure with retry, and 2 and 3 are success
 * layouts, where 3 adds a download prompt. setupViews picks the visible layout, the texts, the
 * icon and the logged event for each state, and it wires one click handler. For states 2 and 3,
 * the show callback calls the listener's onAction as soon as the dialog appears. Every click
 * dismisses the dialog, then routes to onAction, onRetry or onOpenBox by view and state.
 */
package cn.cyvorio.rc.parent.modules.consolidate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import com.cyvorio.dotread.utils.LogHelper;

import java.util.HashMap;

public class SignHKDialog extends FrameDialog {
    public View okButton;
    public View openButton;

    private ImageView closeIcon;
    private ImageView deskIcon;
    private TextView titleText;
    private TextView subTitleText;
    private TextView primaryText;

    private View layoutOne;
    private View layoutTwo;
    private Listener listener;

    /**
     * Stays 1 when the bundle is null or lacks "params". Values outside 0 to 3 get no layout of
     * their own.
     */
    private int state = 1; // 1:重试  0：发作业次数达上线
    private boolean retryPending = true;
    /**
     * States 2 and 3 report onAction without a tap. This path does not use the no-op fallback, so
     * the listener must be set before the dialog is shown.
     */
    private FrameDialog.ShowCallback showCallback = new FrameDialog.ShowCallback() {
        @Override
        public void onShown() {
            if (state == 2 || state == 3) {
                listener.onAction(SignHKDialog.this, state);
            }
        }
    };

    @Override
    public View createContentView(Bundle bundle) {
        View dislogView = View.inflate(getActivityIn(), R.layout.dialog_sign_hw, null);
        setupViews(dislogView, bundle);
        return dislogView;
    }

    private void setupViews(View rootView, Bundle bundle) {
        if (bundle != null) {
            state = bundle.getInt("params", 1);
        }
        closeIcon = (ImageView) rootView.findViewById(R.id.icon_close);
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        subTitleText = (TextView) rootView.findViewById(R.id.text_sub_title);
        deskIcon = (ImageView) rootView.findViewById(R.id.dialog_open_cyvorio_icon_desk);
        okButton = rootView.findViewById(R.id.dialog_open_cyvorio_ok);
        openButton = rootView.findViewById(R.id.dialog_open_cyvorio_open);
        primaryText = (TextView) rootView.findViewById(R.id.text_one);
        layoutOne = rootView.findViewById(R.id.layout_one);
        layoutTwo = rootView.findViewById(R.id.layout_two);

        // State 0 hides the close icon, and its primary text reports onAction.
        if (state == 0) {
            LogHelper.logEvent("jz0230", new HashMap<String, String>(), false);
            closeIcon.setVisibility(View.GONE);
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.GONE);
            titleText.setText("今日布置次数已达上限");
            subTitleText.setVisibility(View.INVISIBLE);
            primaryText.setText("好的");
            deskIcon.setImageResource(R.drawable.icon_sign_error);
        } else if (state == 1) {
            LogHelper.logEvent("jz0230", new HashMap<String, String>(), false);
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
            titleText.setText("家庭练习布置失败");
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setTextSize(12);
            subTitleText.setTextColor(0xFF9EA2B7);
            subTitleText.setText("尝试重新布置家庭练习");
            primaryText.setText("重试");
            deskIcon.setImageResource(R.drawable.icon_sign_error);
        } else if (state == 2) {
            LogHelper.logEvent("jz0245", new HashMap<String, String>(), false);
            subTitleText.setVisibility(View.INVISIBLE);
            closeIcon.setVisibility(View.GONE);
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.GONE);
            deskIcon.setImageResource(R.drawable.icon_sign_done_open);
        } else if (state == 3) {
            LogHelper.logEvent("jz0245", new HashMap<String, String>(), false);
            closeIcon.setVisibility(View.GONE);
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.VISIBLE);
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setTextSize(18);
            subTitleText.setTextColor(0xFF916E4F);
            titleText.setText("布置完成");
            primaryText.setText("下载星桥书包学生");
            deskIcon.setImageResource(R.drawable.icon_sign_done_download);
        }
        closeIcon.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        primaryText.setOnClickListener(clickListener);
        setShowCallback(showCallback);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = super.onCreateViewImpl(bundle);
        // Dims the area behind the content with black at alpha 0xB2, about 70 percent.
        mRootView.setBackgroundColor(0xB2000000);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismiss runs before any callback. A missing listener is replaced by the no-op one,
            // so the routing below needs no null checks.
            dismiss();
            if (listener == null) {
                listener = noopListener;
            }
            // The ok and open buttons act the same in every state. Only primaryText depends on the
            // state; in state 2, it and the close icon only dismiss.
            if (v == okButton) {
                listener.onAction(SignHKDialog.this, state);
            } else if (v == openButton) {
                LogHelper.logEvent("jz0229", new HashMap<String, String>(), false);
                listener.onOpenBox(SignHKDialog.this);
            } else if (v == primaryText) {
                if (state == 0) {
                    listener.onAction(SignHKDialog.this, state);
                } else if (state == 1) {
                    retryPending = false;
                    listener.onRetry(SignHKDialog.this);
                } else if (state == 3) {
                    LogHelper.logEvent("jz0229", new HashMap<String, String>(), false);
                    listener.onOpenBox(SignHKDialog.this);
                }
            }
        }
    };

    /**
     * Receives the clicks when no listener was set; each callback does nothing.
     */
    private Listener noopListener = new Listener() {
        @Override
        public void onAction(FrameDialog dialog, int state) {

        }

        @Override
        public void onRetry(FrameDialog dialog) {

        }

        @Override
        public void onOpenBox(FrameDialog dialog) {

        }
    };

    /**
     * onAction receives the dialog's state. onRetry follows the state 1 primary text, and
     * onOpenBox follows the open button or the state 3 primary text.
     */
    public interface Listener {
        void onAction(FrameDialog dialog, int state);

        void onRetry(FrameDialog dialog);

        void onOpenBox(FrameDialog dialog);
    }
}
