/*
 * Runs the SDK login request off the main thread and applies its result. doInBackground calls the
 * static login, which signs the parameters with MD5, posts them to /v9/init.do and turns the JSON
 * reply into a WALoginResult, using code 400 for local failures. On the main thread, onPostExecute
 * either reports the error or saves the session, sets the SDK user id, tracks the login and starts
 * pay reporting. It then calls the callback and notifies the manager's observable. Execution
 * arguments are positional: userId, ghwToken, platform, then optional platformUserId,
 * platformToken, extInfo and extra.
 */
package com.wa.sdk.wa.user;

import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.pay.PayReportCache;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 登录异步任务
 */
public final class LoginTask extends AsyncTask<String, Void, WALoginResult> {
    /**
     * May be null; every use is guarded.
     */
    private WACallback callback;
    /**
     * Supplies appContext, loginSession and observable for the post-execute step.
     */
    private UserManager loginManager;

    public LoginTask(UserManager loginManager, WACallback callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    protected WALoginResult doInBackground(String... params) {
        return login(params);
    }

    @Override
    protected void onPostExecute(final WALoginResult result) {
        super.onPostExecute(result);

        // A cancelled task delivers nothing to the callback or to observers.
        if (!this.isCancelled()) {
            if (result.getCode() != 200) {
                // appContext may be unset or already cleared; tracking is then skipped, but the
                // error still reaches the callback.
                Context appContext = loginManager.appContext != null ? loginManager.appContext.get() : null;
                if (appContext != null) {
                    LoginTrack.getInstance().ghwPostWingLogin(appContext, result.getCode() + "");
                }
                if (callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), null, null);
                }
                // Observers always get 400 here, whatever code the callback received.
                loginManager.observable.notifyLoginResult(400,
                        result.getMessage(), result);
            } else {
                // The session is saved and the user id set before any callback, so listeners
                // already see the new login state.
                loginManager.loginSession.saveLoginData(result);
                WASdkProperties.getInstance().setUserId(result.getUserId());

                Context appContext = loginManager.appContext != null ? loginManager.appContext.get() : null;
                if (appContext != null) {
                    // 定义事件类型
                    WAEvent waEvent = new WAEvent.Builder()
                            .setDefaultEventName("ghw_login")
                            .build();
                    waEvent.track(appContext);

                    // 初始化并启动充值上报
                    PayReportCache.getInstance().init(appContext);
                    PayReportCache.getInstance().startReport();
                }

                if (callback != null) {
                    callback.onSuccess(200, result.getMessage(), result);
                }

                loginManager.observable.notifyLoginResult(200,
                        result.getMessage(), result);
            }
        }
    }

    private static WALoginResult login(String...args) {
        WALoginResult loginResult = new WALoginResult();
        // With fewer than two arguments no request is sent, and the result carries 400 and
        // Parameters error.
        if (null == args || args.length < 2) {
            // handle error
            loginResult.setCode(400);
            loginResult.setMessage("Parameters error");

            LogUtil.e(SdkConstants.TAG, "WASdkLogin--Parameters error");
        } else {
            String userId = args[0];
            String ghwToken = args[1];
            String platform = args[2];
            String cpsChannel = WASdkProperties.getInstance().getChannel();
            // Trailing arguments are optional and default to an empty string.
            String platformUserId = args.length > 3 ? args[3] : "";
            String platformToken = args.length > 4 ? args[4] : "";
            String extInfo = args.length > 5 ? args[5] : "";
            // A null or empty extInfo is normalised to an empty string, so the parameter always
            // has a value.
            if(StringUtil.isEmpty(extInfo)) {
                extInfo = "";
            }
            String extra = args.length > 6 ? args[6] : "";

            String serverReqUrl;
            // The append order forms the signed string; reordering or adding a value changes the
            // MD5 sent as osign.
            StringBuilder signBuilder = new StringBuilder();
            signBuilder.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getLoginFlowType())
                    .append(SdkVersion.VERSION)
                    .append("android")
                    .append(WASdkProperties.getInstance().getClientId())
                    .append("android").append("android")
                    .append(platform)
                    .append(platformToken);
            // 指定userFlag走userFlag流程，否则普通流程
            String userFlag = WASdkProperties.getInstance().getUserFlag();
            // A configured userFlag wins over the userId and ghwToken pair, and the pair is signed
            // only when both are non-empty. The parameter map repeats the same choice, so signed
            // and sent values match.
            if (null != userFlag && !"".equals(userFlag)) {
                signBuilder.append(userFlag);
            } else if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(ghwToken)) {
                signBuilder.append(ghwToken)
                        .append(userId);
            }
            if (!StringUtil.isEmpty(cpsChannel)) {
                signBuilder.append(cpsChannel);
            }

            // If MD5 is unavailable, the error is logged and sign stays null when it is placed in
            // the parameters.
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signBuilder.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.TAG, "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(e));
            }

            LogUtil.d(SdkConstants.TAG, "WASdkLogin--sign:" + sign);

            try {
                serverReqUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v9/init.do";

                // TreeMap keeps the parameters sorted by key.
                SortedMap<String, String> signMap = new TreeMap<String, String>();
                signMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
                signMap.put("clientId", WASdkProperties.getInstance().getClientId());
                signMap.put("os", WASdkProperties.getInstance().getOS());
                signMap.put("sdkVer", SdkVersion.VERSION);
                signMap.put("bindType", String.valueOf(WASdkProperties.getInstance().getLoginFlowType()));
                signMap.put("sdkType", "android");
                signMap.put("runPlatform", "android");
                signMap.put("gamePlatform", "android");
                signMap.put("platform", platform);
                signMap.put("requestFrom", "");
                signMap.put("puserId", platformUserId);
                signMap.put("accessToken", platformToken);
                if (null != userFlag && !"".equals(userFlag)) {
                    signMap.put("userFlag", userFlag);
                } else if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(ghwToken)) {
                    signMap.put("userId", userId);
                    signMap.put("ghwToken", ghwToken);
                }
                if (!StringUtil.isEmpty(cpsChannel)) {
                    signMap.put("cpsChannel", cpsChannel);
                }
                signMap.put("extInfo", extInfo);
                signMap.put("extra", extra);
                signMap.put("osign", sign);

                HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, serverReqUrl, signMap);

                String respStr = httpResult.getResponseData();

                // The HTTP status and the code field in the body are separate, so HTTP 200 can
                // still carry a failing code.
                if (200 == httpResult.getResponseCode()) {
                    JSONObject respObject = new JSONObject(respStr);

                    // A body without code yields 0; with msg also missing, that takes the error
                    // branch with the message Http request error: 0.
                    int code = respObject.optInt("code");
                    String message = respObject.optString("msg", null);

                    loginResult.setCode(code);

                    if (200 == code) {
                        // A missing msg gives the fallback text.
                        loginResult.setMessage(message != null ? message : "Get data success");
                        loginResult.setUserId(respObject.optString("userId"));
                        loginResult.setToken(respObject.optString("token"));
                        // The requested platform user id is kept when given. Otherwise, as with
                        // the empty puid of a GUEST login, the puserId from the reply is used.
                        loginResult.setPlatformUserId(StringUtil.isEmpty(platformUserId) ? respObject.optString("puserId") : platformUserId);
                        loginResult.setPlatformToken(platformToken);
                        loginResult.setPlatform(platform);
                        // 1 means true; a missing flag defaults to 0 and so to false.
                        loginResult.setBindMobile(1 == respObject.optInt("isBindMobile", 0));
                        loginResult.setFirstLogin(1 == respObject.optInt("isFirstLogin", 0));
                        // userFlag and isBindUser are read only when the reply contains userFlag;
                        // otherwise the result keeps its defaults.
                        if (respObject.has("userFlag")) {
                            loginResult.setUserFlag(respObject.optInt("userFlag") + "");
                            loginResult.setBindUser(respObject.optBoolean("isBindUser"));
                        }
                        // The real-name, age and addiction fields are each set only when present
                        // in the reply.
                        if(respObject.has("userRealNameStatus")){
                            loginResult.setUserRealNameStatus(respObject.optInt("userRealNameStatus"));
                        }
                        if(respObject.has("age")){
                            loginResult.setAge(respObject.optInt("age"));
                        }
                        if(respObject.has("gameAddiction")){
                            loginResult.setGameAddiction(respObject.optInt("gameAddiction"));
                        }
                    } else {
                        loginResult.setMessage(message != null ? message : "Http request error: " + code);
                    }
                } else {
                    // An error status still has its body parsed as JSON; a non-JSON body throws
                    // and is reported by the catch below.
                    JSONObject respObject = new JSONObject(respStr);

                    int code = respObject.optInt("code");
                    String message = respObject.optString("msg", null);

                    loginResult.setCode(code);
                    loginResult.setMessage(message != null ? message : "http request error: " + code);
                }
            } catch (Exception e) {
                // handle error
                loginResult.setCode(400);
                // Any failure, including the request itself or JSON parsing, becomes code 400 with
                // the exception text as the message.
                loginResult.setMessage(e.toString());

                LogUtil.e(SdkConstants.TAG, "WASdkLogin--error: " + LogUtil.getStackTrace(e));
            }
        }

        return loginResult;
    }
}
