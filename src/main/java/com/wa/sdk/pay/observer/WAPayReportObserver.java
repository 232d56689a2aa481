package com.wa.sdk.pay.observer;

import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * Observer of purchase reports sent to the WA server.
 */
public abstract class WAPayReportObserver {

    /**
     * The server accepted the report; bean's order status is the server's.
     */
    protected abstract void onReportSuccess(WAPayReportBean bean);

    /**
     * The report failed; pending is true when it will be retried.
     */
    protected abstract void onReportError(WAPayReportBean bean, boolean pending);
}
