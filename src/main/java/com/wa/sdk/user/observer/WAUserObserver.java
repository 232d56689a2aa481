package com.wa.sdk.user.observer;

import com.wa.sdk.user.model.WALoginResult;

/**
 * Observer of user events, registered through WAIUser.registerUserObserver.
 */
public abstract class WAUserObserver {

    /**
     * A login finished: code 200 on success, 400 on failure (result then holds the failed
     * result).
     */
    protected abstract void onLoginResult(int code, String message, WALoginResult result);

    /**
     * The user logged out.
     */
    protected abstract void onLogout();
}
