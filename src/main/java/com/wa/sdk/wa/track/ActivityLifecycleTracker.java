/*
 * Tracks when the app moves between foreground and background by counting started activities in
 * TrackManager's shared set. When the first activity starts, it opens a session: a new session id
 * (unless start() has just made one), a session event of type 0 and a periodic MSG_SESSION
 * message. When the last activity stops, it cancels that message and sends type 1 with the same
 * start time. All checks and changes to the set happen under the set's own lock.
 */
package com.wa.sdk.wa.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import com.wa.sdk.common.WAActivityManager;
import com.wa.sdk.core.WASdkProperties;

/**
 * Activity lifecycle observer.
 * Used to calculate session time.
 */
final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Owner of all shared session state here: activeActivities, sessionIdPending, sessionStartTime
     * and handler.
     */
    private TrackManager trackManager;

    ActivityLifecycleTracker(TrackManager trackManager) {
        this.trackManager = trackManager;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        synchronized(trackManager.activeActivities) {
            // An empty set means no activity was visible, so this start brings the app to the
            // foreground.
            if(trackManager.activeActivities.size() <= 0) {
                // start() sets sessionIdPending after making a fresh id, so the first foreground
                // entry reuses it; each later entry makes a new one.
                if(!trackManager.sessionIdPending) {
                    WASdkProperties.getInstance().updateSessionId();
                }
                trackManager.sessionIdPending = false;
                // Kept as the session's start for every heartbeat and for the stop event.
                trackManager.sessionStartTime = System.currentTimeMillis();
                trackManager.sendSessionEvent(trackManager.sessionStartTime, trackManager.sessionStartTime, 0);

                // Clearing any leftover message keeps a single heartbeat chain running.
                if (trackManager.handler.hasMessages(TrackManager.MSG_SESSION)) {
                    trackManager.handler.removeMessages(TrackManager.MSG_SESSION);
                }
                Message message = Message.obtain();
                message.obj = activity;
                message.what = TrackManager.MSG_SESSION;
                // The first heartbeat comes 300000 ms after the session start.
                trackManager.handler.sendMessageDelayed(message, 30L * 10 * 1000);
            }
            // Added only after the emptiness check; being a set, the same activity is never
            // counted twice.
            trackManager.activeActivities.add(activity);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Resumed, not started, so the current activity is the one in front.
        WAActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        synchronized(trackManager.activeActivities) {
            // Removing an activity that was never added changes nothing.
            trackManager.activeActivities.remove(activity);

            if(trackManager.activeActivities.size() <= 0) {
                if (trackManager.handler.hasMessages(TrackManager.MSG_SESSION)) {
                    trackManager.handler.removeMessages(TrackManager.MSG_SESSION);
                }
                // Example: a session started at 1000 and ending at 61000 sends startTime 1000,
                // nowTime 61000, sessionType 1.
                trackManager.sendSessionEvent(trackManager.sessionStartTime, System.currentTimeMillis(), 1);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
