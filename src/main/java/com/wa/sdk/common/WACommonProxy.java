/*
 * Routes common SDK calls to components of the module "CMN" that WAComponentFactory builds. Calls
 * without a platform argument go to one "WINGA" component, which is created on first use and kept
 * in a static field. Calls that take a platform first check WASdkProperties for a registration,
 * then build a fresh component each time. Activity lifecycle callbacks go out to every platform
 * that WASdkProperties lists for "CMN". When a component is missing, methods log an error and
 * return, with null or false where a value is expected; getAppUpdateLink also reports the failure
 * through its callback.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

import java.util.Map;

public final class WACommonProxy {
    /**
     * Shared by every method that takes no platform argument. It stays null until the factory
     * returns a component, so a failed creation is retried on the next call rather than
     * remembered. Once set, no code here replaces or clears it.
     */
    private static WAICommon mCommonComponent;

    /**
     * Enabling the log cat window
     */
    public static void enableLogcat(Activity activity) {
        // The same lazy setup is repeated in each WINGA-bound method below: create the component
        // if absent, and log and return if the factory gives nothing. Changing the platform or
        // module means changing every copy.
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.enableLogcat(activity);
    }

    /**
     * Disable the log cat window
     */
    public static void disableLogcat(Activity activity) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.disableLogcat(activity);
    }

    /**
     * Print console information
     */
    public static void log(String tag, String msg) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.log(tag, msg);
    }

    /**
     * Report a custom event
     */
    public static void logEvent(String moduleName, String eventName, long duration, String desc) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.logEvent(moduleName, eventName, duration, desc);
    }

    /**
     * Passes the result to WACallbackManager and returns whether it was consumed. No component is
     * created, so this works even when "CMN" is unavailable. The Activity overload below depends
     * on this return value.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return WACallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the component cannot be created, the callback is never invoked.
     */
    public static void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission, callback);
    }

    /**
     * Passes showTips, tipTitle and tipMsg through unchanged; any use of them happens in the
     * component.
     */
    public static void checkSelfPermission(Activity activity, String permission, boolean showTips, String tipTitle,
                                           String tipMsg, WAPermissionCallback callback) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission, showTips, tipTitle, tipMsg, callback);
    }

    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                     int[] grantResults) {
        // A missing component yields false, which tells the caller the result was not handled
        // here.
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
                return false;
            }
        }
        return mCommonComponent.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Get the app update link
     */
    public static void getAppUpdateLink(WACallback<String> callback) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
                // Unlike the other WINGA-bound methods, a missing component is reported to the
                // caller as onError with code 400 and null for the last two arguments. A null
                // callback is tolerated on this path and handed on unchanged on the normal path.
                if (callback != null) {
                    callback.onError(400, "WINGA platform not support module CMN", null, null);
                }
                return;
            }
        }
        mCommonComponent.getAppUpdateLink(callback);
    }

    public static void floatView(Activity activity, String platform, boolean isTouchable) {
        // Two gates apply: the platform must be registered for "CMN" in WASdkProperties, and the
        // factory must then produce an instance. The result is not cached, so each call goes
        // through the factory again. getAnnouncementInfo, getActivityAdPage and
        // getActivityAnalytics follow the same pattern.
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Common module dose not supported");
            return;
        }
        WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (iComponent == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
            return;
        }
        // Only isTouchable reaches the component; the platform argument was used only to select
        // it.
        iComponent.floatView(activity, isTouchable);
    }

    public static void getAnnouncementInfo(Activity activity, String platform) {
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Common module dose not supported");
            return;
        }
        WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (iComponent == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
            return;
        }
        iComponent.getAnnouncementInfo(activity);
    }

    /**
     * Get the activity ad page
     */
    public static WAActivityAdPage getActivityAdPage(Activity activity, String platform,
                                                     WACallback<WAResult> callback) {
        // Either failure returns null, and the callback is not invoked, so callers must check the
        // returned page for null.
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Common module dose not supported");
            return null;
        }
        WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (iComponent == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
            return null;
        }
        return iComponent.getActivityAdPage(activity, callback);
    }

    /**
     * Uses the same two-step lookup as floatView; null means either an unregistered platform or a
     * failed creation.
     */
    public static WAActivityAnalytics getActivityAnalytics(Activity activity, String platform) {
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Common module dose not supported");
            return null;
        }
        WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (iComponent == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Logcat dose not supported");
            return null;
        }
        return iComponent.getActivityAnalytics(activity);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Walks every platform key registered for "CMN" and builds each component afresh, skipping
        // any that the factory returns as null without a log. For example, with two platforms
        // registered and one failing to build, only the other receives onCreate. The other
        // lifecycle methods below repeat this loop.
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onCreate(activity, savedInstanceState);
            }
        }
    }

    public static void onStart(Activity activity) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onStart(activity);
            }
        }
    }

    public static void onResume(Activity activity) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onResume(activity);
            }
        }
    }

    public static void onPause(Activity activity) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onPause(activity);
            }
        }
    }

    public static void onStop(Activity activity) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onStop(activity);
            }
        }
    }

    public static void onRestart(Activity activity) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onRestart(activity);
            }
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onNewIntent(activity, intent);
            }
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The callback manager is asked first. If it reports the result as handled, no "CMN"
        // component sees it; otherwise every registered component receives the same requestCode,
        // resultCode and data.
        if (onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Nothing is released or reset here; mCommonComponent keeps its instance after onDestroy.
     */
    public static void onDestroy(Activity activity) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("CMN");
        for (String platform : map.keySet()) {
            WAICommon iComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
            if (iComponent != null) {
                iComponent.onDestroy(activity);
            }
        }
    }
}
