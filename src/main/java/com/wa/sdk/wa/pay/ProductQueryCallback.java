/*
 * Callback that PayManager.pay uses while the catalogue loads; it holds the pay arguments until
 * the load finishes. Cancel and error are forwarded to the caller's callback. Success resumes the
 * pay through processPayChannel, with payload passed as its extInfo.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;

/**
 * 商品询价回调
 */
final class ProductQueryCallback implements WACallback {
    private PayManager manager;
    private WACallback callback;
    private Activity activity;
    private String productId;
    private String payload;

    ProductQueryCallback(PayManager manager, WACallback callback, Activity activity, String productId, String payload) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.productId = productId;
        this.payload = payload;
    }

    public final void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public final void onError(int errCode, String message, Object obj, Throwable throwable) {
        if (callback != null) {
            // The result object is not passed on; the caller receives null in its place.
            callback.onError(errCode, message, null, throwable);
        }
    }

    public final void onSuccess(int code, String message, Object obj) {
        // A successful query can still leave the cache empty when no product had a usable channel.
        // That case is reported as 400.
        if (manager.hasNoProducts()) {
            if (callback != null) {
                callback.onError(400, "Pay error: Get Product info failed!", null, null);
            }
        } else {
            manager.processPayChannel(activity, productId, payload, callback);
        }
    }
}
