/*
 * Refreshes the "network" entry in TrackManager's shared extraInfo map whenever connectivity
 * returns, so later events carry the current type. A disconnect leaves the last value in place.
 */
package com.wa.sdk.wa.track;

import android.net.NetworkInfo;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.observer.WANetworkObserver;

/**
 * When connected, updates the network type in the track extra info.
 */
final class NetworkChangeObserver extends WANetworkObserver {

    private TrackManager trackManager;

    NetworkChangeObserver(TrackManager trackManager){
        this.trackManager = trackManager;
    }
    @Override
    public final void onNetworkStateChanged(boolean isConnected, NetworkInfo old, NetworkInfo current) {
        if(!isConnected){
            return;
        }

        NetworkInfo networkInfo = WANetworkManager.getInstance().getCurrentNetwork();
        if(networkInfo == null){
            // "_unknown" matches the fallback start() uses.
            trackManager.extraInfo.put("network", "_unknown");
        }else{
            trackManager.extraInfo.put("network", networkInfo.getTypeName());
        }
    }
}
