/*
 * Sends one invite-event reward request off the main thread and reports the outcome to a
 * WACallback. The constructor copies the current user, game user and server ids from
 * WASdkProperties. doInBackground signs those ids together with the event and platform and posts
 * them. onPostExecute runs on the main thread and turns the result's code into onSuccess or
 * onError. Results from this task carry only code 200 or 400.
 */
package com.wa.sdk.wa.common;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

final class InviteEventRewardTask extends AsyncTask {

    private InviteRewardCache manager;
    private String inviteeUserId;
    private String inviteeGameUserId;
    private String inviteeServerId;
    private String platform;
    private String eventName;
    private long requestTime;
    private WACallback callback;
    
    public InviteEventRewardTask(InviteRewardCache manager, String platform, String eventName, long requestTime, WACallback callback) {
        // The invitee ids are read once here, so a login change after construction does not alter
        // what this task sends.
        this.inviteeUserId = WASdkProperties.getInstance().getUserId();
        this.inviteeGameUserId = WASdkProperties.getInstance().getGameUserId();
        this.inviteeServerId = WASdkProperties.getInstance().getServerId();
        this.manager = manager;
        this.platform = platform;
        this.eventName = eventName;
        this.requestTime = 0L;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestInviteReward();
    }
    
    @Override
    protected void onPostExecute(Object result) {
    	WAResult<String> wr = (WAResult<String>)result;
        super.onPostExecute(wr);
        // A cancelled task reports nothing, so the callback never fires for it.
        if (!isCancelled()) {
            switch (wr.getCode()) {
                case 200:
                    // A null callback is allowed; the result is then dropped.
                    if (null != callback) {
                        callback.onSuccess(200, wr.getMessage(), wr);
                    }
                    break;
                case 400:
                    if (null != callback) {
                        callback.onError(400, wr.getMessage(), wr, null);
                    }
                    break;
                // Both failure branches report 400 to the callback, and requestInviteReward only
                // ever produces 200 or 400.
                default:
                    if (null != callback) {
                        callback.onError(400, wr.getMessage(), wr, null);
                    }
                    break;
            }
        }
    }
    
    /**
     * Builds the signed form, posts it to the reward endpoint and folds every outcome into one
     * WAResult; IOException and JSONException are caught here and become code 400.
     */
    private WAResult<String> requestInviteReward() {
    	// Build sign
        StringBuilder osb = new StringBuilder();
        // The sign input joins app id, app key, SDK version, client id, the invitee user, server
        // and game user ids, the event name and the platform, with no separators and in exactly
        // this order. The server must rebuild the same string, so reordering or adding a field
        // breaks verification. The app key goes only into the signature and is never posted.
        osb.append(WASdkProperties.getInstance().getSdkAppId());
        osb.append(WASdkProperties.getInstance().getSdkAppKey());
        osb.append(SdkVersion.VERSION);
        osb.append(WASdkProperties.getInstance().getClientId());
        osb.append(inviteeUserId);
        osb.append(inviteeServerId);
        osb.append(inviteeGameUserId);
        osb.append(eventName);
        osb.append(platform);

        String osign = null;
        try {
            osign = WAUtil.getMD5Hex(osb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WASdkInviteReward--Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(SdkConstants.TAG, "WASdkInviteReward--sign:" + osign);

        // Request body
        SortedMap<String, String> params = new TreeMap<>();
        // The TreeMap keeps the form keys sorted by name, so their order differs from the sign
        // order above; only the sign string's order matters.
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkVersion.VERSION);
        params.put("inviteeUserId", inviteeUserId);
        params.put("inviteeServerId", inviteeServerId);
        params.put("inviteeGameUserId", inviteeGameUserId);
        params.put("platform", platform);
        params.put("eventName", eventName);
        params.put("osign", osign);

        // Request
        WAResult<String> wr = new WAResult<>();
        try {
            StringBuilder urlSb = new StringBuilder();
            urlSb.append(WASdkProperties.getInstance().getSdkRequestBaseUrl());
            urlSb.append("/v2/invite_reward.do");
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, urlSb.toString(), params);
            String stringData = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WASdkInviteReward--Invite event reward response:" + stringData);

            // A server code is checked only under HTTP 200. There, code 200 means success, and any
            // other value maps to 400, including the 0 that optInt returns when code is missing.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject jo = new JSONObject(stringData);
                int code = jo.optInt("code");
                String msg = jo.optString("msg");

                if (200 == code) {
                    wr.setCode(200);
                    wr.setMessage(null != msg ? msg : "Invite event reward http request success");
                } else {
                    wr.setCode(400);
                    wr.setMessage(null != msg ? msg : "Invite event reward http request error");
                }
            } else {
            	// Non-200 responses are still parsed as JSON to read msg; a body that is not JSON
            	// throws JSONException and ends in the catch below, with the exception text as the
            	// message.
            	JSONObject jo = new JSONObject(stringData);
                int code = jo.optInt("code");
                String msg = jo.optString("msg");

                wr.setCode(400);
            	wr.setMessage(null != msg ? msg : "Invite event reward http request error: " + code);
            }
        }
        catch (IOException | JSONException e) {
            wr.setCode(400);
            wr.setMessage(e.toString());
            LogUtil.e(SdkConstants.TAG, "WASdkInviteReward--Invite event reward error: " + LogUtil.getStackTrace(e));
        }

        return wr;
    }

}
