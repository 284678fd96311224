// Stand-in for Ping++'s com.pingplusplus.android.PaymentActivity (pingpp-core, not served).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Billing screen. Started with the charge in EXTRA_CHARGE, it answers at once with RESULT_OK and
 * "pay_result" = "cancel" (nothing is paid). Only a test's own call to {@link #answerNextWith}
 * makes the next answer something else, such as "success".
 */
public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static String nextResult;

    /**
     * For tests only: the pay_result the next started PaymentActivity answers with.
     */
    public static synchronized void answerNextWith(String payResult) {
        nextResult = payResult;
    }

    private static synchronized String takeResult() {
        String result = nextResult;
        nextResult = null;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = takeResult();
        Intent data = new Intent();
        if (getIntent() == null || getIntent().getStringExtra(EXTRA_CHARGE) == null) {
            data.putExtra("pay_result", "invalid");
            data.putExtra("error_msg", "invalid_charge");
        } else if (result == null || "cancel".equals(result)) {
            data.putExtra("pay_result", "cancel");
            data.putExtra("error_msg", "user_cancelled");
        } else {
            data.putExtra("pay_result", result);
            data.putExtra("error_msg", "");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
