/*
 * Sends one attribution report attempt and decides what happens next. run fills in the advertising
 * ID and the current SDK identity, signs the values with an MD5 hex digest, and posts them with
 * the app key removed. Success records the source as reported, clears its cached copy and calls
 * markDone. On failure there are two outcomes. While the retry count is still between 0 and 2, it
 * queues another immediate attempt with the count raised by one. Otherwise it saves the parameters
 * in memory and in the preferences, and has the owner's handler resend them after ten minutes.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.os.Message;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

final class CampaignReportTask implements Runnable {
    private CampaignHelper owner;
    /**
     * Changed in place and handed to the next attempt, so adsId and sendSeq stay the same across
     * retries and in the cached copy.
     */
    private Map params;
    private Context context;
    private CampaignType type;
    /**
     * A fresh report runs with 0, 1, 2 and then 3, four attempts in all, before it is cached. A
     * cached resend runs with -1 and gets one attempt before the next delay.
     */
    private int retryCount;

    CampaignReportTask(
        CampaignHelper campaignHelper,
        Map params,
        Context context,
        CampaignType type,
        int retryCount
    ) {
        this.owner = campaignHelper;
        this.params = params;
        this.context = context;
        this.type = type;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        // Looked up only on the first attempt; later attempts reuse the stored value, which is ""
        // when no Google component is available.
        if (!params.containsKey("adsId")) {
            String advertisingId = "";
            if (WASdkProperties.getInstance().isComponentSupported("GOOGLE", "CORE")) {
                WAICore googleCore = (WAICore)WAComponentFactory.
                    createComponent("GOOGLE", "CORE");
                if (googleCore != null) {
                    advertisingId = googleCore.getGGAdvertisingId(context);
                }
            }
            params.put("adsId", advertisingId);
        }
        // Overwritten on every attempt with current SDK values, so a report cached by an earlier
        // process is sent with the present identity and keys.
        params.put("sdkId", WASdkProperties.getInstance().getSdkId());
        params.put("sdkVer", SdkVersion.VERSION);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        params.put("sdkType", "android");
        params.put("runPlatform", "android");
        // The signature input is these values joined in a fixed order with no separators.
        // StringBuilder appends "null" for a missing key, and any change to the order or to the
        // set of fields changes the digest.
        StringBuilder sb = new StringBuilder();
        sb.append(params.get("sdkId"));
        sb.append(params.get("sdkVer"));
        sb.append(params.get("sdkType"));
        sb.append(params.get("os"));
        sb.append(params.get("osVersion"));
        sb.append(params.get("runPlatform"));
        sb.append(params.get("systemVersion"));
        sb.append(params.get("clientId"));
        sb.append(params.get("appId"));
        sb.append(params.get("appKey"));
        sb.append(params.get("appVersion"));
        sb.append(params.get("deeplinkType"));
        sb.append(params.get("deeplink"));
        sb.append(params.get("language"));
        sb.append(params.get("carrier"));
        sb.append(params.get("wifi"));
        sb.append(params.get("imei"));
        sb.append(params.get("mac"));
        sb.append(params.get("idfa"));
        sb.append(params.get("idfv"));
        sb.append(params.get("adsId"));
        sb.append(params.get("androidId"));
        sb.append(params.get("deviceName"));
        sb.append(params.get("deviceType"));
        sb.append(params.get("model"));
        // Present only when buildReportParams found a non-empty channel.
        if (params.containsKey("cpsChannel")) {
            sb.append(params.get("cpsChannel"));
        }
        Object extInfoInParams = params.get("extInfo");
        sb.append(null == extInfoInParams ? "" : extInfoInParams);
        String osign = null;
        try {
            // If MD5 is not available, the report is still sent, with osign null.
            osign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WACampaignHelper--Campaign report/Get sign string failed: "
                    + LogUtil.getStackTrace(e));
        }
        LogUtil.d(SdkConstants.TAG, "WACampaignHelper--Campaign report/sign:" + osign);
        // The TreeMap sends the fields sorted by key. The app key is hashed into osign but removed
        // only from this copy, so params and any cached copy still hold it.
        SortedMap reqParams = new TreeMap();
        reqParams.putAll(params);
        reqParams.remove("appKey");
        reqParams.put("osign", osign);
        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(
                SdkConstants.TAG,
                WASdkProperties.getInstance().getSdkRequestBaseUrl()
                    + "/v2/event/install/first_launch.do",
                reqParams);
            String responseData = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WACampaignHelper--Campaign report/response data:"
                    + responseData);
            // Success needs both HTTP 200 and a "code" of 200 in the JSON body; a missing code
            // reads as 0 and counts as failure.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject respJson = new JSONObject(responseData);
                int respCode = respJson.optInt("code");
                String respMsg = respJson.optString("msg");
                if (200 == respCode) {
                    LogUtil.i(SdkConstants.TAG,
                        "WACampaignHelper--Campaign report/success: " + respMsg);
                    WASharedPrefHelper spHelper = WASharedPrefHelper.
                        newInstance(context, "sp_campaign_cache");
                    switch (type) {
                    case ORGANIC:
                        spHelper.saveBoolean(CampaignHelper.organicSendFlagKey, true);
                        break;
                    case GOOGLE:
                        spHelper.saveBoolean(CampaignHelper.googleSendFlagKey, true);
                        // The referrer is removed too, so processGoogleCampaign finds nothing left
                        // to send.
                        spHelper.remove("google_campaign_reference");
                        break;
                    case FACEBOOK:
                        spHelper.saveBoolean(CampaignHelper.facebookSendFlagKey, true);
                        break;
                    default:
                    }
                    // Clears both copies of any cached failure so checkCampaigns does not resend
                    // it.
                    String cacheKey = "deeplink_type_" + type.code;
                    owner.deeplinkCache.remove(cacheKey);
                    if (spHelper.contains(cacheKey)) {
                        spHelper.remove(cacheKey);
                    }
                    owner.markDone(type);
                } else {
                    // Either out of immediate retries (count 3) or a single-shot cached resend
                    // (count -1), so the parameters are persisted and handleMessage resends them
                    // later.
                    if ((retryCount < 0) || (retryCount > 2)) {
                        if ((params != null) && (type != null)) {
                            String cacheKey = "deeplink_type_" + type.code;
                            owner.deeplinkCache.put(cacheKey, params);
                            // loadCachedDeeplinks turns this JSON string back into a map on a
                            // later start.
                            JSONObject deeplinkJson = new JSONObject();
                            Set<Map.Entry> entries = params.entrySet();
                            for (Map.Entry entry : entries) {
                                try {
                                    deeplinkJson.putOpt((String)entry.getKey(), entry.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            WASharedPrefHelper spHelper = WASharedPrefHelper.newInstance(
                                context.getApplicationContext(),
                                "sp_campaign_cache");
                            spHelper.saveString(cacheKey, deeplinkJson.toString());
                        }
                        Message msg = owner.handler.obtainMessage(0, type);
                        // 600000 ms is ten minutes. The message object is the type, so
                        // CampaignHelper's hasMessages(0, type) checks can see the pending resend.
                        owner.handler.sendMessageDelayed(msg, 600000L);
                        // The in-progress flag is cleared only here or on success, so it stays set
                        // through all immediate retries.
                        owner.markDone(type);
                        return;
                    }
                    // Retries at once on the executor, with no delay, carrying the same map.
                    owner.scheduleReport(context, type, (retryCount + 1), params);
                }
            } else {
                // The error body is parsed as JSON too; a body that is not JSON throws
                // JSONException and goes through the catch below with the same retry rules.
                JSONObject respJson = new JSONObject(responseData);
                int respCode = respJson.optInt("code");
                String respMsg = respJson.optString("msg");
                LogUtil.e(SdkConstants.TAG, "WACampaignHelper--Campaign report/error code: "
                    + respCode + " message:" + respMsg);
                if ((retryCount < 0) || (retryCount > 2)) {
                    if ((params != null) && (type != null)) {
                        String cacheKey = "deeplink_type_" + type.code;
                        owner.deeplinkCache.put(cacheKey, params);
                        JSONObject deeplinkJson = new JSONObject();
                        Set<Map.Entry> entries = params.entrySet();
                        for (Map.Entry entry : entries) {
                            try {
                                deeplinkJson.putOpt((String)entry.getKey(), entry.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        WASharedPrefHelper spHelper = WASharedPrefHelper.
                            newInstance(context.getApplicationContext(), "sp_campaign_cache");
                        spHelper.saveString(cacheKey, deeplinkJson.toString());
                    }
                    Message msg = owner.handler.obtainMessage(0, type);
                    owner.handler.sendMessageDelayed(msg, 600000L);
                    owner.markDone(type);
                    return;
                }
                owner.scheduleReport(context, type, (retryCount + 1), params);
            }
        } catch (IOException | JSONException exception) {
            // Network errors and unparsable responses follow the same retry rules as a rejected
            // response.
            LogUtil.e(SdkConstants.TAG, "WACampaignHelper--Campaign report/exception: "
                    + LogUtil.getStackTrace(exception));
            if ((retryCount < 0) || (retryCount > 2)) {
                if ((params != null) && (type != null)) {
                    String cacheKey = "deeplink_type_" + type.code;
                    owner.deeplinkCache.put(cacheKey, params);
                    JSONObject deeplinkJson = new JSONObject();
                    Set<Map.Entry> entries = params.entrySet();
                    for (Map.Entry entry : entries) {
                        try {
                            deeplinkJson.putOpt((String)entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    WASharedPrefHelper spHelper = WASharedPrefHelper.newInstance(
                        context.getApplicationContext(), "sp_campaign_cache");
                    spHelper.saveString(cacheKey, deeplinkJson.toString());
                }
                Message msg = owner.handler.obtainMessage(0, type);
                owner.handler.sendMessageDelayed(msg, 600000L);
                owner.markDone(type);
                return;
            }
            owner.scheduleReport(context, type, (retryCount + 1), params);
        }
    }
}
