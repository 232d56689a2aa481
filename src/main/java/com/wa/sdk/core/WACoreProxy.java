package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.utils.LogUtil;

/**
 * Static facade over the "CORE" module.
 */
public final class WACoreProxy {

    private static final String TAG = WAConstants.TAG;

    private WACoreProxy() {
    }

    /**
     * Starts the SDK: loads WASdkProperties from the manifest meta-data, then initialises every
     * registered CORE component.
     */
    public static void initialize(Activity activity) {
        WASdkProperties properties = WASdkProperties.getInstance();
        properties.loadSettings(activity);
        // Debug mode is applied before any component starts, so their start-up logging follows the
        // manifest setting.
        LogUtil.setDebugMode(properties.isDebugMode());
        // The client id comes only from the WINGA core, whatever order the registry lists the
        // platforms in.
        properties.setClientId(getClientId(activity));
        for (String platform : properties.getComponentsByModule("CORE").keySet()) {
            WAICore core = (WAICore) WAComponentFactory.createComponent(platform, "CORE");
            // A core that can't be created is skipped, and the other platforms still start.
            if (core == null) {
                LogUtil.e(TAG, "Core module of " + platform + " cannot be created");
                continue;
            }
            core.initialize(activity);
        }
        // This is set only after the loop, so isInitialized is false while components start. It
        // becomes true even if some cores were skipped.
        properties.setInitialized(true);
    }

    /**
     * The device's client id from the WINGA core; "" when that is missing. Never null.
     */
    public static String getClientId(Context context) {
        WAICore core = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (core == null) {
            LogUtil.e(TAG, "WINGA platform not support module CORE");
            return "";
        }
        String clientId = core.getClientId(context);
        return clientId == null ? "" : clientId;
    }

    /**
     * Sets debug mode in LogUtil and WASdkProperties and passes it to every CORE component.
     */
    public static void setDebugMode(boolean debugMode) {
        LogUtil.setDebugMode(debugMode);
        WASdkProperties.getInstance().setDebugMode(debugMode);
        // Only registered platforms get the flag. Before initialize the registry is empty, so only
        // LogUtil and the properties change.
        for (String platform : WASdkProperties.getInstance().getComponentsByModule("CORE").keySet()) {
            WAICore core = (WAICore) WAComponentFactory.createComponent(platform, "CORE");
            if (core != null) {
                core.setDebugMode(debugMode);
            }
        }
    }
}
