/*
 * Thread that carries one LogWriteTask. When interrupted, it also clears the logger's writing flag
 * and restarts queued writes so the queue is not left stalled.
 */
package com.wa.sdk.wa.pay;

final class LogWriterThread extends Thread {

    private PurchaseLogger logger;

    LogWriterThread(PurchaseLogger logger, Runnable runnable) {
        super(runnable);
        this.logger = logger;
    }

    @Override
    public final void interrupt() {
        super.interrupt();
        logger.writing = false;
        if (!logger.pendingLogs.isEmpty()) {
            logger.writeNext();
        }
    }
}
