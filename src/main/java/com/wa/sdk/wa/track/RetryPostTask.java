/*
 * Gates one retry of an event: below four attempts it queues an ExecPostTask when the network is
 * up, or else asks the tracker to reschedule with the count plus one.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.wa.track.model.Event;

final class RetryPostTask implements Runnable {
    final Event event;
    final TrackManager tracker;
    final int retryCount;

    RetryPostTask(TrackManager tracker, int retryCount, Event event) {
        this.tracker = tracker;
        this.retryCount = retryCount;
        this.event = event;
    }

    @Override
    public final void run() {
        // A count of 3 still proceeds, but 4 or more does nothing, which ends the chain.
        if (retryCount < 4) {
            if (WANetworkManager.getInstance().isNetworkConnected()) {
                WAExecutor.getInstance().addExecTask(new ExecPostTask(this));
            } else {
                tracker.scheduleHeartbeat(event, retryCount + 1);
            }

        }
    }
}
