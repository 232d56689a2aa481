/*
 * Starts a Google Play install-referrer lookup on each call unless the flag stored in the
 * "sp_campaign_cache" preferences marks the Google campaign data as sent. One lazily built
 * instance is shared. ReferrerStateListener handles the connection result, closes the client
 * through endClient and calls fetchReferrer again on disconnect.
 */
package com.wa.sdk.wa.core.campaign;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.wa.core.CampaignHelper;

public class ReferrerManager {
    /**
     * volatile makes the instance written inside the lock visible to threads doing the unlocked
     * first check.
     */
    private static volatile ReferrerManager instance;

    private ReferrerManager() {

    }

    public static ReferrerManager getInstance() {
        if (instance == null) {
            synchronized (ReferrerManager.class) {
                if (instance == null) {
                    instance = new ReferrerManager();
                }
            }
        }
        return instance;
    }

    public final void fetchReferrer(Context context) {
        WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
        boolean isSendGoogleCampaignData = helper.getBoolean(CampaignHelper.googleSendFlagKey, false);
        // The flag defaults to false, so a missing entry lets the connection start.
        if (isSendGoogleCampaignData) {
            return;
        }

        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new ReferrerStateListener(this, referrerClient, context));
    }

    static void endClient(InstallReferrerClient referrerClient) {
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
    }
}
