/*
 * Forwards requests to show or hide the app wall entry icon to a component that WAComponentFactory
 * builds for "WAAPW" and "APW". Each call asks the factory again and keeps no state. When no
 * component comes back, the call logs an error and does nothing.
 */
package com.wa.sdk.apw;

import android.app.Activity;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

public final class WAApwProxy {

    /**
     * Show the app wall entry flow icon
     */
    public static void showEntryFlowIcon(Activity activity) {
        // A null result passes the cast, and the next line catches it.
        WAIApw iApw = (WAIApw) WAComponentFactory.createComponent("WAAPW", "APW");
        if (iApw == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "App wall module dose not supported");
            return;
        }
        iApw.showEntryFlowIcon(activity);
    }

    /**
     * Hide the app wall entry flow icon
     */
    public static void hideEntryFlowIcon(Activity activity) {
        WAIApw iApw = (WAIApw) WAComponentFactory.createComponent("WAAPW", "APW");
        if (iApw == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "App wall module dose not supported");
            return;
        }
        iApw.hideEntryFlowIcon(activity);
    }
}
