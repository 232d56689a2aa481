/*
 * When connectivity returns, resubmits every purchase held in the reporter's memory cache with
 * retry enabled, except orders that already have a delayed retry message queued.
 */
package com.wa.sdk.wa.pay;

import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.Iterator;

final class NetworkReconnectObserver extends WANetworkObserver {
    private WAPayReporter reporter;

    NetworkReconnectObserver(WAPayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onNetworkStateChanged(boolean connected, NetworkInfo oldNetInfo, NetworkInfo newNetInfo) {
        if (connected && !this.reporter.memoryCache.isEmpty()) {
            Iterator iterator = this.reporter.memoryCache.keySet().iterator();
            while (iterator.hasNext()) {
                String orderId = (String) iterator.next();
                // A queued retry message means the retry handler will resend this order itself, so
                // skipping it here keeps its scheduled backoff instead of sending it now.
                if (!this.reporter.retryHandler.hasMessages(1, orderId)) {
                    this.reporter.reportPurchase((WAPayReportBean) this.reporter.memoryCache.get(orderId), true, null);
                }
            }
        }
    }
}
