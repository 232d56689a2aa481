/*
 * Creates a guest account on the server in the background and, on success, stores it as the active
 * login. createAccount signs the app credentials with MD5, adding the stored user id and token
 * only when both exist, and posts them with the shared SDK fields. It maps the reply to a
 * WALoginResult whose platform is GUEST. onPostExecute then saves that result into the manager's
 * login session, updates the global user id and notifies the callback.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

final class CreateGuestAccountTask extends AsyncTask<String, Void, WALoginResult> {

    private WAAccountManager manager;
    private WACallback callback;

    /**
     * Execution parameters are ignored; every input comes from WASdkProperties and the login
     * session.
     */
    @Override
    protected final WALoginResult doInBackground(String... params) {
        return createAccount();
    }

    @Override
    protected final void onPostExecute(WALoginResult waLoginResult) {
        super.onPostExecute(waLoginResult);
        // A cancelled task neither saves login data nor calls the callback.
        if (isCancelled()) {
            return;
        }
        switch (waLoginResult.getCode()) {
            case 200:
                // Session and global user id are updated before the callback runs, so code in
                // onSuccess already sees the new guest login.
                manager.loginSession.saveLoginData(waLoginResult);
                // 更新WASdkProperties中的userId
                WASdkProperties.getInstance().setUserId(waLoginResult.getUserId());
                if (callback != null) callback.onSuccess(200, waLoginResult.getMessage(), waLoginResult);
                break;
            // createAccount only ever returns 200 or 400, so every failure reaches the callback as
            // 400.
            case 400:
                if (callback != null)
                    callback.onError(400, waLoginResult.getMessage(), null, null);
                break;
            default:
                if (callback != null)
                    callback.onError(400, waLoginResult.getMessage(), null, null);
                break;
        }
    }

    public CreateGuestAccountTask(WAAccountManager manager, WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    private WALoginResult createAccount() {
        WALoginResult result = new WALoginResult();

        StringBuilder stringBuilder = new StringBuilder();
        String userId = WASdkProperties.getInstance().getUserId();
        String token = manager.loginSession.getToken();
        stringBuilder.append(WASdkProperties.getInstance().getSdkAppId());
        stringBuilder.append(WASdkProperties.getInstance().getSdkAppKey());
        stringBuilder.append(SdkVersion.VERSION);
        stringBuilder.append(WASdkProperties.getInstance().getClientId());
        // The stored id and token are appended only when both are non-empty, the same condition
        // that adds them to the request body, so signature and body stay in step. With no stored
        // login the digest covers just the four app values.
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(token)) {
            stringBuilder.append(token);
            stringBuilder.append(userId);
        }
        String sign = null;
        // A missing MD5 algorithm is logged and leaves sign null, which is still sent.
        try {
            sign = WAUtil.getMD5Hex(stringBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WAAccountManager--Create account/Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(SdkConstants.TAG, "WAAccountManager--Create account/sign:" + sign);

        SortedMap<String, Object> createInfoMap = new TreeMap<>();
        createInfoMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        createInfoMap.put("clientId", WASdkProperties.getInstance().getClientId());
        createInfoMap.put("os", WASdkProperties.getInstance().getOS());
        createInfoMap.put("sdkVer", SdkVersion.VERSION);
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(token)) {
            createInfoMap.put("userId", userId);
            createInfoMap.put("ghwToken", token);
        }
        createInfoMap.put("osign", sign);

        try {
            String createUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/new_account.do";
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, createUrl, createInfoMap);
            String loginResult = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WAAccountManager--Create account/response data:" + loginResult);

            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(loginResult);
                int code = jsonObject.optInt("code");
                result.setCode(code);
                String msg = jsonObject.optString("msg", null);

                if (200 == code) {
                    // A missing msg gives the fallback text; an empty msg is kept as is.
                    result.setMessage(msg == null ? "Get data success" : msg);
                    // Missing fields become empty strings, since optString defaults to empty.
                    String id = jsonObject.optString("userId");
                    String newToken = jsonObject.optString("token");

                    result.setUserId(id);
                    result.setToken(newToken);

                    // 游客登陆，透传默认字段
                    result.setPlatformUserId(id);
                    result.setPlatformToken(newToken);
                    result.setPlatform("GUEST");
                } else {
                    // A server code other than 200 is replaced by 400.
                    result.setCode(400);
                    result.setMessage(msg == null ? "Http request error" : msg);
                }
            } else {
                // For a non-200 HTTP status the body is still parsed as JSON; the code read from
                // it appears only in the fallback text.
                JSONObject jsonObject = new JSONObject(loginResult);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg", null);

                result.setCode(400);
                result.setMessage(
                        msg == null
                                ? "http request error: " + code + "--" + msg
                                : msg
                );
            }
        } catch (Exception e) {
            result.setCode(400);
            result.setMessage(e.toString());
            LogUtil.e(SdkConstants.TAG, "WAAccountManager--Create account/error: " + LogUtil.getStackTrace(e));
        }
        return result;
    }
}
