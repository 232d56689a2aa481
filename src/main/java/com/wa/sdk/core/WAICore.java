package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;

/**
 * Internal core module interface. initialize and setDebugMode must be implemented; every other
 * method has a default that does nothing or returns an empty value.
 */
abstract public class WAICore {

    abstract public void initialize(Activity activity);

    abstract public void setDebugMode(boolean debugMode);

    public String getClientId(Context context) {
        return "";
    }

    /**
     * Blocks until the online parameters are loaded; true when they were.
     */
    public boolean loadOnlineParameterAndWaite() {
        // The default never waits and reports false, so callers see the parameters as not loaded.
        return false;
    }

    public void reportInstallCampaign(Context context) {
    }

    public void exitGame(Activity activity, WACallback callback) {
    }

    public String getPrivacyUpdateTime(Context context) {
        return "";
    }

    public String getPrivacyUrl(Context context) {
        return "";
    }

    public void showPrivacyUI(Context context, WACallback callback) {
    }

    public String getGGAdvertisingId(Context context) {
        return "";
    }

    /**
     * The callback gets onSuccess with the deferred link as data; the default reports an error.
     */
    public void fetchDeferredAppLinkData(Context context, WACallback callback) {
        if (callback != null) {
            // -102 is this default's error code. A null callback is simply ignored.
            callback.onError(-102, "Deferred app link not supported", null, null);
        }
    }
}
