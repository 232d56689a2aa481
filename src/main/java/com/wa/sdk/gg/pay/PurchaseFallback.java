/*
 * Continues a purchase that was requested before billing setup finished; GoogleIab.purchase passes
 * this as the initialize callback along with the original arguments. On setup success it calls
 * purchase again, which now passes the setupDone check. On an error or a cancel it sends -502 to
 * the purchase callback and tracks the failure.
 */
package com.wa.sdk.gg.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

class PurchaseFallback implements WACallback{

    final GoogleIab owner;
    final Activity activity;
    final String productId;
    /**
     * Holds the caller's custom field, which is passed back to purchase unchanged.
     */
    final String payload;
    final WACallback callback;

    PurchaseFallback(GoogleIab owner, Activity activity, String productId, String payload, WACallback callback){
        this.owner = owner;
        this.activity = activity;
        this.productId = productId;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message, Object data, Throwable e) {
        onPurchaseUnusable(code, message, (WAResult) data, e);
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        retryPurchase(code, message, (WAResult) data);
    }

    /**
     * The setup code, message and result are ignored; only the stored purchase arguments are used.
     */
    public void retryPurchase(int code, String message, WAResult result) {
        owner.purchase(activity, productId, payload, callback);
    }

    @Override
    public void onCancel() {
        if (callback != null)
            callback.onError(-502,
                    "Google in-app billing unusable", null, null);
        PayTracker.track("Purchase", "Google billing service unusable");
    }

    public void onPurchaseUnusable(int code, String message, WAResult result, Throwable e) {
        if (callback != null)
            callback.onError(-502,
                    "Google in-app billing unusable", null, null);
        PayTracker.track("Purchase", "Google billing service unusable");
    }
}
