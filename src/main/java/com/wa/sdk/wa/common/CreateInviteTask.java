/*
 * Sends one create-invite request off the main thread and persists it for a delayed retry when it
 * fails. doInBackground signs the request fields with MD5 and posts them to /v2/create_invite.do,
 * reducing every handled outcome to code 200 or 400. On 200, onPostExecute deletes the stored
 * entry for cacheKey. On any other code it writes the request as JSON into InviteRewardCache's
 * store and posts a delayed message with what 1 and the key to its handler. The delay kept in the
 * entry grows with each failure.
 */
package com.wa.sdk.wa.common;

import android.os.AsyncTask;
import android.os.Message;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateInviteTask extends AsyncTask<String, Void, WAResult> {

    private InviteRewardCache cache;
    private WACallback callback;
    private String platform;
    private String userId;
    private String gameUserId;
    private String serverId;

    private String requestId;
    private String inviteeIds;
    /**
     * Delay in milliseconds used before the previous retry; 0 for a fresh request.
     */
    private long duration;
    /**
     * Store key of the persisted entry, or null when the request was never stored.
     */
    private String cacheKey;

    public CreateInviteTask(InviteRewardCache cache, String platform, String requestId,
                            String inviteeIds, String userId, String gameUserId,
                            String serverId, long duration, String cacheKey, WACallback callback) {
        this.cache = cache;
        this.userId = userId;
        this.gameUserId = gameUserId;
        this.serverId = serverId;
        this.platform = platform;
        this.requestId = requestId;
        this.inviteeIds = inviteeIds;
        this.duration = duration;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    @Override
    protected final WAResult doInBackground(String... params) {
        return sendCreateInvite();
    }

    @Override
    protected final void onPostExecute(WAResult result) {
        super.onPostExecute(result);

        if (isCancelled()) {
            return;
        }

        // sendCreateInvite only ever sets 200 or 400, so the 400 and default branches behave
        // alike: persist, reschedule and report error code 400.
        switch (result.getCode()) {

            case 400:
                // Save to storage
                saveAndSchedule(platform, userId, gameUserId, serverId, requestId,
                        inviteeIds, duration, cacheKey);
                LogUtil.i(SdkConstants.TAG,"WASdkInviteReward--" +
                        "Create invite request error(/v2/create_invite.do): "
                        + result.getCode());
                if (null != callback) {
                    callback.onError(400, result.getMessage(), result, null);
                }
                break;

            case 200:
                // Remove from cache
                if (null != cacheKey && cache.cache.contains(cacheKey)) {
                    cache.cache.remove(cacheKey);
                }
                LogUtil.i(SdkConstants.TAG,"WASdkInviteReward--" +
                        "Create invite request success(/v2/create_invite.do): "
                        + result.getCode());
                if (null != callback) {
                    callback.onSuccess(200, result.getMessage(), result);
                }
                break;

            default:
                // Save to storage
                saveAndSchedule(platform, userId, gameUserId, serverId, requestId,
                        inviteeIds, duration, cacheKey);
                LogUtil.i(SdkConstants.TAG,"WASdkInviteReward--" +
                        "Create invite request error(/v2/create_invite.do): "
                        + result.getCode());
                if (null != callback) {
                    callback.onError(400, result.getMessage(), result, null);
                }
                break;
        }
    }

    /**
     * Runs on the background thread; network and JSON failures end as code 400 with the exception
     * text as message instead of propagating.
     */
    private WAResult sendCreateInvite() {

        WAResult result = new WAResult();

        //sign
        StringBuilder buf = new StringBuilder();
        // The signed string is the plain concatenation, with no separators, of app id, app key,
        // SDK version, client id, userId, serverId, gameUserId, requestId, inviteeIds and
        // platform. The app key is signed but not posted, and a null field adds the text null.
        buf.append(WASdkProperties.getInstance().getSdkAppId());
        buf.append(WASdkProperties.getInstance().getSdkAppKey());
        buf.append(SdkVersion.VERSION);
        buf.append(WASdkProperties.getInstance().getClientId());
        buf.append(userId);
        buf.append(serverId);
        buf.append(gameUserId);
        buf.append(requestId);
        buf.append(inviteeIds);
        buf.append(platform);

        // If MD5 is unavailable the sign stays null and the request is still sent.
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(buf.toString());
        }catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG,
                    "WASdkInviteReward----Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(SdkConstants.TAG, "WASdkInviteReward----sign:" + sign);

        // TreeMap keeps the posted fields ordered by name.
        SortedMap<String, Object> dataMap = new TreeMap<String, Object>();
        dataMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        dataMap.put("clientId", WASdkProperties.getInstance().getClientId());
        dataMap.put("os", WASdkProperties.getInstance().getOS());
        dataMap.put("sdkVer", SdkVersion.VERSION);
        dataMap.put("userId", userId);
        dataMap.put("serverId", serverId);
        dataMap.put("gameUserId", gameUserId);
        dataMap.put("requestId", requestId);
        dataMap.put("inviteeIds", inviteeIds);
        dataMap.put("platform", platform);
        dataMap.put("osign", sign);

        String requestUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl()
                + "/v2/create_invite.do";
        try {
            HttpResult<String> request = HttpRequest.httpPostRequest(
                    SdkConstants.TAG, requestUrl, dataMap);
            String response = request.getResponseData();
            LogUtil.d(SdkConstants.TAG,
                    "WASdkInviteReward--Invite reward response:" + response);
            // Success needs both HTTP 200 and a body code of 200; HTTP 200 with any other body
            // code gives 400.
            if (HttpURLConnection.HTTP_OK == request.getResponseCode()) {
                // Success
                JSONObject object = new JSONObject(response);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                if (200 == code) {
                    result.setCode(200);
                    result.setMessage(null == msg ?
                            "Invite reward http request success" : msg);
                } else {
                    result.setCode(400);
                    result.setMessage(null == msg ?
                            "Invite reward http request error" : msg);
                }
            } else {
                // Failed
                JSONObject object = new JSONObject(response);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                result.setCode(400);
                result.setMessage(null == msg ?
                        "Invite reward http request error: " + code : msg);
            }
        } catch (IOException | JSONException e) {
            result.setCode(400);
            result.setMessage(e.toString());
            LogUtil.e(SdkConstants.TAG,
                    "WASdkInviteReward--Invite reward error: " + LogUtil.getStackTrace(e));
        }
        return result;
    }

    /**
     * Called for every failure; it always posts the retry message, even when the JSON could not be
     * built and nothing was saved.
     */
    private void saveAndSchedule(String platform, String userId, String gameUserId,
                                 String serverId, String requestId, String inviteeIds,
                                 long duration, String cacheKey) {
        // Retry delay grows with the previous one
        if (duration < 60*1000L) {
            duration = 60*1000L;
        } else if (duration < 5*60*1000L) {
            duration = 5*60*1000L;
        } else if (duration < 30*60*1000L) {
            duration += 5*60*1000L;
        } else {
            duration = 30*60*1000L;
        }
        String key;
        if (null == cacheKey) {
            // New entries get a random key, so two failures for one platform never share one.
            key = "cache_" + platform + "_" + UUID.randomUUID();
        } else {
            key = cacheKey;
        }

        // Build http request cache json string
        String json = InviteRewardCache.buildInviteJson(platform, userId,
                gameUserId, serverId, requestId,
                inviteeIds, duration, key);
        if (!StringUtil.isEmpty(json)) {
            // Save to storage
            cache.cache.saveString(key, json);
        }

        // Add to schedule
        Message message = cache.handler.obtainMessage(1, key);
        // CacheRestoreTask checks for a pending message with this same what and key before
        // starting another task for the entry.
        cache.handler.sendMessageDelayed(message, duration);
    }

}
