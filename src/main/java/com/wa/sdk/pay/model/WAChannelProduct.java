package com.wa.sdk.pay.model;

/**
 * A product as a pay channel's store sells it: the price the store shows for a WA product.
 */
public class WAChannelProduct {

    /**
     * The WA product id, not the store's sku.
     */
    private String sku;
    private String channel;
    /**
     * The store's formatted price, e.g. "$0.99".
     */
    private String price;
    private String priceCurrencyCode;
    /**
     * The price in currency units (micros / 1 000 000).
     */
    private double priceAmount;

    /**
     * Set the WA product id here, not the store sku from SkuDetails.getSku().
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * Takes currency units, not micros: 990000 micros is set as 0.99.
     */
    public void setPriceAmount(double priceAmount) {
        this.priceAmount = priceAmount;
    }

    @Override
    public String toString() {
        return "WAChannelProduct{" +
                "sku='" + sku + '\'' +
                ", channel='" + channel + '\'' +
                ", price='" + price + '\'' +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", priceAmount=" + priceAmount +
                '}';
    }
}
