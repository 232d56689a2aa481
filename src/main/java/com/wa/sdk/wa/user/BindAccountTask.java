/*
 * Binds a third-party platform account to the current user by posting a signed request on a
 * background thread and reporting the outcome on the main thread. bindAccount builds an MD5
 * signature over the app credentials, the request fields and one timestamp. It then puts the
 * fields into a sorted map and turns the HTTP status and the JSON code and msg into a
 * WABindResult. onPostExecute passes that result to the callback, and both it and cancelBinding
 * clear the task from the WAAccountManager so the manager no longer holds it.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

final class BindAccountTask extends AsyncTask<String, Void, WABindResult> {

    /**
     * Owner of this task; its bind-task slot is cleared after every completion and on cancel.
     */
    private WAAccountManager manager;
    /**
     * May be null; every callback call is guarded.
     */
    private WABindCallback callback;

    @Override
    protected final WABindResult doInBackground(String... params) {
        return bindAccount(params);
    }

    @Override
    protected final void onPostExecute(WABindResult waBindResult) {
        super.onPostExecute(waBindResult);
        // A cancelled task still clears the manager's slot but never calls the callback, because
        // cancelBinding has already reported onCancel.
        if (isCancelled()) {
            manager.setBindTask(null);
            return;
        }

        // Codes 200, 400, 4015, 4017, 4018 and 4048 reach the callback unchanged. Any other code,
        // such as a server code of 5000 or the 0 that optInt gives when code is missing, is
        // reported as 400 with the server's message.
        switch (waBindResult.getCode()) {
            case 200:
                if (callback != null) {
                    callback.onSuccess(200, waBindResult.getMessage(), waBindResult);
                }
                break;
            case 400:
            case 4015:
            case 4017:
            case 4018:
            case 4048:
                if (callback != null) {
                    callback.onError(waBindResult.getCode(), waBindResult.getMessage(), null, null);
                }
                break;
            default:
                if (callback != null) {
                    callback.onError(400, waBindResult.getMessage(), null, null);
                }
        }
        manager.setBindTask(null);
    }

    public BindAccountTask(WAAccountManager manager, WABindCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    private WABindResult bindAccount(String... params) {
        WABindResult result = new WABindResult();

        // Fewer than five params, or none, give code 400 without any request.
        if (params == null || params.length < 5) {
            result.setCode(400);
            result.setMessage("Parameters error");
            return result;
        }

        String userId = params[0];

        String preUserId = params[1];

        String prePlatform = params[2];

        String platform = params[3];

        // In the login flow with an unchanged platform, the current user id stands for the pre-bound one
        int loginFlowType = WASdkProperties.getInstance().getLoginFlowType();
        if (!StringUtil.isEmpty(prePlatform) && prePlatform.equals(platform) && loginFlowType == WAConstants.LOGIN_FLOW_TYPE_REBIND) {
            preUserId = userId;
        }

        String accessToken = params[4];

        String puserId = params[5];

        // Optional trailing values default to empty strings, so they add nothing to the signature
        // string but are still sent as empty fields.
        String extInfo = params.length > 6 ? params[6] : "";

        String extra = params.length > 7 ? params[7] : "";

        // Token and platform are copied into the result before the request, so they are present
        // even when the bind fails.
        result.setAccessToken(accessToken);
        result.setPlatform(platform);

        StringBuilder sb = new StringBuilder();
        // One timestamp feeds both the signature and the ots field; reading the clock twice could
        // make them differ.
        long ots = WAUtil.getCurrentTimestamp();
        // The app key goes into the signed string only, never into the request body; the append
        // order fixes the digest, so reordering changes every signature.
        sb.append(WASdkProperties.getInstance().getSdkAppId());
        sb.append(WASdkProperties.getInstance().getSdkAppKey());
        sb.append(accessToken);
        sb.append(WASdkProperties.getInstance().getClientId());
        sb.append(extInfo);
        sb.append(ots);
        sb.append(platform);
        sb.append(prePlatform);
        sb.append(preUserId);
        sb.append(SdkVersion.VERSION);
        sb.append(userId);
        sb.append(extra);
        // If MD5 is unavailable the error is only printed, osign stays null, and the request is
        // still sent.
        String osign = null;
        try {
            osign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(SdkConstants.TAG, "WAAccountManager--Bind account/sign:" + osign);

        // TreeMap keeps the fields in alphabetical key order.
        SortedMap<String, Object> bindInfoMap = new TreeMap<>();
        bindInfoMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        bindInfoMap.put("clientId", WASdkProperties.getInstance().getClientId());
        bindInfoMap.put("os", WASdkProperties.getInstance().getOS());
        bindInfoMap.put("sdkVer", SdkVersion.VERSION);
        bindInfoMap.put("ots", ots);
        bindInfoMap.put("userId", userId);
        bindInfoMap.put("preUserId", preUserId);
        bindInfoMap.put("prePlatform", prePlatform);
        bindInfoMap.put("platform", platform);
        bindInfoMap.put("accessToken", accessToken);
        bindInfoMap.put("puserId", puserId);
        bindInfoMap.put("extInfo", extInfo);
        bindInfoMap.put("extra", extra);
        bindInfoMap.put("osign", osign);

        try {
            String bindUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + SdkConstants.BIND_ACCOUNT_PATH;
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, bindUrl, bindInfoMap);
            String bindResult = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WAAccountManager--Bind account/response data:" + bindResult);

            // With HTTP 200 the JSON code decides the outcome. Code 200 yields the server msg or a
            // default success text, plus the bound puserId; any other code is kept with a failure
            // text.
            if (200 == (httpResult.getResponseCode())) {
                JSONObject jsonObject = new JSONObject(bindResult);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");

                result.setCode(code);
                if (200 == code) {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Binding account success" : msg);

                    // 设置绑定平台账户Id—puserId
                    String boundPuserId = jsonObject.optString("puserId");
                    result.setPlatformUserId(boundPuserId);
                } else {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Binding account failed" : msg);
                }
            } else {
                // Any other HTTP status is parsed as JSON too and always becomes code 400, keeping
                // the server msg when present.
                JSONObject jsonObject = new JSONObject(bindResult);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");

                result.setCode(400);
                result.setMessage(
                        StringUtil.isEmpty(msg)
                                ? "Bidding account error: " + code + "--" + msg
                                : msg
                );
            }
        } catch (IOException | JSONException e) {
            // Network failures and unparsable bodies, such as a non-JSON error page, become code
            // 400 with the exception text.
            result.setCode(400);
            result.setMessage(e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reports onCancel right away and frees the manager's slot before cancelling, interrupting the
     * worker thread if it is running. Returns false when the task could not be cancelled, for
     * example because it had already finished.
     */
    public final boolean cancelBinding() {
        if (callback != null) {
            callback.onCancel();
        }
        manager.setBindTask(null);
        return cancel(true);
    }
}
