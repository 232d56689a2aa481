/*
 * Collects what a finished purchase produced for the game: store sku and price, the WA order and
 * product id, the default-currency amount, the game currency bought and the game's extInfo. It is
 * filled field by field through setters. platform, waProductId, orderId, priceCurrencyCode,
 * defaultCurrency and extInfo have setters but no getters, so they are seen only through toString.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a purchase: the store's order and price, the WA order and the game currency bought.
 */
public class WAPurchaseResult extends WAResult {

    private String platform;
    /**
     * The store's sku, kept apart from waProductId; the two can differ.
     */
    private String sku;
    private String waProductId;
    /**
     * The WA order id.
     */
    private String orderId;
    /**
     * The store's order id.
     */
    private String platformOrderId;
    /**
     * Store price in micros of priceCurrencyCode: 990000 means 0.99 (990000 / 1 000 000).
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    /**
     * Amount in defaultCurrency, also in micros, matching the order's defaultAmountMicro.
     */
    private long defaultAmountMicro;
    private String defaultCurrency;
    private long virtualCoinAmount;
    private String virtualCurrency;
    private String extInfo;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * The setter's capitalized WA prefix differs from the field name; no getter reads the value
     * back.
     */
    public void setWAProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getDefaultAmountMicro() {
        return defaultAmountMicro;
    }

    public void setDefaultAmountMicro(long defaultAmountMicro) {
        this.defaultAmountMicro = defaultAmountMicro;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public long getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }

    public void setVirtualCurrency(String virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * The parent WAResult's text follows the purchase fields, after the closing brace.
     */
    @Override
    public String toString() {
        return "WAPurchaseResult{" +
                "platform='" + platform + '\'' +
                ", sku='" + sku + '\'' +
                ", waProductId='" + waProductId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", platformOrderId='" + platformOrderId + '\'' +
                ", priceAmountMicros=" + priceAmountMicros +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", defaultAmountMicro=" + defaultAmountMicro +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", virtualCoinAmount=" + virtualCoinAmount +
                ", virtualCurrency='" + virtualCurrency + '\'' +
                ", extInfo='" + extInfo + '\'' +
                "} " + super.toString();
    }
}
