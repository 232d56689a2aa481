/*
 * Builds the requests for the phone account endpoints: sending and checking validation codes,
 * sign-in, password update, mobile binding and token sign-in. Each call signs its parameters with
 * an MD5 digest, starts one ApiRequestTask and returns it so the caller can cancel it. Most
 * methods pass their fields in insertion order to buildSignedParams, which adds the common fields
 * and computes osign. validateCode and bindMobile add the common fields and build the signature
 * inline, each in its own fixed order. parseLoginResult turns a sign-in response into a
 * WALoginResult and stores it in the login session and in the SDK properties.
 */
package com.wa.sdk.wa.user.cn;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.UserManager;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CnUserApi extends UserManager {

    private CnUserApi() {
    }

    private static CnUserApi instance;

    /**
     * The single instance is created on the first call, under the class lock; later calls return
     * the same object.
     */
    public static CnUserApi getInstance() {
        synchronized (CnUserApi.class) {
            if (instance == null) {
                instance = new CnUserApi();
            }
        }
        return instance;
    }

    public final AsyncTask sendValidateCode(String phoneNumber, int sendType, WACallback callback) {
        String path = "/v3/send_validate_code.do";

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("mobile", phoneNumber);
        map.put("sendType", sendType);
        map.put("runPlatform", "android");
        map.put("gamePlatform", "android");
        HashMap<String, Object> params = buildSignedParams(map);
        ApiRequestTask task = new ApiRequestTask(this, path, params, callback);
        task.execute();
        return task;
    }

    /**
     * The password is sent as its MD5 hex digest. Like validateCode, it is added only when
     * non-empty, so a left-out field also drops out of the signature.
     */
    public final AsyncTask signIn(String phoneNum, String password, String verifyCode, boolean isTourist, WACallback callback) {
        String path = "/v4/sign_in.do";
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userName", phoneNum);
        try {
            if (!StringUtil.isEmpty(password)) {
                String md5Pwd = WAUtil.getMD5Hex(password);
                map.put("password", md5Pwd);
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is not available, the password is left out and the request still goes ahead,
            // signed without it.
            LogUtil.e(SdkConstants.TAG, "WASdkCNUser--" + LogUtil.getStackTrace(e));
        }
        if (!StringUtil.isEmpty(verifyCode)) {
            map.put("validateCode", verifyCode);
        }
        // bindType is 2 for a tourist and 1 otherwise.
        map.put("bindType", isTourist ? 2 : 1);
        map.put("runPlatform", "android");
        map.put("gamePlatform", "android");
        HashMap<String, Object> params = buildSignedParams(map);
        ApiRequestTask task = new ApiRequestTask(this, path, params, callback);
        task.execute();
        return task;
    }

    public final AsyncTask validateCode(String phoneNum, String verifyCode, int type, WACallback callback) {
        String path = "/v2/validate_code.do";

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        String sdkVer = SdkVersion.VERSION;
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String appKey = WASdkProperties.getInstance().getSdkAppKey();
        map.put("mobile", phoneNum);
        map.put("validateCode", verifyCode);
        map.put("sendType", type);
        map.put("runPlatform", "android");
        map.put("gamePlatform", "android");

        map.put("sdkVer", sdkVer);
        map.put("os", WASdkProperties.getInstance().getOS());
        map.put("clientId", clientId);
        map.put("appId", appId);

        // This order differs from buildSignedParams: app id, key and version, then the two
        // platform strings, client id, phone, code and type. For example, type 1 adds the
        // character 1. Changing this order or any value changes the osign digest.
        StringBuilder sb = new StringBuilder();
        sb.append(appId)
                .append(appKey)
                .append(sdkVer)
                .append("android")
                .append("android")
                .append(clientId)
                .append(phoneNum)
                .append(verifyCode)
                .append(type);
        try {
            String sign = WAUtil.getMD5Hex(sb.toString());
            map.put("osign", sign);
        } catch (NoSuchAlgorithmException e) {
            // If hashing fails, the request is sent without osign.
            LogUtil.e(SdkConstants.TAG, "WAUserDao--" + LogUtil.getStackTrace(e));
        }
        // The map is sent as built, because the common fields and the signature were already added
        // above.
        ApiRequestTask task = new ApiRequestTask(this, path, map, callback);
        task.execute();
        return task;
    }

    public final AsyncTask updatePassword(String userName, String mobile, String newPwd, String verifyCode, int sendType, boolean isTourist, WACallback callback) {
        String path = "/v3/update_pwd.do";
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("runPlatform", "android");
        map.put("gamePlatform", "android");
        // The userName argument is not sent with this request
        String name = null;
        // name is always null here, so userName is sent and signed as an empty string.
        map.put("userName", StringUtil.isEmpty(name) ? "" : name);
        mobile = (StringUtil.isEmpty(mobile) ? "" : mobile);
        map.put("mobile", mobile);
        String md5Pwd;
        try {
            // Unlike signIn, the new password is hashed even when it is empty.
            md5Pwd = WAUtil.getMD5Hex(newPwd);
            map.put("password", md5Pwd);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WASdkCNUser--" + LogUtil.getStackTrace(e));
        }
        map.put("validateCode", verifyCode);
        map.put("optType", 1);
        map.put("bindType", isTourist ? 2 : 1);
        HashMap<String, Object> params = buildSignedParams(map);
        ApiRequestTask task = new ApiRequestTask(this, path, params, callback);
        task.execute();
        return task;
    }

    public final AsyncTask bindMobile(String userName, String mobile, String newPwd, String verifyCode, int sendType, boolean isTourist, WACallback callback) {
        String path = "/v4/bind_wa_account.do";
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userName", StringUtil.isEmpty(userName) ? "" : userName);
        map.put("mobile", mobile);
        // md5Pwd starts as the raw newPwd. An empty password therefore goes into the signature
        // unhashed, and only a non-empty one is hashed and sent.
        String md5Pwd = newPwd;
        try {
            if (!StringUtil.isEmpty(newPwd)) {
                md5Pwd = WAUtil.getMD5Hex(newPwd);
                map.put("password", md5Pwd);
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WAUserDao--" + LogUtil.getStackTrace(e));
        }
        map.put("sendType", sendType);
        int bindType = isTourist ? 2 : 1;
        map.put("bindType", bindType);
        map.put("validateCode", verifyCode);
        String userId = WASdkProperties.getInstance().getUserId();
        map.put("userId", userId);
        // The user id and platform come from the current signed-in state, which parseLoginResult
        // sets. They are both sent and signed.
        String platform = getInstance().getLoginSession().getLoginPlatform();
        map.put("platform", platform);
        map.put("runPlatform", "android");
        map.put("gamePlatform", "android");
        String appVer = SdkVersion.VERSION;
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String appKey = WASdkProperties.getInstance().getSdkAppKey();
        map.put("sdkVer", appVer);
        map.put("os", WASdkProperties.getInstance().getOS());
        map.put("clientId", clientId);
        map.put("appId", appId);
        StringBuilder sb = new StringBuilder();
        // StringBuilder appends a null value as the text null. A null userName is therefore signed
        // as null even though it is sent as an empty string.
        sb.append(appId)
                .append(appKey)
                .append(appVer)
                .append(clientId)
                .append("android")
                .append("android")
                .append(userName)
                .append(mobile)
                .append(md5Pwd)
                .append(sendType)
                .append(bindType)
                .append(verifyCode)
                .append(userId)
                .append(platform);
        try {
            String sign = WAUtil.getMD5Hex(sb.toString());
            map.put("osign", sign);
        } catch (NoSuchAlgorithmException e) {
            // If hashing fails, the request is sent without osign.
            LogUtil.e(SdkConstants.TAG, "bindMobile--" + LogUtil.getStackTrace(e));
        }
        ApiRequestTask task = new ApiRequestTask(this, path, map, callback);
        task.execute();
        return task;
    }

    /**
     * Only ghwToken and the common fields are sent; this request carries no platform strings.
     */
    public final AsyncTask fastSignIn(String ghwToken, WACallback callback) {
        String path = "/v2/fast_sign_in.do";
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("ghwToken", ghwToken);
        HashMap<String, Object> params = buildSignedParams(map);
        ApiRequestTask task = new ApiRequestTask(this, path, params, callback);
        task.execute();
        return task;
    }

    /**
     * Returns null when resultData is not valid JSON, and then touches neither the session nor the
     * properties. isBindMobile and isFirstLogin are true only when they equal 1; for example, 2
     * gives false. The real-name, age and addiction fields are set only when present; otherwise
     * WALoginResult keeps its defaults.
     */
    public final WALoginResult parseLoginResult(String platform, String resultData) {
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            WALoginResult result = new WALoginResult();
            result.setCode(jsonObject.optInt("code"));
            result.setMessage(jsonObject.optString("msg"));
            result.setPlatform(platform);
            result.setUserId(jsonObject.optString("userId"));
            result.setToken(jsonObject.optString("token"));
            result.setBindMobile(1 == jsonObject.optInt("isBindMobile", 0));
            result.setFirstLogin(1 == jsonObject.optInt("isFirstLogin", 0));
            if (jsonObject.has("userRealNameStatus")) {
                result.setUserRealNameStatus(jsonObject.optInt("userRealNameStatus"));
            }
            if (jsonObject.has("age")) {
                result.setAge(jsonObject.optInt("age"));
            }
            if (jsonObject.has("gameAddiction")) {
                result.setGameAddiction(jsonObject.optInt("gameAddiction"));
            }
            // Parsing also saves the login session and the SDK user id, and bindMobile later reads
            // both back.
            this.loginSession.saveLoginData(result);
            WASdkProperties.getInstance().setUserId(result.getUserId());
            return result;
        } catch (JSONException e) {
            LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
        }
        return null;
    }

    // Adds the common request fields and an MD5 signature over the parameter values
    private static HashMap buildSignedParams(LinkedHashMap<String, Object> map) {
        String sdkVer = SdkVersion.VERSION;
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String appKey = WASdkProperties.getInstance().getSdkAppKey();
        // The returned map is a plain HashMap, so the order of the sent fields is not kept. Only
        // the signature uses the caller's insertion order.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.putAll(map);

        hashMap.put("sdkVer", sdkVer);
        hashMap.put("os", WASdkProperties.getInstance().getOS());
        hashMap.put("clientId", clientId);
        hashMap.put("appId", appId);

        StringBuilder sb = new StringBuilder();
        sb.append(appId)
                .append(appKey)
                .append(sdkVer)
                .append(clientId);

        // Values are joined without separators in insertion order, so each caller fixes the signed
        // order by the order of its put calls. For example, fastSignIn signs
        // appId+appKey+sdkVer+clientId+ghwToken. The os value is sent but not signed.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            sb.append(entry.getValue());
        }
        String sign;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
            hashMap.put("osign", sign);
        } catch (NoSuchAlgorithmException e) {
            // If hashing fails, the map is returned without osign.
            LogUtil.e(SdkConstants.TAG, "WAUserDao--" + LogUtil.getStackTrace(e));
        }
        return hashMap;
    }
}
