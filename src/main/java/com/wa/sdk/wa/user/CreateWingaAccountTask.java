/*
 * Runs an account-creation request for the current login off the main thread and hands the outcome
 * to a WACallback. doInBackground calls createAccount, which gathers app, session and server
 * values, signs them with an MD5 hex digest, posts them and maps the reply into a
 * WAUserCenterResult. onPostExecute then runs on the UI thread and routes that result to onSuccess
 * when its code is 200 and to onError otherwise.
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
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.common.AesCipher;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

final class CreateWingaAccountTask extends AsyncTask<Void, Integer, WAUserCenterResult> {
    private UserCenter userModule;
    private WACallback callback;

    public CreateWingaAccountTask(UserCenter module, WACallback callback) {
        this.userModule = module;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected WAUserCenterResult doInBackground(Void... params) {
        return createAccount();
    }

    @Override
    protected void onPostExecute(WAUserCenterResult result) {
        // createAccount returns a result object on every path, including exceptions, so result is
        // not null here. Any code other than 200 goes to onError, such as 0 when the body has no
        // code field.
        int code = result.getCode();
        if (200 == code) {
            if (callback != null)
                callback.onSuccess(result.getCode(), result.getMessage(), result);
        } else {
            if (callback != null)
                callback.onError(result.getCode(), result.getMessage(), result, null);
        }
    }

    /**
     * Create account through the SDK server
     *
     * @return WAUserCenterResult
     */
    private static WAUserCenterResult createAccount() {
        WAUserCenterResult centerResult = new WAUserCenterResult();
        // create account parameter
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String ghwToken = LoginManager.getInstance().getLoginSession().getToken();
        String userId = WASdkProperties.getInstance().getUserId();
        String platform = LoginManager.getInstance().getLoginSession().getLoginPlatform();
        String serverId = WASdkProperties.getInstance().getServerId();

        // sign parameters
        StringBuilder sb = new StringBuilder();
        // The signature input is a plain concatenation in this fixed order, with "android" filling
        // the sdk type, run platform and game platform. It mirrors the posted fields and adds the
        // app key, which is hashed but not posted.
        sb.append(appId).append(WASdkProperties.getInstance().getSdkAppKey())
                .append(SdkVersion.VERSION).append("android").append(WASdkProperties.getInstance().getOS()).append("android")
                .append("android").append(WASdkProperties.getInstance().getClientId())
                .append(ghwToken).append(userId).append(platform);
        // serverId is skipped when it is empty or the literal "_unknown". The same test guards the
        // posted serverId field below, so the signed string and the posted fields stay aligned.
        if (!StringUtil.isEmpty(serverId) && !"_unknown".equals(serverId)) {
            sb.append(serverId);
        }

        String osign = "";
        // If MD5 is unavailable the error is only logged, and the request still goes out with
        // osign at its initial value.
        try {
            osign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WAUserNoticeDialog--Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        // TreeMap keeps the posted parameters ordered by key name.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("sdkVer", SdkVersion.VERSION); // sdk version
        params.put("sdkType", "android");
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        params.put("appId", appId);
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("ghwToken", ghwToken);
        params.put("userId", userId);
        params.put("platform", platform);
        if (!StringUtil.isEmpty(serverId) && !"_unknown".equals(serverId)) {
            params.put("serverId", serverId);
        }
        params.put("osign", osign);
        try {
            // The catch below covers network failures, a body that is not valid JSON on either
            // branch, and decryption errors. Each of these is reported as code 400 with the
            // exception message.
            HttpResult<String> result = HttpRequest.httpPostRequest(SdkConstants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/game/create_winga_account.do", params);
            String responseData = result.getResponseData();
            // The HTTP status only picks the branch; in both branches the result code and message
            // come from the JSON body. A missing msg gets a generated text, e.g. body code 500 on
            // an HTTP 200 reply gives "Http request error: 500".
            if (200 == result.getResponseCode()) {
                JSONObject resultObject = new JSONObject(responseData);
                int code = resultObject.optInt("code");
                String msg = resultObject.optString("msg", null);
                centerResult.setCode(code);
                if (200 == code) {
                    centerResult.setMessage(null == msg ? "Get data success" : msg);
                    centerResult.setUserCenterInfo(resultObject.optString("userCenterInfo", ""));
                    centerResult.setUserName(resultObject.optString("userName", ""));
                    String initialPassword = resultObject.optString("initialPassword", "");
                    centerResult.setAppName(resultObject.optString("appName", ""));
                    centerResult.setServerName(resultObject.optString("serverName", ""));
                    centerResult.setRechargeCenterDomain(resultObject.optString("rechargeCenterDomain", ""));
                    AesCipher.runTest();
                    // The literal text "null" is rejected along with an empty value, and both
                    // leave an empty password. Otherwise the value is decrypted with userId as the
                    // first argument.
                    if (null != initialPassword && !"null".equals(initialPassword) && !"".equals(initialPassword)) {
                        centerResult.setPassword(AesCipher.decrypt(userId, initialPassword));
                    } else {
                        centerResult.setPassword("");
                    }
                } else {
                    centerResult.setMessage(null == msg ? "Http request error: " + code : msg);
                }
            } else {
                JSONObject resultObject = new JSONObject(responseData);
                int code = resultObject.optInt("code");
                String msg = resultObject.optString("msg", null);
                centerResult.setCode(code);
                centerResult.setMessage(null == msg ? "http request error: " + code : msg);
            }
        } catch (Exception e) {
            centerResult.setCode(400);
            centerResult.setMessage(e.getMessage());
            LogUtil.e(SdkConstants.TAG, "WAUserNoticeDialog--error: " + LogUtil.getStackTrace(e));
        }
        return centerResult;
    }
}
