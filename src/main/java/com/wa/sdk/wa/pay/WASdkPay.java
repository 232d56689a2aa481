/*
 * Implements the WAIPay entry points, mostly by handing each call to a singleton: PayManager for
 * products, orders and payment, WAPayReporter for purchase reports and their observers, and
 * PurchaseLogger for logs. initialize sets up the logger, the reporter and PayReportCache, then
 * reports success to the callback without checking any of them.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.observer.WAPayReportObserver;

public class WASdkPay extends WAIPay {
    @Override
    public void initialize(Context ctx, WACallback callback) {
        PurchaseLogger.getInstance().init(ctx);
        // WAPayReporter.initialize ignores repeat calls, so initializePayReporter can also be
        // called without registering a second network observer.
        WAPayReporter.getInstance().initialize(ctx);
        PayReportCache.getInstance().init(ctx);
        if (callback != null) {
            callback.onSuccess(200, "WASdkPay initialize success!", new WAResult(200, "WASdkPay initialize success!"));
        }
    }

    @Override
    public void queryInventory(WACallback callback) {
        PayManager.getInstance().queryProducts(callback);
    }

    @Override
    public void pay(Activity activity, String productId, String developerPayload, WACallback callback) {
        PayManager.getInstance().pay(activity, productId, developerPayload, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns false, so activity results are never consumed here.
        return false;
    }

    @Override
    public void payLog(String tag, String event, String message) {
        PurchaseLogger.getInstance().log(tag, event, message);
    }

    @Override
    public void onDestroy() {
        PayManager.getInstance();
        // closePayDialog is static; the result of the getInstance call above is discarded.
        PayManager.closePayDialog();
    }

    @Override
    public void createOrder(String productId, String price, long priceAmountMicros, String currencyCode, String country, String consumerId, WACallback callback) {
        PayManager.getInstance().createOrder(productId, price, priceAmountMicros, currencyCode, country, consumerId, callback);
    }

    @Override
    public void initializePayReporter(Context ctx) {
        WAPayReporter.getInstance().initialize(ctx);
    }

    @Override
    public void registerReportPurchaseObserver(WAPayReportObserver observer) {
        WAPayReporter.getInstance().registerReportObserver(observer);
    }

    @Override
    public void unregisterReportPurchaseObserver(WAPayReportObserver observer) {
        WAPayReporter.getInstance().unregisterReportObserver(observer);
    }

    @Override
    public void reportPurchaseResult(WAPayReportBean bean, boolean retryOnFailure, WACallback callback) {
        WAPayReporter.getInstance().reportPurchase(bean, retryOnFailure, callback);
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        // The pay service counts as available only when the factory returns a non-null component
        // for these keys; the cast does not affect the null comparison.
        return (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY") != null;
    }
}
