/*
 * Runs one purchase from server order to billing flow. When the wrapped call succeeds, onSuccess
 * tracks a payment-initiated event and asks the helper's pay channel to create a server order for
 * the requested SKU. On success it copies the order's currencies, amounts and order id onto the
 * shared WASkuDetails, then launches the billing flow with the order's extInfo. Order failures,
 * launch failures, errors and cancels from any stage go to the caller's callback when one is set,
 * with a WAPurchaseResult where order data is known.
 */
package com.wa.sdk.gg.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.track.model.WAEvent;

import java.util.HashMap;
import java.util.Map;

class PurchaseOrderCallback implements WACallback {
    final Activity activity;
    final WACallback callback;
    final String extInfo;
    final GoogleIab helper;
    final WASkuDetails request;

    PurchaseOrderCallback(GoogleIab googleIab, Activity activity, WASkuDetails skuDetails, String extInfo, WACallback callback) {
        this.helper = googleIab;
        this.activity = activity;
        this.request = skuDetails;
        this.extInfo = extInfo;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        startPurchase(code, message, (WAPurchaseResult) data);
    }

    /**
     * The skuStatus argument is not read. The order sent to the server is built only from the
     * request SKU, the price and extInfo.
     */
    public void startPurchase(int code, String message, WAPurchaseResult skuStatus) {
        Map<String, Object> eventValues = new HashMap();
        eventValues.put("paymentType", "GOOGLE");
        // The initiated-payment event is tracked before the order request, so it is recorded even
        // when order creation later fails.
        new WAEvent.Builder().setDefaultEventName("ghw_initiated_payment").setDefaultEventValues(eventValues).build().track(this.activity);
        // The product id sent to the server is looked up by SKU in the helper's skuToProductId
        // mapping, not taken from the request itself.
        String productId = this.helper.skuToProductId.get(this.request.getSku());
        long priceAmountMicros = 0L;
        try {
            // Prices are in micros, so a SKU priced 0.99 arrives as "990000" and is sent as
            // 990000. A null string also throws NumberFormatException here and falls back to 0.
            priceAmountMicros = Long.parseLong(this.request.getPriceAmountMicros());
        } catch (NumberFormatException e) {
            // an unparsable price is sent as 0
        }
        // Results from createOrder go to onOrderCreated or onOrderFailed, which are defined on
        // this anonymous callback so they can reach the outer request, extInfo and callback.
        this.helper.payChannel.createOrder("GOOGLE", productId, priceAmountMicros, this.request.getPriceCurrencyCode(), this.extInfo, "", new WACallback() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                onOrderCreated(code, message, (WAPayOrderResult) data);
            }

            @Override
            public void onError(int code, String message, Object data, Throwable throwable) {
                onOrderFailed(code, message, (WAPayOrderResult) data, throwable);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            public void onOrderCreated(int code, String message, WAPayOrderResult payOrder) {
                // These setters write into the same WASkuDetails the caller passed in. The
                // server's default currency and amount, virtual coin data and order id therefore
                // travel with it into launchPurchaseFlow and stay visible to the caller
                // afterwards.
                request.setDefaultCurrency(payOrder.getDefaultCurrency());
                request.setDefaultAmountMicro(payOrder.getDefaultAmountMicro());
                request.setVirtualCoinAmount(payOrder.getVirtualCoinAmount());
                request.setVirtualCurrency(payOrder.getVirtualCurrency());
                request.setOrderId(payOrder.getOrderId());
                try {
                    helper.launchPurchaseFlow(activity, request, payOrder.getExtInfo(), callback);
                } catch (Exception e) {
                    // If the billing flow cannot be launched, a result carrying the server order
                    // is reported to GGPayManager with the flag set to true, and the caller's
                    // callback gets the error.
                    LogUtil.e(GGConstants.GoogleLogTags, "" + LogUtil.getStackTrace(e));
                    WAPurchaseResult purchaseResult = new WAPurchaseResult();
                    // The code and message here come from the successful createOrder response, not
                    // from the launch exception.
                    purchaseResult.setCode(code);
                    purchaseResult.setMessage(message);
                    purchaseResult.setPlatform("GOOGLE");
                    purchaseResult.setWAProductId(payOrder.getProductId());
                    purchaseResult.setOrderId(payOrder.getOrderId());
                    purchaseResult.setDefaultCurrency(payOrder.getDefaultCurrency());
                    purchaseResult.setDefaultAmountMicro(payOrder.getDefaultAmountMicro());
                    purchaseResult.setVirtualCoinAmount(payOrder.getVirtualCoinAmount());
                    purchaseResult.setVirtualCurrency(payOrder.getVirtualCurrency());
                    purchaseResult.setExtInfo(extInfo);
                    purchaseResult.setSku(request.getSku());
                    purchaseResult.setPlatformOrderId(request.getOrderId());
                    String userId = WASdkProperties.getInstance().getUserId();
                    String serverId = WASdkProperties.getInstance().getServerId();
                    // The report uses the server order id and passes the prepared result with no
                    // purchase object. The caller's callback is notified only after this report
                    // call returns.
                    GGPayManager.getInstance().reportPurchaseResult(userId, serverId, payOrder.getOrderId(), null, purchaseResult, true, null);
                    if (callback != null) {
                        callback.onError(400, "Launch purchase flow failed: " + e.getMessage(), null, e);
                    }
                }
            }

            // Builds a result only when a caller callback exists. payOrder may be null on order
            // failure, so order fields are copied only when it is present; extInfo and SKU always
            // come from this object's own fields.
            public void onOrderFailed(int code, String message, WAPayOrderResult payOrder, Throwable throwable) {
                if (callback != null) {
                    WAPurchaseResult purchaseResult = new WAPurchaseResult();
                    purchaseResult.setCode(code);
                    purchaseResult.setMessage(message);
                    purchaseResult.setPlatform("GOOGLE");
                    if (payOrder != null) {
                        purchaseResult.setWAProductId(payOrder.getProductId());
                        purchaseResult.setOrderId(payOrder.getOrderId());
                        purchaseResult.setDefaultCurrency(payOrder.getDefaultCurrency());
                        purchaseResult.setDefaultAmountMicro(payOrder.getDefaultAmountMicro());
                        purchaseResult.setVirtualCoinAmount(payOrder.getVirtualCoinAmount());
                        purchaseResult.setVirtualCurrency(payOrder.getVirtualCurrency());
                    }
                    purchaseResult.setExtInfo(extInfo);
                    purchaseResult.setSku(request.getSku());
                    callback.onError(code, message, purchaseResult, throwable);
                }
            }
        });
    }

    @Override
    public void onError(int code, String message, Object data, Throwable throwable) {
        // Errors from whatever produced this callback are forwarded unchanged, and no order is
        // created on this path.
        notifyError(code, message, (WAPurchaseResult) data, throwable);
    }

    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    /**
     * Forwarder used by onError; with a null callback the error is dropped silently.
     */
    public void notifyError(int code, String message, WAPurchaseResult purchaseResult, Throwable throwable) {
        if (this.callback != null) {
            this.callback.onError(code, message, purchaseResult, throwable);
        }
    }
}
