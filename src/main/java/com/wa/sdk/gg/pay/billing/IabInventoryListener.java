package com.wa.sdk.gg.pay.billing;

/**
 * Told, on the main thread, when an inventory query has finished; inventory is null on failure.
 */
public interface IabInventoryListener {
    /**
     * Check result first: a failed query passes a null inventory.
     */
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
