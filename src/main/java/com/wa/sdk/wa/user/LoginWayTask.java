/*
 * Fetches the available login ways and stores them in LoginManager.loginWays. doInBackground signs
 * a fixed set of client parameters with MD5 and posts them to /v4/login_way.do. Each data entry
 * with a non-empty platform becomes a LoginType. onPostExecute tracks the outcome, replaces the
 * manager's map on success and reports to the optional callback; a cancelled task reports onCancel
 * instead.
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
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.logintype.LoginType;
import com.wa.sdk.wa.user.logintype.LoginTypeResult;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取登录方式异步任务
 */
final class LoginWayTask extends AsyncTask<String, Void, LoginTypeResult> {
    /**
     * Optional: LoginManager.init starts the task with null.
     */
    private WACallback callback;
    private LoginManager loginManager;

    public LoginWayTask(LoginManager loginManager, WACallback callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    protected LoginTypeResult doInBackground(String... params) {
        return requestLoginWays();
    }

    @Override
    protected void onPostExecute(final LoginTypeResult result) {
        super.onPostExecute(result);

        if (isCancelled()) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            // The tracked value is the number of returned ways, as a string.
            if (200 == result.getCode()) {
                if (loginManager.appContext != null) {
                    LoginTrack.getInstance().ghwPostLoginWay(loginManager.appContext.get(), result.getLoginTypes().size() + "");
                }

                Collection<LoginType> loginTypes = result.getLoginTypes();
                // The map is cleared and refilled only when a list exists, in server order. A
                // platform listed twice keeps its first position but holds the later LoginType.
                if (null != loginTypes) {
                    loginManager.loginWays.clear();
                    for (LoginType loginType : loginTypes) {
                        loginManager.loginWays.put(loginType.getPlatform(), loginType);
                    }
                }
                if (null != callback) {
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                }
            } else {
                if (loginManager.appContext != null) {
                    // -1 is tracked for every failed fetch.
                    LoginTrack.getInstance().ghwPostLoginWay(loginManager.appContext.get(), "-1");
                }

                if (null != callback) {
                    callback.onError(result.getCode(), result.getMessage(), result, null);
                }
            }
        }
    }

    @Override
    protected void onCancelled(LoginTypeResult result) {
        super.onCancelled(result);
        // The framework calls this instead of onPostExecute once the task is cancelled.
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Request and parse failures are returned as code 400 rather than thrown.
     */
    private static LoginTypeResult requestLoginWays() {
        LoginTypeResult result = new LoginTypeResult();
        // 拼接签名参数
        StringBuilder stringBuilder = new StringBuilder();
        // appId
        stringBuilder.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(SdkVersion.VERSION)
                .append(WASdkProperties.getInstance().getOS())
                .append("android").append("android")
                .append(WASdkProperties.getInstance().getClientId())
        ;

        String sign = null;
        // 签名进行 MD5
        try {
            sign = WAUtil.getMD5Hex(stringBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, sign stays null and is sent as such.
            LogUtil.e(SdkConstants.TAG, "WASdkLogin type--Get sign string failed: " + LogUtil.getStackTrace(e));
        }

        LogUtil.d(SdkConstants.TAG, "WASdkLogin type--sign:" + sign);

        try {
            // 拼接登录方式 URL
            String serverReqUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v4/login_way.do";

            // 请求参数
            SortedMap<String, String> signMap = new TreeMap<String, String>();
            // 应用 appId
            signMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
            // Seven keys are sent, and TreeMap sorts them by name.
            signMap.put("clientId", WASdkProperties.getInstance().getClientId());
            // 操作系统
            signMap.put("os", WASdkProperties.getInstance().getOS());
            signMap.put("runPlatform", "android");
            // SDK 版本
            signMap.put("sdkVer", SdkVersion.VERSION);
            // SDK 类型
            signMap.put("sdkType", "android");
            signMap.put("osign", sign);

            // 请求登录方式接口
            HttpResult<String> httpResult =
                    HttpRequest.httpPostRequest(SdkConstants.TAG, serverReqUrl, signMap);

            // 获取接口返回数据，解析返回数据
            String respStr = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WASdkLogin type--response data:" + respStr);

            // 请求成功
            if (200 == httpResult.getResponseCode()) {
                JSONObject respObject = new JSONObject(respStr);

                // 接口返回码
                int code = respObject.optInt("code");
                // 接口返回信息
                String message = respObject.optString("msg", null);

                result.setCode(code);

                // 获取成功
                if (200 == code) {
                    // 返回信息
                    result.setMessage(message != null ? message : "Get data success");

                    // 返回登录方式数量
                    result.setSize(respObject.optInt("size", 0));
                    // 获取返回的登录方式列表
                    JSONArray dataArray = respObject.optJSONArray("data");
                    // A missing data array leaves the list empty while the result still reports
                    // success.
                    if (null != dataArray) {
                        for (int i = 0; i < dataArray.length(); ++i) {
                            JSONObject dataObject = dataArray.optJSONObject(i);
                            // Entries that are not objects or lack a platform are skipped; a
                            // missing logoUrl becomes an empty string.
                            if (null != dataObject) {
                                String platform = dataObject.optString("platform");
                                if (StringUtil.isEmpty(platform)) {
                                    continue;
                                }
                                // 登录方式
                                LoginType loginType = new LoginType(platform, dataObject.optString("logoUrl"));
                                // 添加到登录方式返回类
                                result.addLoginType(loginType);
                            }
                        }
                    }
                } else {
                    // 请求错误
                    result.setMessage(message != null ? message : "Http request error: " + code);
                }
            } else {
                // handle error
                JSONObject respObject = new JSONObject(respStr);

                // 错误码
                int code = respObject.optInt("code");
                // 错误信息返回
                String message = respObject.optString("msg", null);

                result.setCode(code);
                // The parsed code is replaced by 400, so every non-200 HTTP status reports 400
                // while the message keeps the body's code. For example, HTTP 500 with body
                // {code:502} and no msg gives 400 and http request error: 502.
                result.setCode(400);
                result.setMessage(message != null ? message : "http request error: " + code);
            }
        } catch (Exception e) {
            // Any exception, such as a non-JSON body, gives 400 with the exception text.
            result.setCode(400);
            result.setMessage(e.toString());

            LogUtil.e(SdkConstants.TAG, "WASdkLogin type--error: " + LogUtil.getStackTrace(e));
        }
        return result;
    }
}
