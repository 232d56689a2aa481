/*
 * Installs itself as the process-wide uncaught-exception handler; on a crash it gathers device,
 * package and SDK values into three sorted maps, writes a readable log and a JSON cache file under
 * the external cache directory, then hands off to the previous handler or kills the process. init
 * schedules a CrashFileScanner that fills pendingFiles with cached paths, and a CrashUploadTask
 * then calls reportCrash, which reads one cache file, signs selected fields with an MD5 hex digest
 * and posts them to the server. initialized, uploading and pendingFiles are package-visible state
 * shared with those tasks, and uncaughtException expects init to have set contextRef.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.core.model.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records uncaught exceptions to crash files and reports cached crash files to the server.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    /**
     * The handler that was installed before init; crashes are passed on to it so the usual
     * platform crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Sorted maps, so the text log lists keys alphabetically; they are filled only during
     * uncaughtException and live as long as the singleton.
     */
    private SortedMap<String, String> deviceInfo = new TreeMap<>();
    private SortedMap<String, String> appInfo = new TreeMap<>();
    private SortedMap<String, String> sdkInfo = new TreeMap<>();
    /**
     * A weak reference to the application context, so the singleton does not keep it alive; each
     * reader checks get() for null and skips its work when it is cleared.
     */
    private WeakReference contextRef;

    private CrashHandler() {}

    private static CrashHandler instance;

    /**
     * Creates the single instance lazily inside a class lock, so concurrent first calls still
     * produce one object.
     */
    public static CrashHandler getInstance() {
        synchronized (CrashHandler.class) {
            if (null == instance) {
                instance = new CrashHandler();
            }
        }
        return instance;
    }

    public final void init(Context context) {
        // Repeated calls do not install the handler again, which would store this instance as its
        // own defaultHandler; they only refresh a cleared context and start a fresh scan.
        if (initialized) {
            if (null == contextRef || null == contextRef.get()) {
                contextRef = new WeakReference<Context>(context.getApplicationContext());
            }
            scheduleCrashScan();
            return;
        }

        // Stores the application context rather than the one passed in, so a short-lived component
        // is not what the reference points to.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        // The existing handler must be captured before this instance replaces it; swapping these
        // two lines would make defaultHandler point back at this object.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // The scan runs asynchronously and queues an upload only when initialized is true, so a
        // scan that checks the flag before the next line runs uploads nothing until a later init.
        scheduleCrashScan();

        initialized = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // A null throwable skips recording but still reaches the hand-off or the forced exit
        // below.
        if (null != exception) {
            collectDeviceInfo();
            // If the context has been cleared, package info is skipped and both writers below
            // return null without writing anything.
            Context context = (Context) contextRef.get();
            if (null != context) {
                collectPackageInfo(context);
            }
            // SDK values are read from WASdkProperties at crash time; the extInfo key holds the
            // SDK finger id.
            sdkInfo.put("sdkVer", SdkVersion.VERSION);
            sdkInfo.put("sdkId", WASdkProperties.getInstance().getSdkId());
            sdkInfo.put("patchId", String.valueOf(WASdkProperties.getInstance().getPatchId()));
            sdkInfo.put("patchVer", String.valueOf(WASdkProperties.getInstance().getPatchVersion()));
            sdkInfo.put("clientId", WASdkProperties.getInstance().getClientId());
            sdkInfo.put("appId", WASdkProperties.getInstance().getSdkAppId());
            sdkInfo.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
            sdkInfo.put("userId", WASdkProperties.getInstance().getUserId());
            sdkInfo.put("extInfo", WASdkProperties.getInstance().getSdkFingerId());
            // Both writers read the maps filled above, so collection must come first; the log is
            // for people, and the .cache JSON is what the scanner later uploads.
            writeCrashLog(exception);
            writeCrashCache(exception);
        }

        // When a previous handler exists it decides what happens to the process, and the return
        // skips the sleep and kill; if it throws, control falls through to the forced exit.
        if (null != defaultHandler) {
            try {
                defaultHandler.uncaughtException(thread, exception);
                return;
            } catch (Exception e) {
                LogUtil.e(SdkConstants.TAG, "error : " + LogUtil.getStackTrace(e));
            }
        }
        try {
            // Reached when there is no previous handler or it threw: after a two-second pause the
            // process is killed and exits with status 1.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            LogUtil.e(SdkConstants.TAG, "error : " + LogUtil.getStackTrace(e));
        }
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    /**
     * Overwrites the same keys each time, so a later crash replaces values instead of adding
     * entries.
     */
    private void collectDeviceInfo() {
        deviceInfo.put("Build.HARDWARE", Build.HARDWARE);
        deviceInfo.put("Build.MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("Build.FINGERPRINT", Build.FINGERPRINT);
        deviceInfo.put("Build.BOARD", Build.BOARD);
        deviceInfo.put("Build.PRODUCT", Build.PRODUCT);
        deviceInfo.put("Build.DEVICE", Build.DEVICE);
        deviceInfo.put("Build.MODEL", Build.MODEL);
        deviceInfo.put("Build.BOOTLOADER", Build.BOOTLOADER);
        deviceInfo.put("Build.BRAND", Build.BRAND);
        // Before Lollipop the single CPU_ABI and CPU_ABI2 fields are stored; newer builds join
        // SUPPORTED_ABIS into one string, for example "[arm64-v8a,armeabi-v7a]".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            deviceInfo.put("Build.CPU_ABI", Build.CPU_ABI);
            deviceInfo.put("Build.CPU_ABI2", Build.CPU_ABI2);
        } else {
            try {
                String[] abis = Build.SUPPORTED_ABIS;
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (String abi : abis) {
                    sb.append(abi);
                    sb.append(",");
                }
                // Removes the trailing comma, so "[a,b," becomes "[a,b" before the closing
                // bracket.
                sb.deleteCharAt(sb.lastIndexOf(","));
                sb.append("]");
                deviceInfo.put("Build.SUPPORTED_ABIS", sb.toString());
            } catch (NoSuchFieldError ignored) {
                try {
                    deviceInfo.put("Build.CPU_ABI", Build.CPU_ABI);
                    deviceInfo.put("Build.CPU_ABI2", Build.CPU_ABI2);
                } catch (Exception e) {
                }
            }
        }
        deviceInfo.put("Build.VERSION.RELEASE", Build.VERSION.RELEASE);
        deviceInfo.put("Build.VERSION.SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * Reads this app's own package entry; a null versionName is stored as an empty string, and a
     * missing package is only logged, leaving appInfo unchanged.
     */
    private void collectPackageInfo(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
                String versionCode = String.valueOf(packageInfo.versionCode);
                appInfo.put("packageName", packageInfo.packageName);
                appInfo.put("versionName", versionName);
                appInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(SdkConstants.TAG, "an error occured when collect package info:" + LogUtil.getStackTrace(e));
        }
    }

    /**
     * Builds a plain-text report of device info, app info and the stack trace chain and writes it
     * to log/crash in the external cache directory. Returns the file name, or null when the
     * context is gone, the directory cannot be created or writing throws.
     */
    private String writeCrashLog(Throwable ex) {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return null;
        }
        // The SSSS field pads milliseconds to four digits, so 123 ms is written as 0123 in the
        // file name.
        SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS", Locale.getDefault());
        StringBuffer sb = new StringBuffer();
        sb.append("Device information:\n");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        sb.append("\nApplication information:\n");
        for (Map.Entry<String, String> entry : appInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        sb.append("\nError information:\n");
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        // After the full trace of ex, each cause is printed again as a trace of its own.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        try {
            writer.close();
        } catch (IOException ee) {
            ee.printStackTrace();
        }
        sb.append(result);
        
        try {
            String timestamp = dateFromat.format(new Date(System.currentTimeMillis()));
            String fileName = "crash_" + timestamp + ".log";
            
            if (FileUtil.hasExternalStorage()){
                File dir = new File(FileUtil.getExternalCacheDir(context), "/log/crash");
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return null;
                    }
                }
                
                try (FileOutputStream fos = new FileOutputStream(new File(dir, fileName))) {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    fos.write(sb.toString().getBytes());
                }
            }
            
            // The name is returned even when there is no external storage and no file was written.
            return fileName;
        } catch (Exception e) {
            LogUtil.e(SdkConstants.TAG, "an error occur while writing file..." + LogUtil.getStackTrace(e));
        }

        return null;
    }
    
    /**
     * Serializes the three maps, a timestamp and the stack trace into one JSON object and writes
     * it as crash_<time>.cache into crash/cache, the folder CrashFileScanner lists. Returns the
     * file name, or null when the context is gone or building or writing throws.
     */
    private String writeCrashCache(Throwable ex) {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return null;
        }
        
        JSONObject root = new JSONObject();
        FileOutputStream fos = null;
        try {
            JSONObject deviceJson = new JSONObject();
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                deviceJson.putOpt(entry.getKey(), entry.getValue());
            }
            root.putOpt("device", deviceJson);
                
            JSONObject appJson = new JSONObject();
            for (Map.Entry<String, String> entry : appInfo.entrySet()) {
                appJson.putOpt(entry.getKey(), entry.getValue());
            }
            root.putOpt("app", appJson);
            
            JSONObject sdkJson = new JSONObject();
            for (Map.Entry<String, String> entry : sdkInfo.entrySet()) {
                sdkJson.putOpt(entry.getKey(), entry.getValue());
            }
            root.putOpt("sdk", sdkJson);
            
            // reportCrash reads this value back with optLong and sends it as crashTimestamp.
            root.putOpt("timestamp", WAUtil.getCurrentTimestamp());
            
            String stackTrace = stackTraceToString(ex);
            root.putOpt("exception", stackTrace);
            
            SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS", Locale.getDefault());
            String timestamp = dateFromat.format(new Date(System.currentTimeMillis()));
            String fileName = "crash_" + timestamp + ".cache";
            
            if (FileUtil.hasExternalStorage()) {
                File dir = new File(FileUtil.getExternalCacheDir(context), "/crash/cache");
                if (!dir.exists()) {
                    // The result of mkdirs is not checked; if the folder cannot be made, the
                    // FileNotFoundException below is logged and the name is still returned.
                    dir.mkdirs();
                }
                
                try {
                    fos = new FileOutputStream(new File(dir, fileName));
                    fos.write(root.toString().getBytes());
                    fos.flush();
                } catch (FileNotFoundException e) {
                    LogUtil.e(SdkConstants.TAG, "an error occurred while initialed writing file..." + LogUtil.getStackTrace(e));
                }
            }
            
            return fileName;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e(SdkConstants.TAG, "an error occurred while writing file..." + LogUtil.getStackTrace(e));
        } finally {
            // Runs on every path, so the stream opened above is closed whether writing succeeded
            // or threw.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        
        return null;
    }

    /**
     * Returns the parsed JSON, or null; a file whose content StringUtil treats as empty, or that
     * is not valid JSON, is deleted so later scans do not pick it up again.
     */
    private JSONObject readCrashCache(String filePath) {
        String content = readFileAsString(filePath);
        if (StringUtil.isEmpty(content)) {
            FileUtil.deleteFile(new File(filePath));
            return null;
        }
        
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            FileUtil.deleteFile(new File(filePath));
        }
        
        return null;
    }
    
    /**
     * Reads the whole file into memory in 8 KB chunks and decodes it with the default charset;
     * returns null for an empty path, a missing file or a read error.
     */
    private static String readFileAsString(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[8192];
            int count;
            while ((count = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }

            return baos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Set at the end of the first init; CrashFileScanner checks it before queuing an upload.
     */
    boolean initialized = false;
    boolean uploading = false;
    /**
     * Cache file paths waiting to be uploaded; sorted order decides which file CrashUploadTask
     * sends first, and a duplicate path is stored once.
     */
    SortedSet<String> pendingFiles = new TreeSet<String>();

    /**
     * Empties the pending set before rescanning, so paths of files deleted since the last scan are
     * dropped; a scan is queued only with a live context and external storage.
     */
    private void scheduleCrashScan() {
        pendingFiles.clear();

        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }

        if (FileUtil.hasExternalStorage()) {
            WAExecutor.getInstance().addExecTask(new CrashFileScanner(this, context));
        }
    }

    /**
     * Rebuilds a CrashReport from one cache file, signs it and posts it to /v1/crash_report.do,
     * returning the server's code and message. Local failures return -101 for an unreadable file,
     * -205 for an MD5 or IO/JSON error, and 400 for a non-200 HTTP status.
     */
    WAResult reportCrash(String filePath) {
        JSONObject json = readCrashCache(filePath);
        CrashReport report = null;
        if (null != json) {
            report = new CrashReport();
            JSONObject deviceJson = json.optJSONObject("device");
            if (null != deviceJson) {
                Iterator<String> it = deviceJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    report.putDeviceInfo(key, deviceJson.optString(key));
                }
            }
            
            JSONObject appJson = json.optJSONObject("app");
            if (null != appJson) {
                Iterator<String> it = appJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    report.putAppInfo(key, appJson.optString(key));
                }
            }
            
            JSONObject sdkJson = json.optJSONObject("sdk");
            if (null != sdkJson) {
                Iterator<String> it = sdkJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    report.putSdkInfo(key, sdkJson.optString(key));
                }
            }
            
            report.setTimestamp(json.optLong("timestamp"));
            report.setException(json.optString("exception"));
            // The extInfo sent is the formatted device info plus the current SDK finger id, not
            // the extInfo value stored in the file.
            StringBuilder sb  = new StringBuilder();
            sb.append(report.formatDeviceInfo());
            sb.append("\n");
            sb.append("sdkFinger:");
            sb.append(WASdkProperties.getInstance().getSdkFingerId());
            report.setExtInfo(sb.toString());
        }

        if (null == report) {
            return new WAResult(-101, "Can't get crash info");
        }
        
        // The sign input is these values joined in this fixed order with no separator, so sdkId
        // "a" followed by sdkVer "1.0" contributes "a1.0"; changing the order or the set of fields
        // changes the digest, and appKey is part of the digest but is not sent.
        StringBuilder sb = new StringBuilder();
        sb.append(report.getSdkInfo("sdkId"));
        sb.append(report.getSdkInfo("sdkVer"));
        sb.append(report.getSdkInfo("patchId"));
        sb.append(report.getSdkInfo("patchVer"));
        sb.append(WASdkProperties.getInstance().getOS());
        sb.append(report.getDeviceInfo("Build.VERSION.SDK_INT"));
        sb.append(report.getDeviceInfo("Build.MODEL"));
        sb.append(report.getAppInfo("packageName"));
        sb.append(report.getAppInfo("versionName"));
        sb.append(report.getAppInfo("versionCode"));
        sb.append(report.getSdkInfo("clientId"));
        sb.append(report.getSdkInfo("appId"));
        sb.append(report.getSdkInfo("appKey"));
        sb.append(report.getSdkInfo("userId"));
        sb.append(report.getTimestamp());

        String sign;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "Query products request sign error:" + LogUtil.getStackTrace(e));
            return new WAResult(-205, "Get MD5 signature failed");
        }

        // The parameter names sent differ from the stored keys; for example packageName goes out
        // as packageId and Build.MODEL as mobileModel.
        SortedMap signParams = new TreeMap<>();
        signParams.put("sdkId", report.getSdkInfo("sdkId"));
        signParams.put("sdkVer", report.getSdkInfo("sdkVer"));
        signParams.put("patchId", report.getSdkInfo("patchId"));
        signParams.put("patchVer", report.getSdkInfo("patchVer"));
        signParams.put("os", WASdkProperties.getInstance().getOS());
        signParams.put("osVersion", report.getDeviceInfo("Build.VERSION.SDK_INT"));
        signParams.put("mobileModel", report.getDeviceInfo("Build.MODEL"));
        signParams.put("packageId", report.getAppInfo("packageName"));
        signParams.put("packageVerName", report.getAppInfo("versionName"));
        signParams.put("packageVerCode", report.getAppInfo("versionCode"));
        signParams.put("clientId", report.getSdkInfo("clientId"));
        signParams.put("appId", report.getSdkInfo("appId"));
        signParams.put("userId", report.getSdkInfo("userId"));
        signParams.put("crashTimestamp", report.getTimestamp());
        signParams.put("exceptionInfo", report.getException());
        signParams.put("extInfo", report.getExtInfo());
        signParams.put("osign", sign);

        WAResult reportResult = new WAResult();

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/crash_report.do", signParams);
            String responseData = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "Report crash log " + filePath + " --response data:" + responseData);
            // On HTTP 200 the result carries the code and message from the JSON body, which
            // CrashUploadTask compares with 200 and 4022.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(responseData);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("message");
                reportResult.setCode(code);
                reportResult.setMessage(msg);
            } else {
                reportResult.setCode(400);
                reportResult.setMessage("Http request error");
            }
        } catch (IOException | JSONException e) {
            LogUtil.e(SdkConstants.TAG, "Report crash log " + filePath + " IOException:" + LogUtil.getStackTrace(e));
            reportResult.setCode(-205);
            reportResult.setMessage(LogUtil.getStackTrace(e));
        }
        return reportResult;
    }

    /**
     * Produces the same text that writeCrashLog builds inline: the full trace of ex, then each
     * cause's trace.
     */
    private static String stackTraceToString(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        try {
            writer.close();
        } catch (IOException ee) {
            ee.printStackTrace();
        }
        return result;
    }
}
