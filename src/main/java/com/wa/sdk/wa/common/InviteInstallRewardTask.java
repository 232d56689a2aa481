/*
 * Claims an invite install reward in the background and, once the server accepts it, records in
 * the wa_sdk_config preferences that this subscribe id and access token were rewarded. The
 * constructor copies the invitee ids from WASdkProperties. requestInviteReward signs those ids
 * with the access token, invite ids and platform and posts them. onPostExecute runs on the main
 * thread, calls the callback and writes the flag only on code 200. The subscribe id is used only
 * for that flag key and is never sent in the request.
 */
package com.wa.sdk.wa.common;

import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.WASharedPrefHelper;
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

final class InviteInstallRewardTask extends AsyncTask {

    private InviteRewardCache manager;
    private String inviteeUserId;
    private String inviteeGameUserId;
    private String inviteeServerId;
    private String platform;
    private String subscribeId;
    private String accessToken;
    private String inviteIds;
    private long requestTime;
    private WACallback callback;
    
    public InviteInstallRewardTask(InviteRewardCache manager, String platform, String subscribeId, String accessToken, String inviteIds, long requestTime, WACallback callback) {
        this.inviteeUserId = WASdkProperties.getInstance().getUserId();
        this.inviteeGameUserId = WASdkProperties.getInstance().getGameUserId();
        // The ids are captured at construction, so the request reflects the user logged in when
        // the task was created.
        this.inviteeServerId = WASdkProperties.getInstance().getServerId();
        this.manager = manager;
        this.platform = platform;
        this.subscribeId = subscribeId;
        this.accessToken = accessToken;
        this.inviteIds = inviteIds;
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
        if (!isCancelled()) {
            switch (wr.getCode()) {
                case 200:
                    if (null != callback) {
                        // The callback runs before the flag is saved, so code inside onSuccess
                        // cannot yet see the flag.
                        callback.onSuccess(200, wr.getMessage(), wr);
                    }
                    
                    // The context comes from the manager's contextRef; when that yields null, the
                    // flag is not written and the reward is not marked as granted.
                    Context ctx = (Context) manager.contextRef.get();
                    if (null != ctx) {
                        WASharedPrefHelper sp = WASharedPrefHelper.newInstance(ctx, "wa_sdk_config");
                        // The flag key is built from the subscribe id and event id
                        // (accessToken) that requestReward passed in.
                        sp.saveBoolean(InviteRewardCache.alreadyRewardKey(subscribeId, accessToken), true);
                    }
                    break;
                case 400:
                    if (null != callback) {
                        callback.onError(400, wr.getMessage(), wr, null);
                    }
                    break;
                // Server codes other than 200 and 400 can reach this branch, because
                // requestInviteReward passes the server's own code through; they are reported as
                // 400 as well.
                default:
                    if (null != callback) {
                        callback.onError(400, wr.getMessage(), wr, null);
                    }
                    break;
            }
        }
    }
    
    private WAResult<String> requestInviteReward() {
        // Build sign
        StringBuilder osb = new StringBuilder();
        // The sign input joins app id, app key, SDK version, client id, the invitee user, server
        // and game user ids, the access token, the invite ids and the platform, with no
        // separators. The order must match the server's, and subscribeId is not part of it.
        osb.append(WASdkProperties.getInstance().getSdkAppId());
        osb.append(WASdkProperties.getInstance().getSdkAppKey());
        osb.append(SdkVersion.VERSION);
        osb.append(WASdkProperties.getInstance().getClientId());
        osb.append(inviteeUserId);
        osb.append(inviteeServerId);
        osb.append(inviteeGameUserId);
        osb.append(accessToken);
        osb.append(inviteIds);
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
        // The keys are sorted by the TreeMap; the app key is not sent and is only folded into
        // osign.
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkVersion.VERSION);
        params.put("inviteeUserId", inviteeUserId);
        params.put("inviteeGameUserId", inviteeGameUserId);
        params.put("inviteeServerId", inviteeServerId);
        params.put("platform", platform);
        params.put("accessToken", accessToken);
        params.put("inviteIds", inviteIds);
        params.put("osign", osign);

        // Request
        WAResult<String> wr = new WAResult<>();
        try {
            StringBuilder urlSb = new StringBuilder();
            urlSb.append(WASdkProperties.getInstance().getSdkRequestBaseUrl());
            urlSb.append("/v2/invite_install.do");
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, urlSb.toString(), params);
            String stringData = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WASdkInviteReward--Invite reward response:" + stringData);

            // Under HTTP 200, a server code of 200 succeeds and any other code is kept as is, e.g.
            // a server code of 5 stays 5. A missing code becomes 0 through optInt.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject jo = new JSONObject(stringData);
                int code = jo.optInt("code");
                String msg = jo.optString("msg");

                if (200 == code) {
                    wr.setCode(200);
                    wr.setMessage(null != msg ? msg : "Invite reward http request success");
                } else {
                    wr.setCode(code);
                    wr.setMessage(null != msg ? msg : "Invite reward http request error");
                }
            } else {
                // Error statuses are still parsed as JSON to read msg. The result is always 400 in
                // this branch, and a body that is not JSON falls to the catch.
                JSONObject jo = new JSONObject(stringData);
                int code = jo.optInt("code");
                String msg = jo.optString("msg");

                wr.setCode(400);
                wr.setMessage(null != msg ? msg : "Invite reward http request error: " + code);
            }
        }
        catch (IOException | JSONException e) {
            // IOException and JSONException both become 400, with the exception's text as the
            // message.
            wr.setCode(400);
            wr.setMessage(e.toString());
            LogUtil.e(SdkConstants.TAG, "WASdkInviteReward--Invite reward error: " + LogUtil.getStackTrace(e));
        }

        return wr;
    }

}
