/*
 * Refreshes the stored login token for the current user. doInBackground passes userId and ghwToken
 * to the static refreshToken, which signs them with MD5, posts them to /v3/refresh_token.do and
 * reads the new token from the reply. onPostExecute saves the user id and token into the manager's
 * session only when the id is still the SDK's current user. A refresh that finishes after an
 * account switch is therefore rejected.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 刷新 token 异步任务
 */
public final class RefreshTokenTask extends AsyncTask<String, Void, WALoginResult> {
    private WACallback callback;
    private UserManager loginManager;

    public RefreshTokenTask(UserManager loginManager, WACallback callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    protected WALoginResult doInBackground(String... params) {
        return refreshToken(params);
    }

    @Override
    protected void onPostExecute(final WALoginResult result) {
        super.onPostExecute(result);

        // A cancelled task reports nothing.
        if (!this.isCancelled()) {
            if (result.getCode() != 200) {
                if (callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), null, null);
                }
            } else {
                // The result's userId is the one the request was made for, so this compares it
                // with the current SDK user. For example, a refresh started for user A that
                // finishes after B logged in fails with 400.
                if (WASdkProperties.getInstance().getUserId().equals(result.getUserId())) {
                    // Only the user id and token are written to the session, not the rest of the
                    // login data.
                    loginManager.loginSession.saveWALoginData(result.getUserId(), result.getToken());

                    if (callback != null) {
                        callback.onSuccess(200, result.getMessage(), result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(400, "Refresh token error: userId changed",
                                null, null);
                    }
                }
            }
        }
    }

    private static WALoginResult refreshToken(String...args) {
        WALoginResult loginResult = new WALoginResult();
        // Takes two positional arguments, userId then ghwToken; fewer gives 400 without a request.
        if (null == args || args.length < 2) {
            // handle error
            loginResult.setCode(400);
            loginResult.setMessage("Parameters error");

            LogUtil.e(SdkConstants.TAG, "WASdkLogin--Parameters error");
        } else {
            String userId = args[0];
            String ghwToken = args[1];

            String serverReqUrl;

            StringBuilder signBuilder = new StringBuilder();
            // This signature starts with the OS, unlike the login one; the append order decides
            // the MD5.
            signBuilder.append(WASdkProperties.getInstance().getOS())
                    .append("android").append("android")
                    .append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkVersion.VERSION)
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(ghwToken)
                    .append(userId);

            String sign = null;
            try {
                // If MD5 is unavailable, sign stays null in the parameters.
                sign = WAUtil.getMD5Hex(signBuilder.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.TAG, "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(e));
            }

            LogUtil.d(SdkConstants.TAG, "WASdkLogin--sign:" + sign);

            try {
                serverReqUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v3/refresh_token.do";

                // TreeMap sorts the parameters by key.
                SortedMap<String, String> signMap = new TreeMap<String, String>();
                signMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
                signMap.put("clientId", WASdkProperties.getInstance().getClientId());
                signMap.put("os", WASdkProperties.getInstance().getOS());
                signMap.put("sdkVer", SdkVersion.VERSION);
                signMap.put("userId", userId);
                signMap.put("ghwToken", ghwToken);
                signMap.put("osign", sign);
                signMap.put("sdkType", "android");
                signMap.put("runPlatform", "android");

                HttpResult<String> httpResult =
                        HttpRequest.httpPostRequest(SdkConstants.TAG, serverReqUrl, signMap);

                String respStr = httpResult.getResponseData();

                if (200 == httpResult.getResponseCode()) {
                    JSONObject respObject = new JSONObject(respStr);

                    int code = respObject.optInt("code");
                    String message = respObject.optString("msg", null);

                    loginResult.setCode(code);
                    // The userId comes from the request arguments, not from the reply.
                    loginResult.setUserId(userId);

                    if (200 == code) {
                        loginResult.setMessage(message != null ? message : "Refresh token success");
                        // The new token is read from the ghwToken field; a missing field gives an
                        // empty string.
                        loginResult.setToken(respObject.optString("ghwToken"));
                    } else {
                        loginResult.setMessage(message != null ? message : "Refresh token error: " + code);
                    }
                } else {
                    // Error statuses still need a JSON body; otherwise the catch reports 400.
                    JSONObject respObject = new JSONObject(respStr);

                    int code = respObject.optInt("code");
                    String message = respObject.optString("msg", null);

                    loginResult.setCode(code);
                    loginResult.setMessage(message != null ? message : "Refresh token error: " + code);
                }
            } catch (Exception e) {
                // handle error
                loginResult.setCode(400);
                // Any exception gives code 400 with the exception text.
                loginResult.setMessage(e.toString());

                LogUtil.e(SdkConstants.TAG, "WASdkLogin--Refresh token error: " + LogUtil.getStackTrace(e));
            }
        }

        return loginResult;
    }
}
