/*
 * Performs the actual network attempt for a RetryPostTask, reading the event, tracker and count
 * from that task. Any non-200 outcome feeds the count plus one back to the tracker, and each
 * attempt is logged with its timing.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.track.error.NetworkException;
import com.wa.sdk.wa.track.error.TimeoutException;

final class ExecPostTask implements Runnable {
    private RetryPostTask retryTask;

    ExecPostTask(RetryPostTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public final void run() {
        WAResult resp;
        long start = System.currentTimeMillis();

        // The last catch turns any other Exception from post into code 417, so the code check
        // below runs for every ordinary failure, unlike EventPostTask.
        try {
            resp = retryTask.event.post();
        } catch (NetworkException e) {
            resp = new WAResult(404, "Network error!");
        } catch (TimeoutException e) {
            resp = new WAResult(408, "Http request timeout!");
        } catch (Exception e) {
            resp = new WAResult(417, "Http request exeption!");
        }

        // Every failed attempt, including the error results above, is rescheduled once here
        if(200 != resp.getCode()) {
            retryTask.tracker.scheduleHeartbeat(retryTask.event, retryTask.retryCount + 1);
        }

        LogUtil.i(SdkConstants.TAG, "WASdkTrack--eventName:" + retryTask.event.getEvent() + " -- response code: " + resp.getCode());
        WALogcat.logEvent(retryTask.event, start, System.currentTimeMillis(), resp);
    }
}
