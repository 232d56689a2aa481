package com.wa.sdk.common.model;

import android.content.Intent;

/**
 * Routes Activity results to the callbacks registered for their request codes.
 */
public abstract class WACallbackManager {

    /**
     * Always a WACallbackManagerImpl, created on first use.
     */
    private static WACallbackManager instance;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized WACallbackManager getInstance() {
        if (instance == null) {
            instance = new WACallbackManagerImpl();
        }
        return instance;
    }

    /**
     * Registering a request code again replaces its earlier callback. A callback stays registered
     * after it has handled a result.
     */
    public abstract void registerCallbackImpl(int requestCode, WACallbackManagerImpl.Callback callback);

    /**
     * Returns true when the callback registered for requestCode handled the result, false when none
     * is registered or it did not handle it.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
