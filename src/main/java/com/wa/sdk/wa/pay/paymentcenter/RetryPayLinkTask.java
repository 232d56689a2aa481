/*
 * Handles a failed pay-link request on the main thread. It either restarts the whole chain through
 * createAccount or shows a toast once the link retry budget is spent.
 */
package com.wa.sdk.wa.pay.paymentcenter;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.pay.model.WASdkPayChannel;

final class RetryPayLinkTask implements Runnable {
    private PaymentCenterManager mManager;
    private Activity activity;
    private WASdkPayChannel payChannel;
    private TextView tvPaymentCenterUrl;
    private Button btnCopy;

    RetryPayLinkTask(PaymentCenterManager manager, Activity activity, WASdkPayChannel payChannel, TextView tvPaymentCenterUrl, Button btnCopy) {
        mManager = manager;
        this.activity = activity;
        this.payChannel = payChannel;
        this.tvPaymentCenterUrl = tvPaymentCenterUrl;
        this.btnCopy = btnCopy;
    }

    @Override
    public final void run() {
        // payLinkRetryCount is kept apart from accountRetryCount, but as there, values 0 to 3
        // allow four retries. Each retry also creates the account again, so account failures
        // during it count against the account counter.
        if (mManager.payLinkRetryCount > 3) {
            ToastUtils.showShortToast(activity, "create pay link error");
        } else {
            mManager.payLinkRetryCount = mManager.payLinkRetryCount + 1;
            mManager.createAccount(activity, payChannel, tvPaymentCenterUrl, btnCopy);
        }
    }
}
