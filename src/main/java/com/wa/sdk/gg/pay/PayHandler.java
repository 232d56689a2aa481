package com.wa.sdk.gg.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-looper Handler that ends GoogleIab's pay lock: message 256, sent after the
 * wa_sdk_pay_order_delay seconds, releases it.
 */
final class PayHandler extends Handler {
    private final GoogleIab owner;

    PayHandler(GoogleIab owner) {
        // Uses the main looper, so unlockPurchase runs on the main thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 256) {
            owner.unlockPurchase();
        }
        // Other message codes get the default handling.
        super.handleMessage(msg);
    }
}
