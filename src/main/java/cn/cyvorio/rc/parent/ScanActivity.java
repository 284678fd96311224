/*
 * Hosts a QR scanning fragment and returns the first scan to the caller. The scanned text is put
 * under the "url" extra with RESULT_OK, and the activity then finishes. The screen is kept on
 * while the activity is open.
 */
package cn.cyvorio.rc.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sunyy.qrcode.mylibrary.OnScanResultListener;
import com.sunyy.qrcode.mylibrary.QRFragment;

public class ScanActivity extends FragmentActivity implements OnScanResultListener {
    private QRFragment scanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan);
        scanFragment = new QRFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        QRFragment scanFragment = new QRFragment();
        // transaction.add runs as an argument, so the fragment is queued in R.id.container while
        // VdsAgent is also told of it; commit then applies the add.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.container, scanFragment,
                transaction.add(R.id.container, scanFragment));
        transaction.commit();

    }

    @Override
    public void onScanResult(String s) {
        Intent intent = new Intent();
        intent.putExtra("url", s);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
