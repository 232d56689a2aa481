/*
 * Fetches the app's client configuration from the server, keeps it in memory and in the
 * "wa_sdk_config" shared preferences, and serves it back to the rest of the SDK. getInstance
 * supplies one shared object. init opens the preference store on its first call and then asks
 * ParameterLoadTask to load. fetchOnlineParameters signs and posts the request, parses the JSON
 * reply, and on success updates parameterResult, the preferences and two WASdkProperties entries.
 * getClientParameter returns the in-memory copy, or rebuilds it from preferences once init has
 * run. fetchOnlineParameters writes to sharedPrefHelper, so init must come first.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.core.model.WAParameterResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WASdkOnlineParameter {

    /**
     * Lazily created shared instance; getInstance creates it and never clears it.
     */
    private static WASdkOnlineParameter sInstance;

    /**
     * Last known parameters: set by a successful fetch or rebuilt from preferences by
     * getClientParameter; null until one of those happens.
     */
    private WAParameterResult parameterResult = null;
    private WASharedPrefHelper sharedPrefHelper;
    /**
     * Set by the first init after the preference helper exists, so later init calls only refresh.
     */
    private boolean initialized = false;
    /**
     * Bound to the main looper, so tasks posted through it run on the UI thread.
     */
    private Handler mainHandler;

    private WASdkOnlineParameter() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Get online parameter instance
     *
     * @return WASdkOnlineParameter
     */
    public static WASdkOnlineParameter getInstance() {
        // The null check and the creation sit in one lock, so threads racing on first use still
        // get a single instance.
        synchronized (WASdkOnlineParameter.class) {
            if (null == sInstance) {
                sInstance = new WASdkOnlineParameter();
            }
        }
        return sInstance;
    }

    /**
     * Initialize and request online parameters
     *
     * @param context context
     */
    public final void init(Context context) {
        // A repeated init keeps the existing preference helper and only issues a fresh request
        // with no callback.
        if (initialized) {
            requestParameters(null);
        } else {
            // Uses the application context so the helper holds no reference to the caller's
            // activity.
            sharedPrefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
            requestParameters(null);
            initialized = true;
        }
    }

    /**
     * Request online parameters from server asynchronously.
     */
    public final void requestParameters(WACallback<WAParameterResult> callback) {
        // The task gets this instance and the callback, which may be null, as init passes it.
        new ParameterLoadTask(this, callback).execute();
    }

    /**
     * Get result from server
     *
     * @return cp parameters data
     */
    public final WAParameterResult fetchOnlineParameters() {
        // Holds the outcome of every path: server fields on success, otherwise a code and message
        // describing the failure.
        WAParameterResult result = new WAParameterResult();

        StringBuilder signString = new StringBuilder();
        // The signature text joins app id, app key, client id, OS, SDK version, a fixed literal
        // and channel in this exact order. The app key is signed but is not sent among the posted
        // fields.
        signString.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getOS())
                .append(SdkVersion.VERSION)
                .append("androidandroid")
                .append(WASdkProperties.getInstance().getChannel());

        LogUtil.d(SdkConstants.TAG, "WASdkOnlineParameter--sign string:" + signString.toString());

        String osign = null;
        try {
            osign = WAUtil.getMD5Hex(signString.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        LogUtil.d(SdkConstants.TAG, "WASdkOnlineParameter--sign:" + osign);

        // A TreeMap keeps the posted fields sorted by key.
        SortedMap<String, String> map = new TreeMap<>();
        map.put("appId", WASdkProperties.getInstance().getSdkAppId());
        map.put("clientId", WASdkProperties.getInstance().getClientId());
        map.put("os", WASdkProperties.getInstance().getOS());
        map.put("sdkVer", SdkVersion.VERSION);
        map.put("cpsChannel", WASdkProperties.getInstance().getChannel());
        map.put("sdkType", "android");
        map.put("runPlatform", "android");
        map.put("osign", osign);

        try {
            // The call returns the HttpResult directly, so the calling thread waits for the
            // response.
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/config/client.do", map);

            String responseData = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WASdkOnlineParameter--response data:" + responseData);
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject object = new JSONObject(responseData);
                int code = object.optInt("code");
                result.setCode(code);
                result.setMessage(object.optString("msg"));
                // A reply with HTTP 200 but another body code keeps only that code and msg;
                // nothing is cached, and parameterResult keeps its earlier value.
                if (200 == code) {
                    result.setFbSecretKey(object.optString("fbSecretKey"));
                    result.setAfadAppKey(object.optString("afadAppKey"));
                    result.setAfadChannelId(object.optString("afadChannelId"));
                    result.setRycadChannelId(object.optString("rycadChannelId"));
                    result.setEnableExtend(object.optBoolean("enableExtend"));
                    // Only the integer 1 turns hot patch on. A missing key, 0 or 2 all give false.
                    result.setEnableHotPatch(1 == object.optInt("enableHotPatch", 0));
                    result.setReorderLimitTime(object.optInt("reorderLimitTime", 3));
                    result.setPaymentReportTime(object.optInt("paymentReportTime", 15));
                    // The server value is multiplied by 1000 before storing, so it is read as
                    // seconds; when the key is absent the default 90 becomes 90000, the same as
                    // the cached fallback in getClientParameter.
                    int heartbeat = object.optInt("heartbeatIntervalTime", 90);
                    result.setHeartBeatTime(heartbeat * 1000);
                    result.setCpsDownloadUrl(object.optString("cpsDownloadUrl"));
                    result.setEnableNewAccount(object.optInt("enableNewAccount", 1));
                    result.setEnableChangeAccount(object.optInt("enableChangeAccount", 1));
                    result.setIsTestDevice(object.optInt("isTestDevice", 0));
                    result.setUploadPurchaseLog(object.optInt("uploadPurchaseLog", 0));
                    result.setUserAgreementUrl(object.optString("userAgreementUrl", ""));
                    result.setAdVideoCacheExpiredTime(object.optInt("adVideoCacheExpiredTime", 24));
                    int cacheCount = object.optInt("adVideoCacheCount", 3);
                    // Enforces a floor of 3. A server value of 1 becomes 3, while 5 is kept.
                    result.setAdVideoCacheCount(cacheCount >= 3 ? cacheCount : 3);
                    result.setHwGamePublicKey(object.optString("hwGamePublicKey", ""));
                    result.setHwPayRsaPublic(object.optString("hwPayRsaPublic", ""));
                    result.setEnableBindAccount(object.optInt("enableBindAccount", 1));
                    result.setEnableUnbindAccount(object.optInt("enableUnbindAccount", 1));
                    result.setPrivacyUpdateTime(object.optString("privacyUpdateTime"));
                    result.setPrivacyUrl(object.optString("privacyUrl"));
                    result.setUserCenterStatus(object.optInt("userCenterStatus"));
                    // Set only when the key is present. Otherwise the result keeps its own
                    // default, which is still saved under the customer service key below.
                    if (object.has("isOpenKefu")) {
                        result.setIsOpenKefu(object.optInt("isOpenKefu"));
                    }
                    result.setLoginRna(object.optInt("loginRna"));
                    result.setPaymentRna(object.optInt("paymentRna"));

                    result.setAutoGuestLogin(object.optInt("autoGuestLogin", 0));
                    result.setGuestLoginBindAlert(object.optInt("guestLoginBindAlert", 0));

                    result.setIsRechargeCenterPay(object.optInt("isRechargeCenterPay", 0));
                    result.setRechargeCenterIcon(object.optString("rechargeCenterIcon", ""));

                    // Caching happens only here, after every field is parsed, so
                    // getClientParameter returns this fresh result from now on.
                    parameterResult = result;
                    sharedPrefHelper.saveString("wa_sdk_fb_secret_key", result.getFbSecretKey());
                    sharedPrefHelper.saveBoolean("wa_sdk_enable_extend", result.isEnableExtend());
                    sharedPrefHelper.saveBoolean("wa_sdk_enable_patch", result.isEnableHotPatch());
                    sharedPrefHelper.saveInt("wa_sdk_pay_order_delay", result.getReorderLimitTime());
                    sharedPrefHelper.saveInt("wa_sdk_payment_report_time", result.getPaymentReportTime());
                    sharedPrefHelper.saveInt("wa_sdk_track_heartbeat_time", result.getHeartBeatTime());
                    // The key carries the current channel as a suffix, so each channel keeps its
                    // own URL, and getClientParameter reads it back with the same suffix.
                    sharedPrefHelper.saveString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(), result.getCpsDownloadUrl());
                    sharedPrefHelper.saveInt("wa_sdk_am_new_account_switch", result.getEnableNewAccount());
                    sharedPrefHelper.saveInt("wa_sdk_am_change_account_switch", result.getEnableChangeAccount());
                    sharedPrefHelper.saveInt("wa_sdk_is_test_device", result.getIsTestDevice());
                    sharedPrefHelper.saveInt("wa_sdk_upload_purchase_log", result.getUploadPurchaseLog());
                    // An empty URL is stored as an empty string.
                    sharedPrefHelper.saveString("wa_sdk_user_agreement_url", StringUtil.isEmpty(result.getUserAgreementUrl()) ? "" : result.getUserAgreementUrl());
                    sharedPrefHelper.saveInt("wa_sdk_ad_video_cache_expired_time", result.getAdVideoCacheExpiredTime());
                    sharedPrefHelper.saveInt("wa_sdk_ad_video_cache_count", result.getAdVideoCacheCount());
                    sharedPrefHelper.saveInt("wa_sdk_enable_bind_account", result.getEnableBindAccount());
                    sharedPrefHelper.saveInt("wa_sdk_enable_unbind_account", result.getEnableUnbindAccount());
                    sharedPrefHelper.saveString("online_privacy_and_cookie_policy", StringUtil.isEmpty(result.getPrivacyUrl()) ? "" : result.getPrivacyUrl());
                    sharedPrefHelper.saveString("online_privacy_and_cookie_policy_time", StringUtil.isEmpty(result.getPrivacyUpdateTime()) ? "" : result.getPrivacyUpdateTime());
                    sharedPrefHelper.saveInt("wa_sdk_user_center_status", result.getUserCenterStatus());
                    sharedPrefHelper.saveInt("wa_sdk_customer_service_switch", result.getIsOpenKefu());
                    sharedPrefHelper.saveInt("sp_key_login_real_name_auth_switch", result.getLoginRna());
                    sharedPrefHelper.saveInt("sp_key_payment_real_name_auth_switch", result.getPaymentRna());

                    sharedPrefHelper.saveInt("sp_key_anonymous_auto_login_switch", result.getAutoGuestLogin());
                    sharedPrefHelper.saveInt("sp_key_anonymous_login_bind_alert_switch", result.getGuestLoginBindAlert());

                    sharedPrefHelper.saveInt("sp_key_is_recharge_center_pay", result.getIsRechargeCenterPay());
                    sharedPrefHelper.saveString("sp_key_recharge_center_icon", result.getRechargeCenterIcon());

                    // Only non-empty keys are copied into WASdkProperties, so an empty server
                    // value leaves any earlier property in place; getClientParameter reads these
                    // two keys back from there, not from preferences.
                    if (!StringUtil.isEmpty(result.getHwGamePublicKey())) {
                        WASdkProperties.getInstance().addProperty("hwGamePublicKey",
                                result.getHwGamePublicKey());
                    }
                    if (!StringUtil.isEmpty(result.getHwPayRsaPublic())) {
                        WASdkProperties.getInstance().addProperty("hwPayRsaPublic",
                                result.getHwPayRsaPublic());
                    }

                    // Handle the new result on the main thread
                    mainHandler.post(new DebugModeTask(this, result));
                }
            } else {
                // The error body is still parsed as JSON. If it is not JSON, the JSONException
                // handler below supplies the result instead.
                JSONObject object = new JSONObject(responseData);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                // The code is forced to 400 and the server's code and msg are folded into the
                // message. For example, HTTP 500 with {"code":7,"msg":"x"} gives "Http request
                // error: 7--x".
                result.setCode(400);
                result.setMessage("Http request error: " + code + "--" + msg);
            }
        } catch (IOException | JSONException e) {
            // Network and parse failures both end as code 400 carrying the exception text.
            result.setCode(400);
            result.setMessage(e.toString());
            e.printStackTrace();
        }
        // Callers get the result on every path; only the success path also stores it in
        // parameterResult.
        return result;
    }

    public final String getUserAgreementUrl() {
        // Before init there is no preference store, so an empty string is returned.
        if (null == sharedPrefHelper) {
            return "";
        }
        return sharedPrefHelper.getString("wa_sdk_user_agreement_url", "");
    }

    /**
     * Get client parameter from sp
     */
    public WAParameterResult getClientParameter() {
        // The preference rebuild runs only while nothing is cached. After that, the cached object
        // is returned until a successful fetch replaces it.
        if (null == parameterResult) {
            WAParameterResult result = null;
            // Before init this leaves result null, and parameterResult stays null, so a call after
            // init can still rebuild. Several fallbacks differ from the network defaults. For
            // example, reorderLimitTime falls back to 0 here but to 3 when the server omits it,
            // and enableExtend to true here but to false there.
            if (initialized) {
                result = new WAParameterResult();
                result.setFbSecretKey(sharedPrefHelper.getString("wa_sdk_fb_secret_key", ""));
                result.setEnableExtend(sharedPrefHelper.getBoolean("wa_sdk_enable_extend", true));
                result.setEnableHotPatch(sharedPrefHelper.getBoolean("wa_sdk_enable_patch", true));
                result.setReorderLimitTime(sharedPrefHelper.getInt("wa_sdk_pay_order_delay", 0));
                result.setPaymentReportTime(sharedPrefHelper.getInt("wa_sdk_payment_report_time", 0));
                result.setHeartBeatTime(sharedPrefHelper.getInt("wa_sdk_track_heartbeat_time", 90000));
                result.setCpsDownloadUrl(sharedPrefHelper.getString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(), ""));
                result.setEnableNewAccount(sharedPrefHelper.getInt("wa_sdk_am_new_account_switch", 1));
                result.setEnableChangeAccount(sharedPrefHelper.getInt("wa_sdk_am_change_account_switch", 1));
                result.setIsTestDevice(sharedPrefHelper.getInt("wa_sdk_is_test_device", 0));
                result.setUploadPurchaseLog(sharedPrefHelper.getInt("wa_sdk_upload_purchase_log", 0));
                result.setUserAgreementUrl(sharedPrefHelper.getString("wa_sdk_user_agreement_url", ""));
                result.setAdVideoCacheExpiredTime(sharedPrefHelper.getInt("wa_sdk_ad_video_cache_expired_time", 24));
                result.setAdVideoCacheCount(sharedPrefHelper.getInt("wa_sdk_ad_video_cache_count", 3));
                // These two values come from WASdkProperties and are present only if something
                // added them, such as a successful fetch.
                result.setHwGamePublicKey(WASdkProperties.getInstance().getProperty("hwGamePublicKey"));
                result.setHwPayRsaPublic(WASdkProperties.getInstance().getProperty("hwPayRsaPublic"));
                result.setEnableBindAccount(sharedPrefHelper.getInt("wa_sdk_enable_bind_account", 1));
                result.setEnableUnbindAccount(sharedPrefHelper.getInt("wa_sdk_enable_unbind_account", 1));
                result.setUserCenterStatus(sharedPrefHelper.getInt("wa_sdk_user_center_status", 0));
                result.setIsOpenKefu(sharedPrefHelper.getInt("wa_sdk_customer_service_switch", 0));
                result.setLoginRna(sharedPrefHelper.getInt("sp_key_login_real_name_auth_switch", 0));
                result.setPaymentRna(sharedPrefHelper.getInt("sp_key_payment_real_name_auth_switch", 0));

                result.setAutoGuestLogin(sharedPrefHelper.getInt("sp_key_anonymous_auto_login_switch", 0));
                result.setGuestLoginBindAlert(sharedPrefHelper.getInt("sp_key_anonymous_login_bind_alert_switch", 0));

                result.setIsRechargeCenterPay(sharedPrefHelper.getInt("sp_key_is_recharge_center_pay", 0));
                result.setRechargeCenterIcon(sharedPrefHelper.getString("sp_key_recharge_center_icon", ""));
            }
            // Caches the rebuilt object, or null before init, so later calls skip the preference
            // reads.
            parameterResult = result;
        }
        return parameterResult;
    }

}
