package com.wa.sdk.common.observer;

import android.net.NetworkInfo;

/**
 * Told of every connectivity change, see WANetworkManager.registerNetworkObserver.
 */
public abstract class WANetworkObserver {

    /**
     * oldInfo and newInfo may be null.
     */
    public abstract void onNetworkStateChanged(boolean connected, NetworkInfo oldInfo, NetworkInfo newInfo);
}
