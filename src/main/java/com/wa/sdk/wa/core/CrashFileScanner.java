/*
 * Runs on an executor thread to find crash cache files in the external cache directory's
 * crash/cache folder, add their paths to the handler's shared pending set, and queue one upload
 * task. An upload is queued only when the handler is initialized, not already uploading, has
 * pending paths and the network is connected.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.File;

final class CrashFileScanner implements Runnable {
    private CrashHandler crashHandler;
    private Context context;
    
    CrashFileScanner(CrashHandler crashHandler, Context ctx) {
        this.crashHandler = crashHandler;
        this.context = ctx;
    }
    
    @Override
    public final void run() {
        // This is the folder writeCrashCache writes to; if it does not exist, no crash was cached
        // and nothing is queued.
        File file = new File(FileUtil.getExternalCacheDir(context), "/crash/cache");
        if (!file.exists()) {
            return;
        }
        
        File[] files = file.listFiles(new CacheFileFilter(this));
        for (File f : files) {
            if (f.isFile() && f.exists()) {
                LogUtil.d(SdkConstants.TAG, "Scan a crash log file: " + f.getPath());
                // pendingFiles is a sorted set, so a path seen by an earlier scan is not added
                // twice.
                crashHandler.pendingFiles.add(f.getPath());
            }
        }
        
        // The flag is set only when an upload is queued; CrashUploadTask clears it, so a scan with
        // no network or no files leaves later scans free to upload.
        if (!crashHandler.uploading) {
            if (crashHandler.initialized && !crashHandler.pendingFiles.isEmpty() && WANetworkManager.getInstance().isNetworkConnected()) {
                crashHandler.uploading = true;
                WAExecutor.getInstance().addExecTask(new CrashUploadTask(crashHandler));
            }
        }
    }
    
}
