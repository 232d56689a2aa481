/*
 * A Handler bound to the main looper that clears PayManager.purchasing when message 0 arrives.
 * PayManager.pay posts that message with a 1000 ms delay to throttle repeated pay calls.
 */
package com.wa.sdk.wa.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 支付频繁点击处理Handler
final class PayFrequencyHandler extends Handler {
    private PayManager manager;

    public PayFrequencyHandler(PayManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 处理支付频繁点击
        if (msg.what == 0) {
            manager.purchasing = false;
        }
        super.handleMessage(msg);
    }
}
