/*
 * Decides when to send one-time install attribution reports for three sources (organic first
 * launch, a stored Google referrer and a Facebook deferred app link), and hands each report to
 * CampaignReportTask on the shared executor. checkCampaigns is the main entry point.
 * saveGoogleReference can also start the Google path once the SDK is initialized. Each source has
 * an in-progress flag that is set before work starts and cleared by markDone, either here or later
 * by the report task or the link callback, so checkCampaigns and saveGoogleReference skip a source
 * still being handled. Reports that used up their retries are kept in deeplinkCache and in the
 * "sp_campaign_cache" preferences, and a delayed handler message resends them.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：处理用户投放渠道信息
 */
public class CampaignHelper implements Handler.Callback {

    private static CampaignHelper instance = null;

    /**
     * Preference keys that mark a source as reported, such as "send_flag_0" for ORGANIC;
     * CampaignReportTask sets them on success. First launch itself is tracked by "is_first_launch"
     * instead.
     */
    final static String organicSendFlagKey = "send_flag_" + CampaignType.ORGANIC.code;
    final static String facebookSendFlagKey = "send_flag_" + CampaignType.FACEBOOK.code;
    public final static String googleSendFlagKey = "send_flag_" + CampaignType.GOOGLE.code;
    /**
     * Application context held weakly, so handleMessage can start a resend with no caller. It is
     * set by the first checkCampaigns or saveGoogleReference call and replaced if it has been
     * cleared.
     */
    private WeakReference contextRef;
    /**
     * Created on first use of the singleton, so it runs callbacks on the Looper of the thread that
     * first calls getInstance. Its what-0 messages carry a CampaignType and stand for a pending
     * delayed resend; the checks use hasMessages(0, type) to skip a source whose resend is already
     * queued.
     */
    final Handler handler = new Handler(this);
    /**
     * Parameter maps of reports that ran out of retries, keyed "deeplink_type_" plus the type code
     * (GOOGLE gives "deeplink_type_2"). They are mirrored as JSON strings in the preferences so
     * they survive a restart, and removed when a report succeeds.
     */
    final Map deeplinkCache = new HashMap();

