/*
 * Singleton that takes purchase-flow log entries and either sends each one to the server at once
 * or writes it to a per-day file, and uploads those files later. Entries wait in pendingLogs and
 * are written one at a time: writeNext starts a LogWriterThread, and each LogWriteTask calls
 * writeNext again when done. fileLockStates tracks the known files and whether an upload holds
 * each one. uploadNext locks the greatest name and runs a LogUploadTask, which unlocks it and
 * chains to the next. Nothing is written or uploaded until init has prepared the directory.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.pay.model.PayLog;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase logger.
 */
public class PurchaseLogger {

    private static PurchaseLogger instance;
    /**
     * Holds PayLog objects in FIFO order: log, enqueue and the send retry add at the tail, and
     * writeNext polls the head or puts a locked file's entry back at the tail.
     */
    final ArrayDeque pendingLogs;  // 待写入文件的日志队列

    private final DateFormat dateFormat;  // 时间格式
    private final DateFormat timestampFormat;  // 时间戳格式
    /**
     * A value of true means an upload is reading that file, so writeNext must not append to it;
     * false marks a file waiting to be uploaded.
     */
    final SortedMap fileLockStates;  // 待上报日志文件

    /**
     * Becomes true only after init finds or creates logDir; while false, getLogFile returns null
     * and uploadNext does nothing.
     */
    private boolean dirReady;  // 判断文件夹是否可用
    private File logDir;  // 日志文件目录
    /**
     * True while a LogWriteTask is in flight; LogWriteTask and LogWriterThread.interrupt reset it.
     */
    boolean writing;  // 是否正在打印
    boolean uploading;  // 是否正在上报
    /**
     * Bound to the main looper, so LogRetryTask re-enqueues failed sends on the main thread.
     */
    final Handler mainHandler;  // 主线程handler

    private PurchaseLogger() {
        pendingLogs = new ArrayDeque();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        fileLockStates = new TreeMap();
        logDir = null;
        writing = false;
        dirReady = false;
        uploading = false;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static PurchaseLogger getInstance() {
        // Locking on the class means concurrent first calls create only one instance.
        synchronized (PurchaseLogger.class) {
            if (instance == null) {
                instance = new PurchaseLogger();
            }
            return instance;
        }
    }

    /**
     * 初始化，并检查日志目录和日志文件。如果上报开关打开，会自动进行上报操作。
     */
    public final void init(Context context) {
        // A repeat call skips the directory setup but still purges old files, starts an upload
        // through cleanupOldLogs and resumes queued writes.
        if (dirReady) {
            cleanupOldLogs();
            if (!writing && !pendingLogs.isEmpty()) {
                writeNext();
            }
            return;
        }
        // Prefers external app storage and falls back to internal storage when it is unavailable;
        // either way, logs go under purchase/log.
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir == null) {
            logDir = new File(context.getFilesDir(), "purchase/log");
        } else {
            logDir = new File(externalDir, "purchase/log");
        }
        if (!logDir.exists()) {
            boolean created = logDir.mkdirs();
            // If the directory can't be created, init returns with dirReady false, and a later
            // init call tries again.
            if (!created) {
                dirReady = false;
                return;
            }
        }
        dirReady = true;
        cleanupOldLogs();
        if (!writing && !pendingLogs.isEmpty()) {
            writeNext();
        }
    }

    /**
     * 打印一条Purchase日志
     *
     * @param orderId log order id
     * @param stage   log stage
     * @param message log message
     */
    public final void log(String orderId, String stage, String message) {
        if (StringUtil.isEmpty(message)) {
            return;
        }
        // Builds an entry of the form @@timestamp / orderId or FILE / stage:, then the message on
        // the next line and a blank line that separates entries in the day file.
        StringBuilder sb = new StringBuilder();
        sb.append("@@");  // 前缀
        // 时间戳
        Date date = new Date(System.currentTimeMillis());
        // The shared formatters are not thread-safe, and log runs on the caller's thread.
        String timestamp;
        synchronized (timestampFormat) {
            timestamp = timestampFormat.format(date);
        }
        sb.append(timestamp);
        sb.append(" / ");
        sb.append(StringUtil.isEmpty(orderId) ? "FILE" : orderId);  // 订单号
        sb.append(" / ");
        sb.append(stage);  // 阶段标识
        sb.append(":");
        sb.append("\n");
        sb.append(message);  //消息内容
        sb.append("\n\n");
        // 文件名
        Date today = new Date(System.currentTimeMillis());
        String filename;
        // The file name is the current day in yyyy-MM-dd form plus .log, which OldLogFilter later
        // parses back to decide what to delete.
        synchronized (dateFormat) {
            filename = dateFormat.format(today) + ".log";
        }
        PayLog outputLog = new PayLog(orderId, filename, sb.toString());
        // 上报或者写入文件
        WAParameterResult oResult = WASdkOnlineParameter.getInstance().getClientParameter();
        // With no online parameters, or the upload switch not equal to 1, the entry goes to the
        // file queue. Otherwise it is sent at once on the executor, and only a failed send falls
        // back to the file queue.
        if (oResult == null || oResult.getUploadPurchaseLog() != 1) {
            enqueue(outputLog);
        } else {
            LogSendTask task = new LogSendTask(this, outputLog);
            WAExecutor.getInstance().addExecTask(task);
        }
    }

