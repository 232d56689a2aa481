/*
 * Runs one upload of a tracking event on the executing thread. It posts the event and maps the two
 * checked failures to results, 404 for network and 408 for timeout. It then logs the outcome with
 * start and end times and hands the event, the result and its unchanged retry flag to the tracker.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.track.error.NetworkException;
import com.wa.sdk.wa.track.error.TimeoutException;
import com.wa.sdk.wa.track.model.Event;

final class EventPostTask implements Runnable {
    private Event event;
    private TrackManager tracker;
    private boolean retry;

    EventPostTask(TrackManager tracker, Event event, boolean retry) {
        this.tracker = tracker;
        this.event = event;
        this.retry = retry;
    }

    @Override
    public final void run() {
        WAResult resp;
        long start = System.currentTimeMillis();
        // Only the two checked exceptions of Event.post are caught, so a runtime exception escapes
        // run and skips both the logging and onEventSent.
        try {
            resp = event.post();
        } catch (NetworkException e) {
            resp = new WAResult(404, "Network error!");
        } catch (TimeoutException e) {
            resp = new WAResult(408, "Http request timeout!");
        }

        LogUtil.i(SdkConstants.TAG, "WASdkTrack--eventName:" + event.getEvent() + " -- response code: " + resp.getCode());
        WALogcat.logEvent(event, start, System.currentTimeMillis(), resp);
        tracker.onEventSent(event, resp, retry);
    }
}
