/*
 * Reports one formatted purchase log to the server on a background thread. A null result, or any
 * code other than 200, makes it post a LogRetryTask to the logger's main-thread handler, which
 * queues the log to be written to the day's file instead.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.pay.model.PayLog;

/**
 * 上报一条日志并判断此条日志是否成功，如果失败则在主线程打印此条日志到文件中。
 */
final class LogSendTask implements Runnable {

    final PurchaseLogger logger;
    final PayLog log;

    LogSendTask(PurchaseLogger logger, PayLog log) {
        this.logger = logger;
        this.log = log;
    }

    @Override
    public final void run() {
        WAResult result = PurchaseLogger.reportPurchaseLog(log.getMessage(), "");
        if (result == null) {
            logger.mainHandler.post(new LogRetryTask(this));
        } else if (200 != result.getCode()) {
            logger.mainHandler.post(new LogRetryTask(this));
        }
    }
}
