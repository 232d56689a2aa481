package com.wa.sdk.gg.pay;

import android.util.Log;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.gg.pay.billing.BillingResult;
import com.wa.sdk.gg.pay.billing.IabInventoryListener;
import com.wa.sdk.gg.pay.billing.IabPurchase;
import com.wa.sdk.gg.pay.billing.Inventory;

import java.util.List;

/**
 * Reports every owned in-app purchase left from earlier sessions as pending with status 1.
 */
class InventoryListener implements IabInventoryListener {

    final GGPayManager manager;

    InventoryListener(GGPayManager manager) {
        this.manager = manager;
    }

    /**
     * Called to notify that an inventory query operation completed.
     *
     * @param result    The result of the operation.
     * @param inventory The inventory.
     */
    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        LogUtil.d(GGConstants.GoogleLogTags, "WAGGPay--Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (manager.helper == null) return;

        if (result.isFailure()) {
            LogUtil.e(GGConstants.GoogleLogTags, "WAGGPay--Failed to query inventory: " + result);
            return;
        }

        LogUtil.d(GGConstants.GoogleLogTags, "WAGGPay--Query inventory was successful.");

        if (inventory == null) {
            return;
        }

        // Report every owned in-app purchase that is still pending
        List<IabPurchase> iapList = inventory.getPurchases("inapp");
        for (IabPurchase iabPurchase : iapList) {
            // Status 1 makes a successful report queue the purchase for consumption.
            manager.reportPurchaseFromPayload(iabPurchase, 1, true);
        }
        Log.d(GGConstants.GoogleLogTags, "WAGGPay--Initial inventory query finished; enabling main UI.");
    }
}
