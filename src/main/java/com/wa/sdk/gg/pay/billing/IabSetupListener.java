package com.wa.sdk.gg.pay.billing;

/**
 * Told, on the main thread, when BillingHelper.startSetup has finished and when the billing
 * service connection drops.
 */
public interface IabSetupListener {
    void onIabSetupFinished(BillingResult result);

    /**
     * Can follow a successful onIabSetupFinished; the two calls are not exclusive.
     */
    void onIabServiceDisconnected();
}