    /**
     * 如果log上报开关打开，开始上传待上传日志文件（上报失败的以及存在日志目录的）。
     */
    public final void flushPending() {
        WAParameterResult oResult = WASdkOnlineParameter.getInstance().getClientParameter();
        if (oResult != null && oResult.getUploadPurchaseLog() == 1) {
            uploadNext();
        }
    }

    /**
     * 添加一条待写日志对象
     *
     * @param purchaseLog log object
     */
    void enqueue(PayLog purchaseLog) {
        if (purchaseLog == null) {
            return;
        }
        synchronized (pendingLogs) {
            pendingLogs.add(purchaseLog);
        }
        // Starts a write only when none is in flight; otherwise the running LogWriteTask reaches
        // this entry when it calls writeNext.
        if (!writing) {
            writeNext();
        }
    }

    /**
     * Get log file by filename.
     *
     * @param filename log filename
     * @return log file
     */
    File getLogFile(String filename) {
        // Returns null until init has prepared the directory, and callers treat null like a
        // missing file.
        if (!dirReady) return null;
        return new File(logDir, filename);
    }

    /**
     * 如果最新待写对象不为空且目录准备就好，那么会打印对象到文件里。
     */
    final void writeNext() {
        // Each pass polls one entry. An empty or blank entry is discarded and the loop tries the
        // next. A valid one is handed to a writer thread and the method returns, so at most one
        // write is started per call.
        do {
            if (!dirReady) {
                writing = false;
            }
            if (writing) {
                return;
            }
            writing = true;
            PayLog payLog = (PayLog) pendingLogs.poll();
            if (payLog == null || StringUtil.isEmpty(payLog.getMessage())) {
                writing = false;
            } else {
                File logFile = getLogFile(payLog.getFilename());
                if (logFile == null) {
                    writing = false;
                    if (!pendingLogs.isEmpty()) {
                        writeNext();
                    }
                    LogUtil.e(SdkConstants.TAG, "WAPurchaseLogger--write pay log to file error: get log file failed!");
                    return;
                }
                // A file held by an upload is not written: the entry goes back on the tail of the
                // queue and writing stops until writeNext is called again.
                if (fileLockStates.containsKey(logFile.getName()) && (Boolean) fileLockStates.get(logFile.getName())) {
                    LogUtil.e(SdkConstants.TAG, "WAPurchaseLogger--write pay log to file error--file locked/" + logFile.getPath());
                    pendingLogs.add(payLog);
                    writing = false;
                    return;
                }
                LogWriteTask writeTask = new LogWriteTask(this, logFile, payLog);
                // Each write gets a fresh thread; when it finishes, LogWriteTask clears writing
                // and calls writeNext to continue the chain.
                LogWriterThread writerThread = new LogWriterThread(this, writeTask);
                writerThread.start();
                return;
            }
        } while (!pendingLogs.isEmpty());
    }

    /**
     * 删除七天前的日志
     */
    private void cleanupOldLogs() {
        if (!dirReady) {
            return;
        }
        DateFormat dF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // 604800000 ms is 7 × 24 × 3600 × 1000, so the cutoff is exactly seven days before now.
        Date today = new Date(System.currentTimeMillis() - 604800000L);
        File[] oldFiles = logDir.listFiles(new OldLogFilter(this, dF, today));
        if (oldFiles != null && oldFiles.length > 0) {
            for (File file : oldFiles) {
                boolean deleted = file.delete();
                if (deleted) {
                    // Only a deleted file loses its entry; one that failed to delete stays listed
                    // and can still be uploaded.
                    fileLockStates.remove(file.getName());
                }
            }
        }

        // Registers every file left in the directory, including those from earlier sessions, as an
        // unlocked upload candidate, and existing entries keep their lock state.
        File[] logFiles = logDir.listFiles();  // Get all log files in log dir
        for (File file : logFiles) {
            if (!fileLockStates.containsKey(file.getName())) {
                fileLockStates.put(file.getName(), false);
            }
        }
        uploadNext();
    }

