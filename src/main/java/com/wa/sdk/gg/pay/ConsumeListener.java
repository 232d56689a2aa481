/*
 * Handles the result of the first consume attempt for a queued purchase. Success clears the
 * manager's busy flag, starts the next queued consume and records the purchase event. An
 * item-not-owned failure counts as finished, and the queue moves on. Any other failure retries the
 * same purchase once through the manager's retry listener, and the busy flag stays set so no other
 * consume starts meanwhile.
 */
package com.wa.sdk.gg.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.gg.pay.billing.BillingResult;
import com.wa.sdk.gg.pay.billing.IabPurchase;
import com.wa.sdk.gg.pay.billing.PurchaseFinishedListener;

class ConsumeListener implements PurchaseFinishedListener {

    final GGPayManager manager;

    ConsumeListener(GGPayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeFinished(IabPurchase purchase, BillingResult result) {
        if (result.isSuccess()) {
            manager.consuming = false;
            LogUtil.d(GGConstants.GoogleLogTags, "WAGGPay--Purchase consume success: " + purchase.toString());
            manager.consumeNext();
            manager.trackPurchaseEvent(purchase);

        } else {
            // handle error
            LogUtil.d(GGConstants.GoogleLogTags, "WAGGPay--Purchase consume error: " + purchase.toString());

            // BillingClient.BillingResponse.ITEM_NOT_OWNED = 8
            if (8 == result.getResponse()) {
                manager.consuming = false;
                manager.consumeNext();
            } else {
                if (manager.setupFinished) {
                    manager.helper.consumeAsync(purchase, manager.retryConsumeListener);
                }
            }
        }
    }
}
