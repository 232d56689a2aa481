/*
 * AsyncTask form of the log file upload. doInBackground reads the file named by fileName and sends
 * its text through reportPurchaseLog. onPostExecute then finishes the cycle on the main thread: it
 * clears the logger's uploading flag and restarts queued writes. It deletes the file only when the
 * task was not cancelled and the code is 200, then removes the file's lock entry and calls
 * uploadNext to start the next file. A missing directory or file, or a read error, gives a -101
 * result and leaves the file on disk.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 上传日志文件到服务器
 */
final class LogUploadTask extends AsyncTask {

    private PurchaseLogger logger;
    private String fileName;

    LogUploadTask(PurchaseLogger logger, String fileName) {
        super();
        this.logger = logger;
        this.fileName = fileName;
    }

    private WAResult uploadLogFile() {
        WAResult result = null;
        File logFile = logger.getLogFile(fileName);
        if (logFile != null && logFile.exists()) {
            FileInputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(logFile);
                outputStream = new ByteArrayOutputStream();
                int count;  // 以下代码块用于保存字节流
                byte[] buffer = new byte[2048];
                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
                // Returning from inside the try still runs the finally block, so both streams are
                // closed before the result leaves.
                return PurchaseLogger.reportPurchaseLog(outputStream.toString(), "log file: " + fileName);
            } catch (IOException e) {
                LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
                // 读取文件IO异常
                result = new WAResult(-101, "Log file not found");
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
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return uploadLogFile();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The cast holds because doInBackground only returns what uploadLogFile builds, which is
        // always a WAResult.
        WAResult result = (WAResult)obj;
        super.onPostExecute(result);
        logger.uploading = false;
        logger.writeNext();
        // When the task was cancelled, the file is neither reported nor deleted, but its lock
        // entry is still removed below and the chain continues.
        if (!isCancelled() && null != result) {
            if (result.getCode() != 200) {
                LogUtil.d(SdkConstants.TAG, "Purchase log file upload failed: " + fileName);
            } else {
                LogUtil.d(SdkConstants.TAG, "Purchase log file upload success: " + fileName);
                // Looks the file up again, since the File from the background step is not kept,
                // and the exists check covers a file removed in between.
                File logFile = logger.getLogFile(fileName);
                if (logFile != null && logFile.exists()) {
                    boolean deleted = logFile.delete();
                    if (deleted) {
                        LogUtil.d(SdkConstants.TAG, "Purchase log file delete success: " + logFile.getPath());
                    } else {
                        LogUtil.d(SdkConstants.TAG, "Purchase log file delete failed: " + logFile.getPath());
                    }
                }
            }
        }
        // Removing the entry, rather than setting it to false, drops the file from the candidates,
        // so a failed upload is not retried until its name is registered again.
        logger.fileLockStates.remove(fileName);  // 移除文件的锁定状态
        
        // Chains to the next newest registered file.
        logger.uploadNext();
    }
}
