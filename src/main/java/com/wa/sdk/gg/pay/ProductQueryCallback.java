/*
 * Resumes a purchase after querySku has looked up a SKU that was missing from the product cache. A
 * found WASkuDetails goes to owner.startPurchase with the stored activity and custom field. A null
 * result, a query error or a cancel goes to the purchase callback and is tracked.
 */
package com.wa.sdk.gg.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WASkuDetails;

class ProductQueryCallback implements WACallback {

    final GoogleIab owner;
    final WACallback callback;
    final String skuId;
    final Activity activity;
    /**
     * Holds the caller's custom field, which is passed to startPurchase as customField.
     */
    final String payload;

    ProductQueryCallback(GoogleIab owner, WACallback callback, String skuId, Activity activity, String payload){
        this.owner = owner;
        this.callback = callback;
        this.skuId = skuId;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void onError(int code, String message, Object data, Throwable e) {
        onProductQueryError(code, message, (WASkuDetails) data, e);
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        onProductQueried(code, message, (WASkuDetails) data);
    }

    public void onProductQueried(int code, String message, WASkuDetails data) {
        // Null data gets its own 400 error here, so startPurchase never receives a null product.
        if (data == null) {
            if (callback != null)
                callback.onError(400, "sku dose not exits", null, null);
            PayTracker.track("Purchase", "Product dose not exists: sku id(" + skuId + ") not found on Google web console");
            return;
        }
        owner.startPurchase(activity, data, payload, callback);
    }

    @Override
    public void onCancel() {
        if (callback != null)
            callback.onCancel();
        PayTracker.track("Purchase", "Payment canceled!");
    }

    public void onProductQueryError(int code, String message, WASkuDetails data, Throwable e) {
        // The query's own code and message are forwarded, but the tracked text always says the SKU
        // was not found, whatever the failure was.
        if (callback != null)
            callback.onError(code, message, null, e);
        PayTracker.track("Purchase", "Product dose not exists: sku id(" + skuId + ") not found on Google web console");
    }

}
