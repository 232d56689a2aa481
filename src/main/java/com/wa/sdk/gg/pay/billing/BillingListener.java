package com.wa.sdk.gg.pay.billing;

/**
 * Told when a purchase flow has finished; purchase is null unless the flow returned a verified
 * purchase.
 */
public interface BillingListener {
    /**
     * Check result first: a failed or cancelled flow passes no purchase.
     */
    void onPurchaseFinished(BillingResult result, IabPurchase purchase);
}
