/*
 * Implements the common SDK entry points by delegating each call. Logcat attach, detach and
 * logging go to the WALogcat singleton, and permission checks and results go to the
 * PermissionHelper singleton. The app update link comes from an online-parameter request whose
 * answer CpsDownloadCallback narrows to the CPS download URL.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

/**
 * The WINGA "CMN" component: logcat, permissions and the app update link, each handed to its
 * helper. Holds no state.
 */
public final class CommonFactory extends WAICommon {
    public CommonFactory() {

    }

    /**
     * Returns a new instance on every call; the class has no fields, so instances are
     * interchangeable.
     */
    public static CommonFactory create() {
        return new CommonFactory();
    }

    @Override
    public void enableLogcat(Activity activity) {
        WALogcat.getInstance().attachFlow(activity);
    }

    @Override
    public void disableLogcat(Activity activity) {
        WALogcat.getInstance().detachFlow(activity);
    }

    @Override
    public void log(String tag, String msg) {
        WALogcat.logMessage(tag, msg);
    }

    @Override
    public void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
        // Without tip messages an already granted permission is reported at once; otherwise the
        // system prompt is shown.
        PermissionHelper.getInstance().requestPermission(activity, permission, callback);
    }

    @Override
    public void checkSelfPermission(Activity activity, String permission, boolean showTips, String tipTitle,
                                    String tipMsg, WAPermissionCallback callback) {
        PermissionHelper.getInstance().requestPermissionWithMessages(activity, permission, showTips, tipTitle,
                tipMsg, callback);
    }

    @Override
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                              int[] grantResults) {
        // The Activity must forward its permission results here; a callback stored by
        // checkSelfPermission is answered only through this path or the helper's dialogs.
        return PermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions,
                grantResults);
    }

    @Override
    public void getAppUpdateLink(WACallback<String> callback) {
        WASdkOnlineParameter.getInstance().requestParameters(new CpsDownloadCallback(this, callback));
    }
}
