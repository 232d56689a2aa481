/*
 * Singleton front for invite and reward requests. It owns the shared-preference store of failed
 * invite requests and the retry handler, which CreateInviteTask and CacheRestoreTask reach through
 * package-private fields. init must run first: it binds the store, keeps a weak reference to the
 * application context and posts a one-time restore of persisted requests. createInvite,
 * requestReward and queryReward each check, in order, initialization, login, server entry and a
 * game user id. A failed check answers -200, -202, -208 or -212 through the callback; otherwise an
 * async task starts with delay 0.
 */
package com.wa.sdk.wa.common;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRewardCache {

    private static InviteRewardCache instance = null;

    private InviteRewardCache() {
    }

    /**
     * Lazily creates the single instance under the class lock; every later call returns the same
     * object.
     */
    public static InviteRewardCache getInstance() {
        synchronized (InviteRewardCache.class) {
            if (null == instance) {
                instance = new InviteRewardCache();
            }
        }
        return instance;
    }

    /**
     * Holds the application context only weakly; init replaces it when it has been cleared.
     */
    WeakReference contextRef;
    /**
     * Null until init; the tasks and the restore read and write it directly.
     */
    WASharedPrefHelper cache;
    /**
     * Created together with the singleton; a message with what 1 and a store key stands for a
     * pending retry of that entry.
     */
    InviteRetryHandler handler = new InviteRetryHandler(this);

    private boolean initialized = false;

    /**
     * Only the first call creates the store and posts the restore; later calls just replace a
     * cleared context reference.
     */
    public final void init(Context context) {
        if (initialized) {
            if (null == contextRef || null == contextRef.get()) {
                contextRef = new WeakReference(context.getApplicationContext());
            }
            return;
        }
        contextRef = new WeakReference(context.getApplicationContext());
        cache = WASharedPrefHelper.newInstance(context,
                "wa_sdk_invite_reward_cache");
        initialized = true;

        // Load cache files
        handler.post(new CacheRestoreTask(this));
    }

    public final void createInvite(String platform, String requestId,
                                   String inviteeIds, WACallback callback) {
        if (!initialized) {
            if (null != callback) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }

        // Checks run in this order, so an uninitialized SDK reports -200 even when it is also
        // logged out.
        if (!WASdkProperties.getInstance().isLogin()) {
            if (null != callback) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }
            return;
        }

        if (!WASdkProperties.getInstance().isOnServer()) {
            if (null != callback) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }

        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (null != callback) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }

        // Delay 0 and no key: a first failure is stored under a fresh random key and retried after
        // 60 s.
        new CreateInviteTask(this, platform,
                requestId, inviteeIds,
                WASdkProperties.getInstance().getUserId(),
                WASdkProperties.getInstance().getGameUserId(),
                WASdkProperties.getInstance().getServerId(),
                0L, null, callback).execute();
    }

    public final void requestReward(String platform, String subscribeId,
                                    String eventId, String actionId,
                                    WACallback callback) {
        if (!initialized) {
            if (null != callback) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }

        if (!WASdkProperties.getInstance().isLogin()) {
            if (null != callback) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }
            return;
        }

        if (!WASdkProperties.getInstance().isOnServer()) {
            if (null != callback) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }

        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (null != callback) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }

        // Reached only after the same precondition chain as createInvite; the install-reward task
        // starts with delay 0.
        new InviteInstallRewardTask(this, platform, subscribeId,
                eventId, actionId, 0L, callback).execute();

    }

    public final void queryReward(String platform, String subscribeId,
                                  WACallback callback) {
        if (!initialized) {
            if (null != callback) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }

        if (!WASdkProperties.getInstance().isLogin()) {
            if (null != callback) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }
            return;
        }

        if (!WASdkProperties.getInstance().isOnServer()) {
            if (null != callback) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }

        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (null != callback) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }

        // Same precondition chain; the event-reward task starts with delay 0.
        new InviteEventRewardTask(this,
                platform, subscribeId, 0L, callback).execute();
    }

    /**
     * Retries the invite request stored under key when its delay is up; does nothing when the entry
     * was removed meanwhile.
     */
    final void retryInvite(String key, String json) {
        if (StringUtil.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Passing key ties the outcome to this entry: success deletes it and failure rewrites
            // it with the grown delay. Missing fields come back as empty strings.
            new CreateInviteTask(this, object.optString("platform"), object.optString("requestId"),
                    object.optString("inviteeIds"), object.optString("userId"), object.optString("gameUserId"),
                    object.optString("serverId"), object.optLong("duration"), key, null).execute();
        } catch (JSONException e) {
            LogUtil.e(SdkConstants.TAG, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
            // Unparseable JSON is removed so it is not retried again.
            cache.remove(key);
        }
    }

    /**
     * Builds a store key from both ids; for example, subscribeId s1 and eventId e2 give
     * wa_invite_reward_already_s1_e2.
     */
    public static String alreadyRewardKey(String subscribeId, String eventId) {
        return "wa_invite_reward_already_" + subscribeId + "_" + eventId;
    }

    /**
     * putOpt skips null values, so null fields are absent from the JSON and come back as empty
     * strings from optString on restore. Returns null if building fails. The stored cacheKey is
     * not read back by the restore code, which uses the store's own key.
     */
    static String buildInviteJson(String platform, String userId, String gameUserId, String serverId,
                                  String requestId, String inviteeIds, long duration, String cacheKey) {

        // Build invite cache json string
        String json = null;
        JSONObject object = new JSONObject();
        try {
            object.putOpt("platform", platform);
            object.putOpt("userId", userId);
            object.putOpt("gameUserId", gameUserId);
            object.putOpt("serverId", serverId);
            object.putOpt("requestId", requestId);
            object.putOpt("inviteeIds", inviteeIds);
            object.putOpt("duration", duration);
            object.putOpt("cacheKey", cacheKey);
            json = object.toString();
        } catch (JSONException e) {
            LogUtil.e(SdkConstants.TAG,"WASdkInviteReward--" + LogUtil.getStackTrace(e));
        }
        return json;
    }


}
