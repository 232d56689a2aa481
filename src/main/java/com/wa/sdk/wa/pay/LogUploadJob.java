/*
 * Reads a whole log file into memory and reports its text to the server, then lets the logger
 * resume. It clears the uploading flag, restarts queued writes, deletes the file only on a 200
 * result, drops the file's lock entry and starts the next upload. A missing directory or file, or
 * a read error, yields a -101 result, so the file stays on disk and is only unlocked. Every step,
 * including this follow-up, runs on whatever thread calls run.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 在线程池中上传日志文件
 */
final class LogUploadJob implements Runnable {

    private PurchaseLogger logger;
    private String fileName;

    LogUploadJob(PurchaseLogger logger, String fileName) {
        this.logger = logger;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        WAResult result = null;
        File logFile = logger.getLogFile(fileName);
        if (logFile != null && logFile.exists()) {
            FileInputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(logFile);
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int count;
                // Copies 2048 bytes at a time: a 5000-byte file takes reads of 2048, 2048 and 904
                // bytes before read returns -1.
                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.flush();
                // toString decodes with the platform default charset, and the second argument tags
                // the report with the file name as extInfo.
                result = PurchaseLogger.reportPurchaseLog(outputStream.toString(), "log file: " + fileName);
            } catch (IOException e) {
                LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
                result = new WAResult<>(-101, "Log file not found");
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
        } else {
            LogUtil.e(SdkConstants.TAG, "Upload pay log file failed, Log file not found: " + fileName);
            result = new WAResult<>(-101, "Log file not found");
        }
        // Clearing the flag lets uploadNext below start another file. A queued write aimed at this
        // same file still finds it locked until the entry is removed, and goes back on the queue.
        logger.uploading = false;
        logger.writeNext();
        if (result != null) {
            if (result.getCode() != 200) {
                LogUtil.d(SdkConstants.TAG, "Purchase log file upload failed: " + fileName);
            } else {
                LogUtil.d(SdkConstants.TAG, "Purchase log file upload success: " + fileName);
                if (logFile != null && logFile.exists() && logFile.delete()) {
                    LogUtil.d(SdkConstants.TAG, "Purchase log file delete success: " + logFile.getPath());
                } else {
                    LogUtil.d(SdkConstants.TAG, "Purchase log file delete failed: " + logFile.getPath());
                }
            }
        }
        // Removing the entry, rather than setting it to false, takes the file out of the upload
        // candidates, so uploadNext moves on to the next newest name. A failed file only returns
        // once cleanupOldLogs or a later write registers its name again.
        logger.fileLockStates.remove(fileName);  // 移除文件的锁定状态

        logger.uploadNext();
    }
}
