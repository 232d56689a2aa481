package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Listener for changes made in the account manager screens.
 */
public interface WAAccountCallback {

    /**
     * The logged-in account changed; result may be null.
     */
    void onLoginAccountChanged(WALoginResult result);

    /**
     * A platform account was bound (bound true) or unbound (bound false).
     */
    void onBoundAccountChanged(boolean bound, WABindResult result);

    /**
     * Real-name authentication finished: code 200 (data is a WACertificationInfo), 400 or -100
     * (cancel).
     */
    void onRealNameAuthChanged(WAResult result);
}
