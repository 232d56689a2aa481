package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WACallback;

/**
 * Callback of an account bind. Besides the result it is told when the login to the platform being
 * bound starts and when the bind request is about to be sent.
 */
public interface WABindCallback extends WACallback<WABindResult> {

    /**
     * Called before the login to the platform that is being bound.
     */
    void onLoginAccount(String bindPlatform);

    /**
     * Called just before the bind request is sent.
     */
    void onBindingAccount(String accountToken, String bindPlatform);
}
