/*
 * Implements WAITrack by delegating to the TrackManager singleton: trackEvent forwards the event,
 * and both heartbeat methods only obtain the instance, creating it if needed. The LoginTrack
 * instance is created once on demand with double-checked locking.
 */
package com.wa.sdk.wa.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;

/**
 * Track implement
 */
public class WASdkTrack extends WAITrack {

    /**
     * Volatile so a thread outside the lock sees a fully built instance.
     */
    private static volatile LoginTrack loginTrackInstance;

    @Override
    public void startHeartBeat(Activity activity) {
        TrackManager.getInstance();
    }

    @Override
    public void stopHeartBeat(Activity activity) {
        TrackManager.getInstance();
    }

    @Override
    public void trackEvent(Context context, WAEvent event) {
        TrackManager.getInstance().trackChannelEvent(event);
    }

    @Override
    public LoginTrack getLoginTrackInstance() {
        // The check is repeated under the lock so two racing callers create only one instance.
        if (loginTrackInstance == null) {
            synchronized (LoginTrack.class) {
                if (loginTrackInstance == null) {
                    loginTrackInstance = new LoginTrack();
                }
            }
        }
        return loginTrackInstance;
    }
}
