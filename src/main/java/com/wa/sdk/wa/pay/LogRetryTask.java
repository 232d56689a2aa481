/*
 * Runnable posted to the main thread that hands a failed log back to its logger's write queue.
 */
package com.wa.sdk.wa.pay;

final class LogRetryTask implements Runnable {

    private LogSendTask task;

    LogRetryTask(LogSendTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.logger.enqueue(task.log);
    }
}
