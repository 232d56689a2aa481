/*
 * Receives the billing flow's outcome and turns it into a WAPurchaseResult. The response code
 * selects a result code and message, and every outcome other than success notifies the caller's
 * callback right away. On every path the result is then filled with the purchase's SKU and
 * platform order id, the request's prices and defaults, and the order data parsed from the
 * purchase payload. If the payload parses, the result and callback are handed to the helper's
 * handleReportResultFor, using the userId, serverId and orderId from that payload.
 */
package com.wa.sdk.gg.pay;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.gg.pay.billing.BillingListener;
import com.wa.sdk.gg.pay.billing.BillingResult;
import com.wa.sdk.gg.pay.billing.IabPurchase;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseResultHandler implements BillingListener {
    private WACallback<WAPurchaseResult> callback;
    private String extInfo;
    final GoogleIab helper;
    private String payload;
    private WASkuDetails request;

    public PurchaseResultHandler(GoogleIab googleIab, WASkuDetails details, String payload, String extInfo, WACallback callback) {
        this.helper = googleIab;
        this.request = details;
        this.payload = payload;
        this.extInfo = extInfo;
        this.callback = callback;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, IabPurchase purchase) {
        WAPurchaseResult waPurchaseResult = new WAPurchaseResult();
        waPurchaseResult.setExtInfo(this.extInfo);
        if (result.isSuccess()) {
            waPurchaseResult.setCode(200);
            waPurchaseResult.setMessage("Pay success.");
            LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab--Pay success:" + purchase);
            PayTracker.track("Purchase result", "Pay success: " + purchase);
        } else if (-1005 == result.getResponse() || 1 == result.getResponse() || (purchase != null && 1 == purchase.getPurchaseState())) {
            waPurchaseResult.setCode(-100);
            waPurchaseResult.setMessage("Pay canceled.");
            LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab---Pay canceled");
            PayTracker.track("Purchase result", "Pay user canceled!");
            if (this.callback != null) {
                this.callback.onCancel();
            }
        } else if (3 == result.getResponse()) {
            waPurchaseResult.setCode(-305);
            waPurchaseResult.setMessage("Pay error, google billing service unavailable");
            LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab---Pay error");
            PayTracker.track("Purchase result", "Pay error: Google billing service unavailable!");
            if (this.callback != null) {
                this.callback.onError(-305, "Pay error, google billing service unavailable", waPurchaseResult, null);
            }
        } else if (7 == result.getResponse()) {
            // The result is marked 400 while the callback receives -505, so the two codes differ
            // for an already-owned item.
            waPurchaseResult.setCode(400);
            waPurchaseResult.setMessage("Pay failed: item already owned");
            LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab--Pay failed: item already owned");
            PayTracker.track("Purchase result", "Pay error: You have owned this sku!");
            if (this.callback != null) {
                this.callback.onError(-505, "item already owned", waPurchaseResult, null);
            }
        } else if (8 == result.getResponse()) {
            waPurchaseResult.setCode(-506);
            waPurchaseResult.setMessage("Pay failed: item not owned");
            LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab--Pay failed: item not owned");
            PayTracker.track("Purchase result", "Pay error: You have not owned this sku!");
            if (this.callback != null) {
                this.callback.onError(-506, "item not owned", waPurchaseResult, null);
            }
        } else {
            waPurchaseResult.setCode(400);
            waPurchaseResult.setMessage("Pay failed.");
            LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab---Pay error:" + result.getMessage());
            PayTracker.track("Purchase result", "Pay error: " + result.getMessage());
            if (this.callback != null) {
                this.callback.onError(400, "Pay error:" + result.getMessage(), waPurchaseResult, null);
            }
        }
        // The payload stored in the purchase is preferred. The one given at construction is used
        // when there is no purchase or the purchase carries none.
        String strPayload = purchase == null ? this.payload : purchase.getPayload();
        if (strPayload == null) {
            strPayload = this.payload;
        }
        if (purchase != null) {
            waPurchaseResult.setSku(purchase.getSku());
            waPurchaseResult.setPlatformOrderId(purchase.getOrderId());
        }
        if (this.request != null) {
            // Price and default currency fields come from the SKU details the flow was started
            // with; without a request they stay unset.
            waPurchaseResult.setPriceAmountMicros(Long.parseLong(this.request.getPriceAmountMicros()));
            waPurchaseResult.setPriceCurrencyCode(this.request.getPriceCurrencyCode());
            waPurchaseResult.setDefaultAmountMicro(this.request.getDefaultAmountMicro());
            waPurchaseResult.setDefaultCurrency(this.request.getDefaultCurrency());
        }
        try {
            // Missing keys give an empty string or 0. For example,
            // {"userId":"u1","serverId":"s1","orderId":"o1","vA":100,"vC":"gold"} yields 100 gold
            // coins on order o1, while a payload without vA yields 0 coins.
            JSONObject appExtJson = new JSONObject(strPayload);
            String userId = appExtJson.optString("userId");
            String serverId = appExtJson.optString("serverId");
            String orderId = appExtJson.optString("orderId");
            long virtualCoinAmount = appExtJson.optLong("vA");
            String virtualCurrency = appExtJson.optString("vC");
            waPurchaseResult.setVirtualCoinAmount(virtualCoinAmount);
            waPurchaseResult.setVirtualCurrency(virtualCurrency);
            waPurchaseResult.setOrderId(orderId);
            // Reporting happens only when the payload parses. The helper receives the purchase,
            // which may be null, and the same callback, so it passes on the final outcome.
            this.helper.handleReportResultFor(userId, serverId, orderId, purchase, waPurchaseResult, this.callback);
        } catch (JSONException e) {
            LogUtil.e(GGConstants.GoogleLogTags, "WAGoogleIab---Parse purchase result error:" + LogUtil.getStackTrace(e));
            // A payload that is not valid JSON ends the flow here with error 400, and nothing is
            // reported to the server.
            if (this.callback != null) {
                this.callback.onError(400, "Parse payload json error: JSONException --" + e.getMessage(), waPurchaseResult, e);
            }
        }
    }
}
