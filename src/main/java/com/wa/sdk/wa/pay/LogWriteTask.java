/*
 * Runs on a LogWriterThread to append one log's UTF-8 text to its dated file, and registers the
 * file name as an unlocked upload candidate after a successful write. Whether the write succeeds
 * or fails, the finally block clears the logger's writing flag. If logs are still queued, it calls
 * writeNext, which is what keeps the one-write-at-a-time chain moving.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.wa.pay.model.PayLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

final class LogWriteTask implements Runnable {

    private PurchaseLogger logger;
    private File file;
    private PayLog log;

    LogWriteTask(PurchaseLogger logger, File file, PayLog log) {
        this.logger = logger;
        this.file = file;
        this.log = log;
    }

    @Override
    public final void run() {
        FileOutputStream outputStream = null;
        try {
            // Append mode lets every log of the same day accumulate in one file.
            outputStream = new FileOutputStream(file, true);
            byte[] buffer = log.getMessage().getBytes(Charset.forName("UTF-8"));
            outputStream.write(buffer);
            outputStream.flush();
            if (!logger.fileLockStates.containsKey(file.getName())) {
                logger.fileLockStates.put(file.getName(), false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            logger.writing = false;
            if (!logger.pendingLogs.isEmpty()) {
                logger.writeNext();
            }
        }
    }
}
