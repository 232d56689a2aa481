/*
 * Starts the SDK's subsystems and answers core queries: a stable client id, whether online
 * parameters loaded, and privacy policy data and dialog. initialize sets the version tag, installs
 * crash handling, then starts logcat, online parameters, tracking, login, account and invite
 * caches before fetching the install referrer. The client id and privacy values live in the
 * "wa_sdk_config" preferences.
 */
package com.wa.sdk.wa.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.common.InviteRewardCache;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.core.campaign.ReferrerManager;
import com.wa.sdk.wa.track.TrackManager;
import com.wa.sdk.wa.user.LoginManager;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.widget.PrivacyPolicyDialog;

import java.security.NoSuchAlgorithmException;

public class WASdkCore extends WAICore {

    @Override
    public void initialize(Activity activity) {
        SdkVersion.VERSION = "3.8.5_WINGA3.8.5";
        // Built right after the version is set, so logging that uses SdkConstants.TAG, as
        // generateClientId does, carries it.
        SdkConstants.TAG = "WASDK_" + SdkVersion.VERSION;
        // Crash handling goes in before the other subsystems start, so it is in place while they
        // initialize.
        CrashHandler.getInstance().init(activity);

        WALogcat.getInstance().initialize(activity);

        WASdkOnlineParameter.getInstance().init(activity);

        TrackManager.getInstance().start(activity);
        LoginManager.getInstance().init(activity);
        WAAccountManager.getInstance().init(activity);
        InviteRewardCache.getInstance().init(activity);

        // Runs after WALogcat is initialized; the float shows only in debug mode, and setDebugMode
        // can change it later.
        WALogcat.getInstance().setFlowVisible(WASdkProperties.getInstance().isDebugMode());

        ReferrerManager.getInstance().fetchReferrer(activity);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        WALogcat.getInstance().setFlowVisible(debugMode);
    }

    @Override
    public String getClientId(Context context) {
        WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        String clientId = sharedPrefHelper.getString("wa_sdk_client_id", "");
        // The id is derived and saved only when none is stored, so later calls return the saved
        // value.
        if (StringUtil.isEmpty(clientId)) {
            String androidId = WAUtil.getAndroidId(context);
            // An empty Android ID, or one equal to this fixed value, is not hashed; the id is
            // built from device details instead.
            boolean invalidId = "9774d56d682e549c".equals(androidId) || StringUtil.isEmpty(androidId);
            try {
                clientId = invalidId ? generateClientId(context) : WAUtil.getMD5Hex(androidId);
            } catch (NoSuchAlgorithmException e) {
                clientId = generateClientId(context);
            }
            sharedPrefHelper.saveString("wa_sdk_client_id", clientId);
        }
        return clientId;
    }

    @Override
    public boolean loadOnlineParameterAndWaite() {
        // True only when the fetch result code is 200.
        return 200 == WASdkOnlineParameter.getInstance().fetchOnlineParameters().getCode();
    }

    @Override
    public void reportInstallCampaign(Context context) {
        CampaignHelper.getInstance().checkCampaigns(context);
    }

    /**
     * Builds a fallback id from two MD5 hex hashes: one of OS version, build fields and storage
     * size, the other of build time, country, language, device name and SIM operator.
     */
    private static String generateClientId(Context context) {
        String osInfo = WAUtil.getClientOsVersion() + WAUtil.getClientOsVersionName();
        String buildInfo = WAUtil.getClientBoard() + WAUtil.getClientDevice()
            + WAUtil.getClientBuildId() + WAUtil.getClientBrand() + WAUtil.getClientModel();
        String storageSize = WAUtil.getStorageSize(context);
        long buildTime = WAUtil.getClientBuildTime();
        String countryCode = WAUtil.getCurrentCountryCode();
        String language = WAUtil.getCurrentLanguage(context);
        String deviceName = WAUtil.getDeviceName();
        String simOperator = WAUtil.getSimOperator(context);
        try {
            String hardwareHash = WAUtil.getMD5Hex(osInfo + buildInfo + storageSize);
            String softwareHash = WAUtil.getMD5Hex(buildTime + countryCode + language + deviceName + simOperator);
            // Characters 8 to 23 of each hash, 16 apiece, are joined into a 32-character id.
            return hardwareHash.substring(8, 24) + softwareHash.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
        }
        // Reached only when MD5 is unavailable; the error is logged and an empty id is returned.
        return "";
    }

    @Override
    public void exitGame(Activity activity, WACallback callback) {
        // After the base exit handling, a non-null callback is told success with code 200.
        super.exitGame(activity, callback);
        if (null != callback) {
            WAResult<Object> result = new WAResult<>(200, "success");
            callback.onSuccess(200, "success", result);
        }
    }

    @Override
    public String getPrivacyUpdateTime(Context context) {
        WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        return helper.getString("online_privacy_and_cookie_policy_time", "");
    }

    @Override
    public String getPrivacyUrl(Context context) {
        WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        // Empty when no policy URL is stored; showPrivacyUI then passes that empty URL to the
        // dialog.
        return helper.getString("online_privacy_and_cookie_policy", "");
    }

    @Override
    public void showPrivacyUI(Context context, WACallback callback) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context);
        dialog.setCallback(callback);
        // The title comes from the privacy_and_cookie_policy string and the URL from the stored
        // preference.
        dialog.show(context.getString(R.string.privacy_and_cookie_policy), getPrivacyUrl(context));
    }
}
