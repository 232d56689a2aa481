/*
 * Uploads the first pending crash path in the set's sorted order through reportCrash, then removes
 * it from the set. Only codes -101, 200 and 4022 also delete the file, so after any other failure
 * the file stays for a later scan.
 */
package com.wa.sdk.wa.core;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.FileUtil;

import java.io.File;

final class CrashUploadTask implements Runnable {
    private CrashHandler handler;
    
    CrashUploadTask(CrashHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        String first = handler.pendingFiles.first();
        WAResult waResult = handler.reportCrash(first);
        int resultCode = waResult.getCode();
        if ((resultCode == -101) || (resultCode == 200) || (resultCode == 4022)) {
            FileUtil.deleteFile(new File(first));
            handler.pendingFiles.remove(first);
        } else {
            handler.pendingFiles.remove(first);
        }
        handler.uploading = false;
    }
}
