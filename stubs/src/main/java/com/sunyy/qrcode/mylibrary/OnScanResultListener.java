// Stand-in for the QR scanner library's com.sunyy.qrcode.mylibrary.OnScanResultListener (personal lib, not served).
package com.sunyy.qrcode.mylibrary;

/**
 * Implemented by the activity hosting a {@link QRFragment}; told the text of the code found.
 */
public interface OnScanResultListener {
    void onScanResult(String result);
}
