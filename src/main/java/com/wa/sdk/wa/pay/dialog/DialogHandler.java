/*
 * Main-looper handler whose message 0, posted with a 1000 ms delay on each channel tap, clears the
 * dialog's payPending flag so taps unlock again.
 */
package com.wa.sdk.wa.pay.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 支付对话框 Handler
 */
final class DialogHandler extends Handler {

    private PayDialog dialog;

    public DialogHandler(PayDialog dialog) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            dialog.payPending = false;
        }
        super.handleMessage(msg);
    }
}
