/*
 * Defines the common-module hooks that a platform implementation overrides: logging switches,
 * permission checks, the update link, the floating view, announcements, activity ads and
 * analytics, and a set of Activity lifecycle callbacks. A subclass overrides only the hooks it
 * supports and inherits the no-op for the rest. Because every method takes the Activity as an
 * argument and the base class stores no state, one module instance can serve several activities.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;

/**
 * Internal common module interface. Every method defaults to doing nothing (getters return null,
 * onRequestPermissionsResult false), so callbacks passed to an unoverridden method are never
 * invoked.
 */
abstract public class WAICommon {

    public void enableLogcat(Activity activity) {
    }

    public void disableLogcat(Activity activity) {
    }

    public void log(String tag, String msg) {
    }

    public void logEvent(String moduleName, String eventName, long duration, String desc) {
    }

    public void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
    }

    /**
     * showTips, tipTitle and tipMsg only reach an overriding module, and this default ignores them
     * like every other argument.
     */
    public void checkSelfPermission(Activity activity, String permission, boolean showTips, String tipTitle,
                                    String tipMsg, WAPermissionCallback callback) {
    }

    /**
     * Returns true when the module handled the permission result.
     */
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                              int[] grantResults) {
        // A false default lets a caller go on to its own permission handling when no module claims
        // the result.
        return false;
    }

    public void getAppUpdateLink(WACallback<String> callback) {
    }

    public void floatView(Activity activity, boolean isTouchable) {
    }

    public void getAnnouncementInfo(Activity activity) {
    }

    /**
     * A null return means no ad page, so code that uses the return value must check it before use.
     */
    public WAActivityAdPage getActivityAdPage(Activity activity, WACallback<WAResult> callback) {
        return null;
    }

    public WAActivityAnalytics getActivityAnalytics(Activity activity) {
        return null;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Unlike onRequestPermissionsResult this returns nothing, so a module cannot report whether it
     * consumed the result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }
}
