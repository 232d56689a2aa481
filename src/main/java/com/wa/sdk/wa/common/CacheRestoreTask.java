/*
 * Replays invite requests that failed earlier and were persisted. The task reads every entry of
 * the shared-preference store held by InviteRewardCache. For each entry with no pending retry
 * message, it rebuilds a CreateInviteTask from the entry's JSON. The stored key and delay go back
 * into the task, so a new failure rewrites the same entry with a longer delay and a success
 * deletes it. Entries whose JSON cannot be parsed are logged and dropped.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.SdkConstants;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheRestoreTask implements Runnable {

    /**
     * Owner of the store (cache) and the retry handler (handler) that run reads.
     */
    private InviteRewardCache tracker;

    CacheRestoreTask(InviteRewardCache tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        Map<String, ?> caches = tracker.cache.getAll();
        if (caches.isEmpty()) {
            return;
        }

        final Set<String> keys = caches.keySet();
        for (String key: keys) {
            // Ignore the message if it is already in sending.
            if (tracker.handler.hasMessages(1, key)) {
                continue;
            }
            // Values are the JSON strings written by CreateInviteTask.saveAndSchedule; empty
            // values are skipped but stay in the store.
            String json = (String) caches.get(key);
            if (!StringUtil.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    final String platform = object.optString("platform");
                    final String userId = object.optString("userId");
                    final String gameUserId = object.optString("gameUserId");
                    final String serverId = object.optString("serverId");
                    final String requestId = object.optString("requestId");
                    final String inviteeIds = object.optString("inviteeIds");
                    // Previous retry delay
                    final long duration = object.optLong("duration");
                    // With a null callback the outcome is only logged and persisted, never
                    // reported to a caller.
                    new CreateInviteTask(tracker, platform, requestId, inviteeIds,
                            userId, gameUserId, serverId, duration, key, null).execute();
                } catch (JSONException e) {
                    LogUtil.e(SdkConstants.TAG, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
                    // Delete this cache
                    tracker.cache.remove(key);
                }
            }
        }
    }

}
