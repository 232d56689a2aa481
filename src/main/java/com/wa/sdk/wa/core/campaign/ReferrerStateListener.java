/*
 * Handles the result of the install-referrer connection that ReferrerManager starts, using the
 * client, manager and context it was built with. On OK it reads the referrer, passes a non-empty
 * value to CampaignHelper.saveGoogleReference and closes the client. On FEATURE_NOT_SUPPORTED or
 * SERVICE_UNAVAILABLE it logs the code name and closes the client. On disconnect it closes the
 * client and calls fetchReferrer again.
 */
package com.wa.sdk.wa.core.campaign;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.core.CampaignHelper;

final class ReferrerStateListener implements InstallReferrerStateListener {
    private InstallReferrerClient client;
    private ReferrerManager manager;
    private Context context;

    ReferrerStateListener(ReferrerManager manager, InstallReferrerClient client, Context context) {
        this.manager = manager;
        this.client = client;
        this.context = context;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        String responseName = "";
        // Codes other than the three cases match nothing, so nothing is logged and endClient is
        // not called for them.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                ReferrerDetails response = null;
                // With a null client the OK case skips reading and falls through to the break.
                if (client != null) {
                    try {
                        response = client.getInstallReferrer();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        ReferrerManager.endClient(client);
                        return;
                    }

                    String installReferrer = response.getInstallReferrer();
                    // An empty referrer is not saved, but the client is still closed below.
                    if(!StringUtil.isEmpty(installReferrer)) {
                        CampaignHelper.getInstance().saveGoogleReference(context, installReferrer);
                    }
                    ReferrerManager.endClient(client);
                    return;
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                responseName = "FEATURE_NOT_SUPPORTED";
                // API not available on the current Play Store app.
                LogUtil.e(SdkConstants.TAG, responseName);
                ReferrerManager.endClient(client);
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                responseName = "SERVICE_UNAVAILABLE";
                LogUtil.e(SdkConstants.TAG, responseName);
                ReferrerManager.endClient(client);
                break;
        }
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        // Ends this client, then reconnects through the manager, which skips the fetch if the
        // campaign data was already sent.
        ReferrerManager.endClient(client);
        manager.fetchReferrer(context);
    }
}
