/*
 * Holds one order as the WA server created it. setDataFromJSONObject fills the order, currency,
 * amount and extInfo fields from the response, while the product id, name and description are not
 * in that response and come only through their setters. Product name and description can be set
 * but have no getters, so they show only in toString.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of creating an order on the WA server (create_order.do).
 */
public class WAPayOrderResult extends WAResult {

    private String productId;
    private String productName;
    private String productDesc;
    private String orderId;
    private String defaultCurrency;
    private long defaultAmountMicro;
    private long virtualCoinAmount;
    private String virtualCurrency;
    private String extInfo;

    /**
     * Reads the order from the create_order.do response. The keys follow the server's order
     * entries (order_list.do): orderId, defaultCurrency, defaultAmountMicros, gameAmount,
     * gameCurrency, plus extInfo, the game's payload echoed back.
     *
     * @throws JSONException when the response has no orderId
     */
    public void setDataFromJSONObject(JSONObject json) throws JSONException {
        // orderId is read first, so when it is missing the exception is thrown before any field
        // changes and the object keeps its earlier values.
        orderId = json.getString("orderId");
        // optString and optLong do not throw: a missing string key reads as "" (not null) and a
        // missing number as 0, so absent keys give defaultCurrency "" and defaultAmountMicro 0.
        defaultCurrency = json.optString("defaultCurrency");
        defaultAmountMicro = json.optLong("defaultAmountMicros");
        // The server's gameAmount and gameCurrency land in the virtual coin fields; for example
        // {"gameAmount":500,"gameCurrency":"gold"} gives virtualCoinAmount 500 and virtualCurrency
        // "gold".
        virtualCoinAmount = json.optLong("gameAmount");
        virtualCurrency = json.optString("gameCurrency");
        extInfo = json.optString("extInfo");
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Callers must set the product id themselves; setDataFromJSONObject never touches it.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public long getDefaultAmountMicro() {
        return defaultAmountMicro;
    }

    public long getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * The parent WAResult's own text is appended after the order fields.
     */
    @Override
    public String toString() {
        return "WAPayOrderResult{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", orderId='" + orderId + '\'' +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", defaultAmountMicro=" + defaultAmountMicro +
                ", virtualCoinAmount=" + virtualCoinAmount +
                ", virtualCurrency='" + virtualCurrency + '\'' +
                ", extInfo='" + extInfo + '\'' +
                "} " + super.toString();
    }
}
