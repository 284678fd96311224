/*
 * Builds a message dialog with an optional title, an HTML-formatted body and up to two buttons on
 * top of the framework DialogFragment. newInstance sets the message, title and buttons before the
 * fragment shows, and the base class later calls the init hooks, which restyle its title bar,
 * content panel and button panel. The message and button texts are kept in fields because
 * initContent and initCtrlPanel read them only then. Key presses, back included, can be swallowed
 * after disableBackKey is called.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.DensityUtils;

public class MessageDialog extends DialogFragment<WebFragmentHelper> {

    /**
     * Empty by default so initContent has text to render even when setMessage is never called.
     */
    private String message = "";
    private boolean backKeyEnabled = true;
    private String positiveText;
    private String negativeText;

    /**
     * The dialog closes on an outside touch, has no animation and cannot be slid; either button
     * text may be null or empty, which initCtrlPanel uses to decide the spacing between buttons.
     */
    public static MessageDialog newInstance(final Activity contextIn, String title, String msg, String positive, String negative) {
        MessageDialog newFragment = (MessageDialog) newFragment(contextIn, MessageDialog.class);
        newFragment.setMessage(msg);

        newFragment.setAnimationType(AnimationType.ANIM_NONE);
        newFragment.setSlideable(false);
        newFragment.setTitleStyle(1);
        newFragment.setTitle(title);
        newFragment.setButtons(positive, negative);
        newFragment.setCanceledOnTouchOutside(true);
        newFragment.setActivity(contextIn);
        return newFragment;
    }


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setStatusTintBarEnable(false);
    }

    @Override
    public void setButtons(String positive, String negative) {
        super.setButtons(positive, negative);
        // Kept so initCtrlPanel can check whether both buttons have labels.
        positiveText = positive;
        negativeText = negative;
    }

    /**
     * Must be called before the content is built, because initContent reads message only once.
     */
    public void setMessage(String msg) {
        message = msg;
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // A height of 0 hides the divider under the title without removing the view.
        mTitleDivider.getLayoutParams().height = 0;
        mTitleTxtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitleTxtView.setTextColor(Color.BLACK);
        mTitleTxtView.setGravity(Gravity.CENTER);

        // The cast assumes the title sits in a LinearLayout; wrap-content height and a 20dp top
        // margin replace the base title spacing.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleTxtView.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.topMargin = DensityUtils.dipToPx(20);
        params.leftMargin = 0;
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();

        mContentPanel.setBackgroundResource(R.drawable.bg_corner_5_white);
    }

    @Override
    protected void initCtrlPanel() {
        super.initCtrlPanel();

        // Zero sizes collapse the divider above the buttons and the one between them.
        mCtrlDivider.getLayoutParams().height = 0;
        mBtnDivider.getLayoutParams().width = 0;

        mButtonPanel.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mButtonPanel.setPadding(DensityUtils.dipToPx(15), 0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(16));

        mConfirmBtn.setBackgroundResource(R.drawable.bg_dialog_btn);
        mConfirmBtn.setTextColor(0xff27b8f4);
        mConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        mCancelBtn.setBackgroundResource(R.drawable.bg_dialog_btn);
        mCancelBtn.setTextColor(0xff27b8f4);
        mCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        // Both buttons get 45dp height, match_parent width and weight 1, so two visible buttons
        // split the row equally.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mConfirmBtn.getLayoutParams();
        params1.height = DensityUtils.dipToPx(45);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCancelBtn.getLayoutParams();
        params.height = DensityUtils.dipToPx(45);

        params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params1.weight = 1;
        params.weight = 1;

        // Only when both labels are non-empty is a 5dp margin added on each inner side, giving a
        // 10dp gap between the buttons.
        if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {
            params.rightMargin = DensityUtils.dipToPx(5);
            params1.leftMargin = DensityUtils.dipToPx(5);
        }
    }

    @Override
    protected void initContent(View contentView) {
        View content = View.inflate(getActivity(), R.layout.dialog_message, null);
        TextView messageTxtView = (TextView) content.findViewById(R.id.dialog_message_txt);
        // The message is parsed as HTML, so tags in it are rendered and a literal < must be
        // escaped.
        messageTxtView.setText(Html.fromHtml(message));

        // The inflated layout is passed to super instead of contentView, so the base class
        // installs this message view.
        super.initContent(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (backKeyEnabled) {
            return super.onKeyDown(keyCode, event);
        }
        // key events are swallowed while the back key is disabled
        return true;
    }

    /**
     * No method turns the back key on again; once called, onKeyDown returns true for every key
     * while this dialog lives.
     */
    public void disableBackKey() {
        backKeyEnabled = false;
    }

}
