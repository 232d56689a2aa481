package com.wa.sdk.gg.pay.billing;

/**
 * Told, on the main thread, when consuming a purchase has finished (the consume listener, despite
 * its name).
 */
public interface PurchaseFinishedListener {
    /**
     * Check result before treating the purchase as consumed.
     */
    void onConsumeFinished(IabPurchase purchase, BillingResult result);
}
