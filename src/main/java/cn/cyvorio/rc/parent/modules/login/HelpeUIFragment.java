/*
 * Shows a dialog-style screen whose text contains the customer-service number from
 * R.string.about_phone. Only the number is a clickable span, and tapping it starts a phone call
 * and logs a StatLogger event. The close icon finishes the screen.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.commons.xutils.StatLogger;

public class HelpeUIFragment extends MyBaseUIFragment {

    private String phoneNumber;
    private TextView contentText;
    private View closeButton;

    private ThrottledClickListener closeListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            finish();
        }
    };

    private ClickableSpan phoneSpan = new ClickableSpan() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // ACTION_CALL dials directly and needs the CALL_PHONE permission. The event is logged
            // after the call intent is started.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            StatLogger.logEvent("jz0037", null, false);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the number in a fixed blue with no underline, overriding the default link
            // look.
            ds.setColor(Color.parseColor("#25a8f1"));
            ds.setUnderlineText(false);
        }
    };

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Sliding is disabled here, unlike the two recovery fragments, so the close icon is the
        // only dismiss control in this fragment.
        setSlideable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_universal_task;
    }

    @Override
    protected void initView() {
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(closeListener);
        contentText = (TextView) findViewById(R.id.text_content);
        phoneNumber = this.getString(R.string.about_phone);
        showPhoneContent(phoneNumber);
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void removeListener() {

    }

    private void showPhoneContent(String phone) {
        // The dialog_content resource must contain a placeholder that puts the number into the
        // text. indexOf finds its first occurrence, and the span covers exactly the number's
        // length.
        String content = String.format(getString(R.string.dialog_content), phone);
        // 文本中电话号码的索引
        int phoneIndex = content.indexOf(String.valueOf(phone));
        // 电话号码的长度
        int phoneLen = String.valueOf(phone).length();
        SpannableString spannableContent = new SpannableString(content);
        spannableContent.setSpan(phoneSpan, phoneIndex, phoneIndex + phoneLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(spannableContent);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
