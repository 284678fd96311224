/*
 * Receives incoming SMS broadcasts and, for messages containing a fixed marker text, copies the
 * first run of digits into the EditText given to setCodeView. onReceive decodes the pdus extra
 * into SmsMessage objects, then filters each part and extracts from it on its own.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Until setCodeView is called this stays null, and matching messages are read but nothing is
     * written.
     */
    private EditText codeInput;

    public void setCodeView(EditText codeInput) {
        this.codeInput = codeInput;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (intent == null) {
            return;
        }
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            // Any failure while decoding or extracting, including a missing pdus extra, is caught
            // and printed, so that broadcast is dropped quietly.
            try {
                SmsMessage[] message = parseSmsMessages(intent);
                // Each PDU is checked separately, so the marker text and the code must appear in
                // the same part of a multi-part message.
                for (SmsMessage smsMessage : message) {
                    if (smsMessage != null) {
                        String content = smsMessage.getDisplayMessageBody();
                        if (!TextUtils.isEmpty(content)) {
                            if (content.contains("示例应用")) {
                                String code = extractCode(content);
                                if (codeInput != null && code != null) {
                                    codeInput.setText("" + code);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 从 intent 的 pdus 中解析短信
    private SmsMessage[] parseSmsMessages(Intent intent) {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] temp = new byte[pdus.length][];
        for (int i = 0; i < pdus.length; i++) {
            temp[i] = (byte[]) pdus[i];
        }
        byte[][] pdu = new byte[temp.length][];
        int pduCount = pdu.length;
        SmsMessage[] messages = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdu[i] = temp[i];
            messages[i] = SmsMessage.createFromPdu(pdu[i]);
        }
        return messages;
    }

    // 取短信中第一段数字
    private String extractCode(String msg) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(msg);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }
}
