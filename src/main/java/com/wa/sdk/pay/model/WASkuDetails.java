/*
 * Mutable bean that describes a product for SDK callers. It combines the store fields (SKU, type,
 * price, title, description, raw JSON, currency code and price in micros) with SDK order data
 * (default currency and amount, virtual coins and order id). Every field starts as null or 0 until
 * its setter is called, and nothing here checks or converts values.
 */
package com.wa.sdk.pay.model;

public class WASkuDetails {

    private String itemType;

    private String sku;

    private String type;

    private String price;

    private String title;

    private String description;

    private String json;

    private String priceCurrencyCode;

    /**
     * Kept as text, unlike defaultAmountMicro, which is a long; the class never converts between
     * the two, so a caller that sets both must keep them consistent.
     */
    private String priceAmountMicros;

    /**
     * Order-side fields, set apart from the store fields; defaultAmountMicro and virtualCoinAmount
     * stay 0 when never set, which cannot be told apart from a real zero.
     */
    private String defaultCurrency;
    private long defaultAmountMicro;
    private long virtualCoinAmount;
    private String virtualCurrency;
    private String orderId;

    /**
     * Item type, type and JSON have setters only, so their values can be read back only through
     * toString.
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public long getDefaultAmountMicro() {
        return defaultAmountMicro;
    }

    public void setDefaultAmountMicro(long defaultAmountMicro) {
        this.defaultAmountMicro = defaultAmountMicro;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Prints every field, including the full JSON; an unset string field shows as 'null' inside
     * quotes, an unset number shows as 0, and the labels keep an m prefix that the field names do
     * not have.
     */
    @Override
    public String toString() {
        return "WASkuDetails{" +
                "mItemType='" + itemType + '\'' +
                ", mSku='" + sku + '\'' +
                ", mType='" + type + '\'' +
                ", mPrice='" + price + '\'' +
                ", mTitle='" + title + '\'' +
                ", mDescription='" + description + '\'' +
                ", mJson='" + json + '\'' +
                ", mPriceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", mPriceAmountMicros='" + priceAmountMicros + '\'' +
                ", mDefaultCurrency='" + defaultCurrency + '\'' +
                ", mDefaultAmountMicro=" + defaultAmountMicro +
                ", mVirtualCoinAmount=" + virtualCoinAmount +
                ", mVirtualCurrency='" + virtualCurrency + '\'' +
                ", mOrderId='" + orderId + '\'' +
                '}';
    }
}
