/*
 * Handles delayed retry messages with what 1 whose obj is an order id, resending the bean found in
 * the reporter's memory cache with retry enabled; if the order has been removed meanwhile, nothing
 * is sent.
 */
package com.wa.sdk.wa.pay;

import android.os.Handler;
import android.os.Message;

import com.wa.sdk.pay.model.WAPayReportBean;

final class RetryHandler extends Handler {
    private WAPayReporter reporter;

    RetryHandler(WAPayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            WAPayReportBean bean = (WAPayReportBean) this.reporter.memoryCache.get(msg.obj);
            if (bean != null) {
                this.reporter.reportPurchase(bean, true, null);
            }
        }
    }
}
