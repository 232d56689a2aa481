package com.wa.sdk.gg.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as Google Play returns it (INAPP_PURCHASE_DATA plus its signature). Plain
 * data: it is handed between helpers and kept in report beans.
 */
public class IabPurchase {
    /**
     * Read directly by Inventory to filter by item type.
     */
    final String itemType;
    private final String orderId;
    private final String sku;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    private final String originalJson;
    private final String signature;

    public IabPurchase(String itemType, String purchaseJson, String signature) throws JSONException {
        this.itemType = itemType;
        // Kept exactly as received, because the signature covers this exact string. Re-serialising
        // o would not match it.
        this.originalJson = purchaseJson;
        this.signature = signature;
        // Throws JSONException when purchaseJson is not a JSON object. Missing fields read as ""
        // or 0, never null. A missing purchaseState therefore reads as 0, purchased.
        JSONObject o = new JSONObject(purchaseJson);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // Uses "token" when present, otherwise "purchaseToken", otherwise "".
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    /** 0 purchased, 1 cancelled, 2 refunded */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** The developer payload, under the name PurchaseResultHandler uses. */
    public String getPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "IabPurchase(type:" + itemType + "):" + originalJson;
    }
}
