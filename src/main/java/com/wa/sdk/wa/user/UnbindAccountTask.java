/*
 * Removes the binding between the logged-in user and one platform account on a background thread.
 * unbindAccount takes the platform and its user id as the first two parameters, checks for a
 * stored user id and token, signs everything with MD5 and posts it. The HTTP status and the JSON
 * code and msg become a WAResult. onPostExecute forwards that result to the callback and then
 * clears the manager's bind-task slot.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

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
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

final class UnbindAccountTask extends AsyncTask<String, Void, WAResult> {

    private WAAccountManager manager;
    private WACallback callback;

    @Override
    protected final WAResult doInBackground(String... params) {
        return unbindAccount(params);
    }

    @Override
    protected final void onPostExecute(WAResult waResult) {
        super.onPostExecute(waResult);
        // A cancelled task returns early and leaves the manager's bind-task slot as it is.
        if (isCancelled()) return;

        // Code 4049 is the only error that hands the result object to onError; every other non-200
        // code passes null there, and codes are never remapped.
        switch (waResult.getCode()) {
            case 200:
                if (callback != null) {
                    callback.onSuccess(200, waResult.getMessage(), waResult);
                }
                break;
            case 4049:
                if (callback != null) {
                    callback.onError(waResult.getCode(), waResult.getMessage(), waResult, null);
                }
                break;
            default:
                if (callback != null) {
                    callback.onError(waResult.getCode(), waResult.getMessage(), null, null);
                }
        }
        // Completion clears the same slot that BindAccountTask uses.
        manager.setBindTask(null);
    }

    public UnbindAccountTask(WAAccountManager manager, WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    private WAResult unbindAccount(String... params) {
        WAResult result = new WAResult<>();

        // Fewer than two parameters, or none, give code 400 without a request.
        if (params == null || params.length < 2) {
            result.setCode(400);
            result.setMessage("Parameters error");
            return result;
        }

        String platform = params[0];

        String puserId = params[1];

        String userId = WASdkProperties.getInstance().getUserId();
        String token = manager.loginSession.getToken();
        // Without a stored user id and token the request is not sent and code -202 is returned.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(token)) {
            result.setCode(-202);
            result.setMessage("Not loginAccount yet");
            return result;
        }

        // Append order fixes the digest; here the client id comes before the token, the reverse of
        // the bound-accounts query, so each request has its own order.
        StringBuilder sb = new StringBuilder();
        sb.append(WASdkProperties.getInstance().getSdkAppId());
        sb.append(WASdkProperties.getInstance().getSdkAppKey());
        sb.append(WASdkProperties.getInstance().getClientId());
        sb.append(token);
        sb.append(platform);
        sb.append(puserId);
        sb.append(SdkVersion.VERSION);
        sb.append(userId);
        String osign = null;
        try {
            // A missing MD5 algorithm leaves osign null, and the request still goes out.
            osign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(SdkConstants.TAG, "WAAccountManager--Unbind account/sign:" + osign);

        SortedMap<String, Object> disbindInfoMap = new TreeMap<>();
        disbindInfoMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        disbindInfoMap.put("clientId", WASdkProperties.getInstance().getClientId());
        disbindInfoMap.put("os", WASdkProperties.getInstance().getOS());
        disbindInfoMap.put("sdkVer", SdkVersion.VERSION);
        disbindInfoMap.put("userId", userId);
        disbindInfoMap.put("ghwToken", token);
        disbindInfoMap.put("platform", platform);
        // The platform user id is sent under the key pUserId, unlike the puserId key of the bind
        // request.
        disbindInfoMap.put("pUserId", puserId);
        disbindInfoMap.put("osign", osign);

        try {
            String disbindUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/disbind.do";
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, disbindUrl, disbindInfoMap);
            String disbindResult = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WAAccountManager--Unbind account/response data:" + disbindResult);

            // With HTTP 200 the server's code is kept, with the server msg or a default success or
            // failure text.
            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(disbindResult);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");

                result.setCode(code);
                if (200 == code) {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Unbind account success" : msg);
                } else {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Unbind account failed" : msg);
                }
            } else {
                // Other HTTP statuses also keep the body's code; a missing code reads as 0, giving
                // "Unbind account error: 0".
                JSONObject jsonObject = new JSONObject(disbindResult);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                result.setCode(code);
                result.setMessage(
                        new StringBuilder()
                                .append("Unbind account error: ").append(code)
                                .append(StringUtil.isEmpty(msg) ? "" : "---" + msg)
                                .toString()
                );
            }
        } catch (IOException | JSONException e) {
            // Network errors and unparsable bodies become code 400 with the exception text.
            result.setCode(400);
            result.setMessage(e.toString());
            e.printStackTrace();
        }
        return result;
    }
}
