/*
 * Runs on the main looper; when the delayed message with what 256 arrives, it calls
 * PayReportCache.startReport to begin a report round.
 */
package com.wa.sdk.wa.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReportHandler extends Handler {

    private PayReportCache cache;

    public ReportHandler(PayReportCache cache) {
        super(Looper.getMainLooper());
        this.cache = cache;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 256) {
            cache.startReport();
        }
        super.handleMessage(msg);
    }
}