    private CampaignHelper() {
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static CampaignHelper getInstance() {
        synchronized (CampaignHelper.class) {
            if (instance == null) {
                instance = new CampaignHelper();
            }
        }
        return instance;
    }

    /**
     * Runs when a delayed resend fires (what 0) and resends the cached parameters for the
     * message's type with retry count -1. That count means one attempt, then another delay on
     * failure. It does not set the in-progress flag. Other message codes return false so the
     * Handler treats them as unhandled, and nothing is sent once the weak context has been
     * cleared.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        Context context = (Context)contextRef.get();
        if ((null != context) && (null != msg.obj) && (msg.obj instanceof CampaignType)) {
            CampaignType type = (CampaignType)msg.obj;
            String cacheKey = "deeplink_type_" + type.code;
            scheduleReport(context, type, -1, (Map)deeplinkCache.get(cacheKey));
        }
        return true;
    }

    /**
     * Handles the sources in the order ORGANIC, GOOGLE, FACEBOOK. The disk cache is loaded first,
     * so a report that failed in an earlier process is resent with retry count -1 rather than
     * rebuilt. A source whose delayed resend is already queued is marked done here, because the
     * queued message will send it.
     */
    final void checkCampaigns(Context context) {
        if ((contextRef == null) || (contextRef.get() == null)) {
            contextRef = new WeakReference(context.getApplicationContext());
        }
        loadCachedDeeplinks(context);
        if (!isInProgress(CampaignType.ORGANIC)) {
            markInProgress(CampaignType.ORGANIC);
            WASharedPrefHelper helper =
                WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
            // The default of true sends a fresh install down this branch. The flag is cleared
            // before the report is sent, so if the first report fails, it is picked up later only
            // through the retry cache and its delayed resend.
            if (helper.getBoolean("is_first_launch", true)) {
                helper.saveBoolean("is_first_launch", false);
                scheduleReport(
                    context, CampaignType.ORGANIC, 0, buildReportParams(context, CampaignType.ORGANIC, null));
            } else if (!handler.hasMessages(0, CampaignType.ORGANIC)) {
                // Not the first launch, so only a cached failed report is left to send; without
                // one there is nothing to do.
                String cacheKey = "deeplink_type_" + CampaignType.ORGANIC.code;
                if (deeplinkCache.containsKey(cacheKey)) {
                    scheduleReport(
                        context, CampaignType.ORGANIC, -1, (Map)deeplinkCache.get(cacheKey));
                } else {
                    markDone(CampaignType.ORGANIC);
                }
            } else {
                markDone(CampaignType.ORGANIC);
            }
        }
        // processGoogleCampaign has its own in-progress guard, so calling it on every check is
        // harmless while a Google report is running.
        processGoogleCampaign(context);
        if (!isInProgress(CampaignType.FACEBOOK)) {
            markInProgress(CampaignType.FACEBOOK);
            // Facebook is reported once per install; the persisted send flag written by
            // CampaignReportTask skips the whole path after that.
            boolean isFacebookSentDone =
                WASharedPrefHelper.newInstance(context, "sp_campaign_cache")
                    .getBoolean(facebookSendFlagKey, false);
            // A queued FACEBOOK retry resends the cached report itself, so this pass ends.
            if (!isFacebookSentDone && !handler.hasMessages(0, CampaignType.FACEBOOK)) {
                String cacheKey = "deeplink_type_" + CampaignType.FACEBOOK.code;
                if (deeplinkCache.containsKey(cacheKey)) {
                    scheduleReport(
                        context, CampaignType.FACEBOOK, -1, (Map)deeplinkCache.get(cacheKey));
                    // Returns without markDone, so the FACEBOOK flag stays set until
                    // CampaignReportTask clears it.
                    return;
                } else if (WASdkProperties.getInstance()
                    .isComponentSupported("FACEBOOK", "CORE")) {
                    WAICore facebookCore = (WAICore) WAComponentFactory.
                        createComponent("FACEBOOK", "CORE");
                    if (facebookCore != null) {
                        // The fetch runs on the executor; DeferredLinkCallback then either builds
                        // a fresh report with the link or marks FACEBOOK done.
                        WAExecutor.getInstance().addExecTask(
                            new DeferredLinkTask(this, facebookCore, context));
                        return;
                    }
                }
            }
            // Reached when Facebook was already reported, a resend is already queued, or no
            // Facebook component can be created.
            markDone(CampaignType.FACEBOOK);
        }
    }

    /**
     * Stores an install referrer for the Google report and, once the SDK is initialized, tries to
     * send it right away; before that, checkCampaigns picks it up from the preferences. An empty
     * referrer is ignored and leaves any earlier one in place. googleSaving drops a call made
     * while another is still in progress.
     */
    public final void saveGoogleReference(Context context, String referrer) {
        if (StringUtil.isEmpty(referrer)) {
            return;
        }
        if ((contextRef == null) || (contextRef.get() == null)) {
            contextRef = new WeakReference(context.getApplicationContext());
        }
        if (googleSaving) {
            return;
        }
        googleSaving = true;
        WASharedPrefHelper
            .newInstance(context, "sp_campaign_cache")
            .saveString("google_campaign_reference", referrer);
        if (WASdkProperties.getInstance().isInitialized() && (context != null) && !isInProgress(CampaignType.GOOGLE)) {
            processGoogleCampaign(context);
        }
        googleSaving = false;
    }

    /**
     * Ends in one of three outcomes. If there is nothing to send (already reported, a resend
     * already queued, or no stored referrer), the flag is cleared at once. Otherwise it resends
     * the cached parameters with retry count -1, or builds fresh parameters with the referrer as
     * the deeplink and starts at retry count 0, and CampaignReportTask clears the flag.
     */
    private void processGoogleCampaign(Context context) {
        if (isInProgress(CampaignType.GOOGLE)) {
            return;
        }
        markInProgress(CampaignType.GOOGLE);
        WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context.getApplicationContext(),
            "sp_campaign_cache");
        boolean isGoogleSentDone = helper.getBoolean(googleSendFlagKey, false);
        if (isGoogleSentDone) {
            markDone(CampaignType.GOOGLE);
            return;
        }
        if (handler.hasMessages(0, CampaignType.GOOGLE)) {
            markDone(CampaignType.GOOGLE);
            return;
        }
        String cacheKey = "deeplink_type_" + CampaignType.GOOGLE.code;
        if (deeplinkCache.containsKey(cacheKey)) {
            scheduleReport(
                context, CampaignType.GOOGLE, -1, (Map)deeplinkCache.get(cacheKey));
        } else {
            // A successful Google report removes this key, so a stored value here has not been
            // reported yet.
            String referrer = helper.getString("google_campaign_reference", "");
            if (StringUtil.isEmpty(referrer)) {
                markDone(CampaignType.GOOGLE);
            } else {
                scheduleReport(
                    context, CampaignType.GOOGLE, 0, buildReportParams(context, CampaignType.GOOGLE, referrer));
            }
        }
    }

