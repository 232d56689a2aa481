package com.wa.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.track.model.WAEvent;

/**
 * Internal tracking module interface, one implementation per tracking channel.
 */
public abstract class WAITrack {

    /**
     * Heartbeats are started and stopped per activity.
     */
    public abstract void startHeartBeat(Activity activity);

    public abstract void stopHeartBeat(Activity activity);

    /**
     * Sends the event unless it is disabled for this channel (WAEvent.isChannelEnabled).
     */
    public abstract void trackEvent(Context context, WAEvent event);

    /**
     * Login funnel events of this channel go through the returned instance.
     */
    public abstract WAILoginTrack getLoginTrackInstance();
}
