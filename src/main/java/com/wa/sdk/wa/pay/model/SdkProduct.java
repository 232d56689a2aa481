/*
 * Holds one product's id, name, description, game currency amount and pay channels. The values are
 * filled through setters and addPayChannel, and toString prints them all.
 */
package com.wa.sdk.wa.pay.model;

import com.wa.sdk.pay.model.WASdkPayChannel;

import java.util.ArrayList;
import java.util.List;

public final class SdkProduct {
    /**
     * Product id.
     */
    private String productId;
    /**
     * Product name
     */
    private String productName;
    /**
     * Product Description.
     */
    private String productDesc;
    /**
     * Game currency amount.
     */
    private long gameCurrencyAmount;
    /**
     * Pay channel information list.
     */
    private List payChannels = new ArrayList();

    public final String getProductId() {
        return productId;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final String getProductName() {
        return productName;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public final String getProductDesc() {
        return productDesc;
    }

    public final void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Only a setter exists for the amount. Within this class the value is read back only by
     * toString, and it stays 0 until set.
     */
    public final void setGameCurrencyAmount(long gameCurrencyAmount) {
        this.gameCurrencyAmount = gameCurrencyAmount;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing through it changes this
     * product. The list starts empty and is never null.
     */
    public final List getPayChannels() {
        return payChannels;
    }

    /**
     * Appends without checking for null or duplicates, so a channel added twice appears twice.
     */
    public final void addPayChannel(WASdkPayChannel payChannel) {
        payChannels.add(payChannel);
    }

    @Override
    public final String toString() {
        return "WASdkProduct{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", gameCurrencyAmount=" + gameCurrencyAmount +
                ", waSdkPayChannelList=" + payChannels +
                '}';
    }
}