    /**
     * Returns a per-install counter kept in the preferences and advances it: the first call
     * returns 1 and stores 2, and the next returns 2. The method is synchronized, so concurrent
     * callers on the singleton take turns reading and writing. Retries reuse the built map, so a
     * report keeps its number across attempts.
     */
    private synchronized int nextSendSeq(Context context) {
        WASharedPrefHelper spHelper = WASharedPrefHelper.newInstance(
            context.getApplicationContext(), "sp_campaign_cache");
        int currentSeq = spHelper.getInt("send_seq", 1);
        spHelper.saveInt("send_seq", (currentSeq + 1));
        return currentSeq;
    }

    /**
     * Fills deeplinkCache from the preferences only while the cache is empty, so once any entry is
     * in memory, the disk copy is not read again. Each "deeplink_type_" string is parsed back into
     * a flat map of JSONObject.opt values. An entry that is not valid JSON is skipped after its
     * stack trace is printed.
     */
    private void loadCachedDeeplinks(Context context) {
        if (deeplinkCache.isEmpty()) {
            Map<String, ?> spData = WASharedPrefHelper.newInstance(
                context.getApplicationContext(), "sp_campaign_cache").getAll();
            if ((spData != null) && !spData.isEmpty()) {
                Set<? extends Map.Entry<String, ?>> entries = spData.entrySet();
                for (Map.Entry<String, ?> entry : entries) {
                    if (!entry.getKey().startsWith("deeplink_type_")) {
                        continue;
                    }
                    if (!(entry.getValue() instanceof String)) {
                        continue;
                    }
                    try {
                        JSONObject json = new JSONObject((String)entry.getValue());
                        Iterator<String> jsonKeys = json.keys();
                        Map deeplinkData = new HashMap();
                        while (jsonKeys.hasNext()) {
                            String key = jsonKeys.next();
                            deeplinkData.put(key, json.opt(key));
                        }
                        deeplinkCache.put(entry.getKey(), deeplinkData);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Queues one report attempt. reportTimes is the retry count: 0 for a fresh report and -1 for a
     * resend of cached parameters; CampaignReportTask retries with the count plus one.
     */
    final void scheduleReport(
        Context context, CampaignType type, int reportTimes, Map params) {
        WAExecutor.getInstance().addExecTask(
            new CampaignReportTask(this, params, context, type, reportTimes));
    }

    /**
     * Sets the flag that stops checkCampaigns, processGoogleCampaign and saveGoogleReference from
     * starting this source again.
     */
    private void markInProgress(CampaignType type) {
        switch (type) {
        case ORGANIC:
            organicInProgress = true;
            break;
        case GOOGLE:
            googleInProgress = true;
            break;
        case FACEBOOK:
            facebookInProgress = true;
            break;
        default:
        }
    }

    /**
     * Package-visible because CampaignReportTask and DeferredLinkCallback finish a source after
     * their asynchronous work ends.
     */
    final void markDone(CampaignType type) {
        switch (type) {
        case ORGANIC:
            organicInProgress = false;
            break;
        case GOOGLE:
            googleInProgress = false;
            break;
        case FACEBOOK:
            facebookInProgress = false;
            break;
        default:
        }
    }

    private boolean isInProgress(CampaignType type) {
        boolean inProgress = false;
        switch (type) {
        case ORGANIC:
            inProgress = organicInProgress;
            break;
        case GOOGLE:
            inProgress = googleInProgress;
            break;
        case FACEBOOK:
            inProgress = facebookInProgress;
            break;
        default:
        }
        return inProgress;
    }

    /**
     * Builds the body of a fresh report from app, device and SDK data. deeplink is the Google
     * referrer or the Facebook app link, and ORGANIC's null is sent as "". Each call advances the
     * stored sendSeq counter. CampaignReportTask later adds adsId and refreshes the SDK identity
     * fields.
     */
    final Map buildReportParams(
        Context context, CampaignType type, String deeplink) {
        String clientId = WACoreProxy.getClientId(context);
        PackageManager pm = context.getPackageManager();
        String appVer = "";
        PackageInfo packageInfo;
        // A failed package lookup leaves appVer as "".
        try {
            packageInfo = pm.getPackageInfo(
                context.getPackageName(), PackageManager.GET_ACTIVITIES);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager telManager =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telManager.getNetworkOperatorName();
        WANetworkManager networkManager = WANetworkManager.getInstance();
        NetworkInfo netInfo = networkManager.getCurrentNetwork();
        // wifi is 0 with no current network, 1 on Wi-Fi and 2 on any other network type.
        int wifi = 0;
        if (null != netInfo) {
            wifi = ConnectivityManager.TYPE_WIFI == netInfo.getType() ? 1 : 2;
        }
        String sdkCpsChannel = WASdkProperties.getInstance().getChannel();
        Map params = new HashMap();
        params.put("sdkId", WASdkProperties.getInstance().getSdkId());
        params.put("sdkVer", SdkVersion.VERSION);
        params.put("sdkType", "android");
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("osVersion", WAUtil.getClientOsVersion());
        params.put("runPlatform", "android");
        params.put("systemVersion", WAUtil.getClientOsVersionName());
        params.put("clientId", clientId);
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        params.put("appVersion", appVer);
        params.put("deeplinkType", type.code);
        params.put("deeplink", null == deeplink ? "" : deeplink);
        params.put("language", WAUtil.getCurrentLanguage(context));
        params.put("carrier", carrier);
        params.put("wifi", wifi);
        params.put("imei", WAUtil.getDeviceId(context));
        params.put("mac", WAUtil.getMac(context));
        params.put("idfa", "");
        params.put("idfv", "");
        params.put("androidId", WAUtil.getAndroidId(context));
        params.put("deviceName", WAUtil.getDeviceName());
        params.put("deviceType", WAUtil.getDeviceType());
        params.put("deviceBrand", WAUtil.getClientBrand());
        params.put("model", WAUtil.getClientModel());
        // Added only when non-empty; CampaignReportTask includes cpsChannel in the signature only
        // when the key is present.
        if (!StringUtil.isEmpty(sdkCpsChannel)) {
            params.put("cpsChannel", sdkCpsChannel);
        }
        // Stored as a JSON string, so it stays a plain string value when the map is cached as JSON
        // and parsed back.
        params.put("extInfo", buildExtInfo(context));
        params.put("sendSeq", nextSendSeq(context));
        return params;
    }

    /**
     * putOpt leaves out null values, so unavailable fields are absent rather than null. Any
     * exception is logged and the fields added so far are still returned, giving "{}" if the first
     * one fails.
     */
    private static String buildExtInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.putOpt("osVersion", WAUtil.getClientOsVersion());
            deviceInfo.putOpt("osVersionName", WAUtil.getClientOsVersionName());
            deviceInfo.putOpt("board", WAUtil.getClientBoard());
            deviceInfo.putOpt("device", WAUtil.getClientDevice());
            deviceInfo.putOpt("buildId", WAUtil.getClientBuildId());
            deviceInfo.putOpt("brand", WAUtil.getClientBrand());
            deviceInfo.putOpt("model", WAUtil.getClientModel());
            deviceInfo.putOpt("storageSize", WAUtil.getStorageSize(context));
            deviceInfo.putOpt("sysBootTime", WAUtil.getClientBuildTime());
            deviceInfo.putOpt("countryCode", WAUtil.getCurrentCountryCode());
            deviceInfo.putOpt("language", WAUtil.getCurrentLanguage(context));
            deviceInfo.putOpt("deviceName", WAUtil.getDeviceName());
            deviceInfo.putOpt("simOperator", WAUtil.getSimOperator(context));
        } catch (Exception e) {
            LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
        }
        return deviceInfo.toString();
    }

    /**
     * Re-entry guard for saveGoogleReference.
     */
    private boolean googleSaving = false;
    /**
     * Per-source in-progress flags, read by isInProgress and set or cleared by markInProgress and
     * markDone.
     */
    private boolean organicInProgress = false;
    private boolean googleInProgress = false;
    private boolean facebookInProgress = false;
}
