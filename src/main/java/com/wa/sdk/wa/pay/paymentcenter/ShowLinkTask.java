/*
 * Puts the fetched short link into the dialog on the main thread and turns the copy button on.
 */
package com.wa.sdk.wa.pay.paymentcenter;

import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.wa.R;

final class ShowLinkTask implements Runnable {
    private StringBuilder mPayUrl;
    private PaymentCenterManager mManager;
    private TextView tvPaymentCenterUrl;
    private Button btnCopy;

    ShowLinkTask(PaymentCenterManager manager, TextView tvPaymentCenterUrl, StringBuilder mPayUrl, Button btnCopy) {
        mManager = manager;
        this.tvPaymentCenterUrl = tvPaymentCenterUrl;
        this.mPayUrl = mPayUrl;
        this.btnCopy = btnCopy;
    }

    @Override
    public final void run() {
        // Null checks let it run without views. The StringBuilder is only read here, after
        // CreateAccountTask has finished writing it.
        if (null != tvPaymentCenterUrl) {
            tvPaymentCenterUrl.setText(mPayUrl.toString());
        }
        if (null != btnCopy) {
            btnCopy.setEnabled(true);
            // Replaces the disabled colour set in showPaymentCenter with the copy button drawable.
            btnCopy.setBackgroundResource(R.drawable.wa_sdk_selector_user_notice_copy_btn_bg);
        }
    }

}