    /**
     * Start upload a new log file.
     */
    final void uploadNext() {
        // Returns when the directory isn't ready or an upload is already running, so at most one
        // upload runs at a time.
        if (!dirReady || uploading) {
            return;
        }
        WAParameterResult oResult = WASdkOnlineParameter.getInstance().getClientParameter();
        if (oResult != null && oResult.getUploadPurchaseLog() == 1) {
            if (fileLockStates.size() > 0) {
                String uploadFile;
                try {
                    uploadFile = (String) fileLockStates.lastKey();  // TreeMap按文件名排序，最后一个为最新文件
                } catch (NoSuchElementException ne) {
                    LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(ne));
                    return;
                }
                // Locking before the task starts keeps writeNext from appending to the file while
                // it is being read.
                fileLockStates.put(uploadFile, true);
                uploading = true;
                LogUploadTask oTask = new LogUploadTask(this, uploadFile);
                // One upload per file: the task clears uploading, unlocks the file and calls
                // uploadNext when it finishes.
                oTask.execute();
            }
        }
    }

    /**
     * Upload purchase log
     *
     * @param purchaseLogInfo purchase log info
     * @param purchaseInfo    purchase info
     * @return {@link WAResult}
     */
    static WAResult reportPurchaseLog(String purchaseLogInfo, String purchaseInfo) {
        WAResult result;
        long timestamp = WAUtil.getCurrentTimestamp();

        // The signature is the MD5 hex of SDK version, OS, client id, app id, app key, user id,
        // timestamp and log text, joined in that order without separators. The app key is signed
        // but never sent as a parameter.
        StringBuilder sb = new StringBuilder();
        sb.append(SdkVersion.VERSION);
        sb.append(WASdkProperties.getInstance().getOS());
        sb.append(WASdkProperties.getInstance().getClientId());
        sb.append(WASdkProperties.getInstance().getSdkAppId());
        sb.append(WASdkProperties.getInstance().getSdkAppKey());
        sb.append(WASdkProperties.getInstance().getUserId());
        sb.append(timestamp);
        // A null or empty log becomes an empty string in both the signature and the logInfo
        // parameter.
        String logInfo = purchaseLogInfo;
        if (StringUtil.isEmpty(logInfo)) {
            logInfo = "";
        }
        sb.append(logInfo);

        String sign;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "Query products request sign error:" + LogUtil.getStackTrace(e));
            return new WAResult<>(-205, "Get MD5 signature failed");
        }

        TreeMap paramMap = new TreeMap();
        paramMap.put("sdkVer", SdkVersion.VERSION);
        paramMap.put("os", WASdkProperties.getInstance().getOS());
        paramMap.put("clientId", WASdkProperties.getInstance().getClientId());
        paramMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        paramMap.put("userId", WASdkProperties.getInstance().getUserId());
        paramMap.put("timestamp", timestamp);
        paramMap.put("logInfo", logInfo);
        // extInfo is sent but is not part of the signature.
        String extInfo = purchaseInfo;
        if (StringUtil.isEmpty(extInfo)) {
            extInfo = "";
        }
        paramMap.put("extInfo", extInfo);
        paramMap.put("osign", sign);

        result = new WAResult();

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/client_purchase_log.do",
                    paramMap);
            String responseMsg = httpResult.getResponseData();
            // Only an HTTP 200 reply is parsed, and its JSON code and message become the result. A
            // 200 reply whose JSON lacks a code gives 0, which callers treat as failure, and any
            // other HTTP status gives code 400.
            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(responseMsg);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                result.setCode(code);
                result.setMessage(message);

            } else {
                result.setCode(400);
                result.setMessage("Http request error");
            }
        } catch (IOException | JSONException e) {
            // Network or JSON parsing errors give code -205, with the stack trace as the message.
            LogUtil.d(SdkConstants.TAG, "Report purchase log -- Exception:" + LogUtil.getStackTrace(e));
            result.setCode(-205);
            result.setMessage(LogUtil.getStackTrace(e));
        }
        return result;
    }

}
