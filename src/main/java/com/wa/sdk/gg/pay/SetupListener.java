package com.wa.sdk.gg.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.gg.pay.billing.BillingResult;
import com.wa.sdk.gg.pay.billing.IabSetupListener;

/**
 * Marks billing ready and starts the inventory query that recovers unreported purchases.
 */
class SetupListener implements IabSetupListener {

    final GGPayManager manager;

    SetupListener(GGPayManager manager) {
        this.manager = manager;
    }

    /**
     * Called to notify that setup is complete.
     *
     * @param result The result of the setup process.
     */
    @Override
    public void onIabSetupFinished(BillingResult result) {
        if (result.isSuccess()) {
            manager.setupFinished = true;
            LogUtil.d(GGConstants.GoogleLogTags, "WAGGPay--Google In-app Billing is setup OK");
            // Owned purchases are queried only after setup succeeds, so recovery runs once per
            // successful setup.
            manager.helper.queryInventoryAsync(true, manager.inventoryListener);
        } else {
            LogUtil.e(GGConstants.GoogleLogTags, "WAGGPay--Google In-app Billing setup failed: " + result);
        }
    }

    /**
     * Called to notify that connection to service is disrupted.
     */
    @Override
    public void onIabServiceDisconnected() {
        // Blocks new consumes until setup succeeds again.
        manager.setupFinished = false;
    }
}
