/*
 * Tracks device connectivity through the application context held by WASdkProperties.
 * registerNetworkObserver adds an observer and, the first time a context is available, records the
 * current network and registers a CONNECTIVITY_ACTION receiver. Each broadcast then replaces
 * lastNetwork and passes the old network, the new network and a connected flag to every observer.
 * If no context exists yet, getCurrentNetwork returns null and receiver registration is tried
 * again on the next register call.
 */
package com.wa.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.core.WASdkProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network state of the device, and the observers told of connectivity changes. Uses the
 * application context that WASdkProperties captured at SDK initialisation.
 */
public final class WANetworkManager {

    private static WANetworkManager instance;

    /**
     * CopyOnWriteArrayList lets onReceive iterate while another thread registers an observer,
     * without a ConcurrentModificationException.
     */
    private final List<WANetworkObserver> observers = new CopyOnWriteArrayList<WANetworkObserver>();
    /**
     * The network seen at the previous broadcast, reported to observers as the old one, and null
     * until the receiver is registered.
     */
    private NetworkInfo lastNetwork;
    private boolean receiverRegistered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo oldNetwork = lastNetwork;
            NetworkInfo newNetwork = getCurrentNetwork();
            lastNetwork = newNetwork;
            // A network that is present but not connected, for example one that is still
            // connecting, counts as disconnected.
            boolean connected = newNetwork != null && newNetwork.isConnected();
            for (WANetworkObserver observer : observers) {
                observer.onNetworkStateChanged(connected, oldNetwork, newNetwork);
            }
        }
    };

    private WANetworkManager() {
    }

    public static synchronized WANetworkManager getInstance() {
        if (instance == null) {
            instance = new WANetworkManager();
        }
        return instance;
    }

    /**
     * The active network, or null when there is none (or the SDK has no context yet).
     */
    public NetworkInfo getCurrentNetwork() {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getCurrentNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The observer is told of every later connectivity change.
     */
    public synchronized void registerNetworkObserver(WANetworkObserver observer) {
        // Registering the same observer twice keeps a single entry, so it is notified once per
        // change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        if (!receiverRegistered) {
            Context context = WASdkProperties.getInstance().getApplicationContext();
            if (context != null) {
                // Set before registering so the first broadcast reports the real previous network
                // rather than null.
                lastNetwork = getCurrentNetwork();
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                receiverRegistered = true;
            }
        }
    }
}
