/*
 * Ends the single retry of a consume. The busy flag is cleared and the queue moves on whether or
 * not the retry succeeded, and only a success records the purchase event.
 */
package com.wa.sdk.gg.pay;

import com.wa.sdk.gg.pay.billing.BillingResult;
import com.wa.sdk.gg.pay.billing.IabPurchase;
import com.wa.sdk.gg.pay.billing.PurchaseFinishedListener;

class RetryConsumeListener implements PurchaseFinishedListener {

    final GGPayManager manager;

    RetryConsumeListener(GGPayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeFinished(IabPurchase purchase, BillingResult result) {
        manager.consuming = false;
        if (result.isSuccess()) {
            manager.trackPurchaseEvent(purchase);
        }
        manager.consumeNext();
    }
}
