package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;

import java.util.Map;

/**
 * Internal pay module interface, one implementation per pay channel. The first six methods must
 * be implemented; the others belong to some channels only and default to doing nothing (false for
 * the boolean ones), so a callback passed to an unoverridden method is never invoked.
 */
public abstract class WAIPay {

    /**
     * WAPayProxy passes one callback to every component, so it may fire once per component.
     */
    public abstract void initialize(Context context, WACallback<WAResult> callback);

    /**
     * WAPayProxy calls this on the WINGA component only.
     */
    public abstract void queryInventory(WACallback<WASkuResult> callback);

    /**
     * Reached through WAPayProxy.payUI on the WINGA component, with its product id and extInfo
     * unchanged.
     */
    public abstract void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    /**
     * WAPayProxy asks only the WINGA component.
     */
    public abstract boolean isPayServiceAvailable(Context context);

    public void payLog(String tag, String event, String message) {
    }

    /**
     * Creates an order on the WA server for a store product; the callback gets a
     * WAPayOrderResult.
     */
    public void createOrder(String channel, String productId, long priceAmountMicros, String currencyCode,
                            String extInfo, String sdkExtInfo, WACallback<WAPayOrderResult> callback) {
    }

    public void initializePayReporter(Context context) {
    }

    public void registerReportPurchaseObserver(WAPayReportObserver observer) {
    }

    public void unregisterReportPurchaseObserver(WAPayReportObserver observer) {
    }

    /**
     * A no-op here: the callback is never called unless a channel overrides this.
     */
    public void reportPurchaseResult(WAPayReportBean bean, boolean retryOnFailure, WACallback<WAPayReportResult> callback) {
    }

    /**
     * Loads the store's details for the given products (store sku to WA product id).
     *
     * @return true when the query was started
     */
    public boolean fetchProductInformationForIds(Map<String, String> skuToWaProductId) {
        // Not overridden, so no query starts and no details ever arrive.
        return false;
    }

    /**
     * WAPayProxy calls this on the component registered under the channel's name.
     */
    public void queryChannelProduct(WACallback<Map<String, WAChannelProduct>> callback) {
    }

    /**
     * Pays through a web pay channel; the channel carries the game's extra info.
     */
    public void payUI(Activity activity, WASdkPayChannel channel, WACallback<WAPurchaseResult> callback) {
    }
}
