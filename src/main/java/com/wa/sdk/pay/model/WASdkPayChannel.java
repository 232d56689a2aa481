/*
 * Holds one pay channel's data as a mutable bean with no logic of its own. A caller fills it
 * through the setters, reads it back through the getters, and can log it with toString, which
 * prints all nine fields. No value is checked or defaulted. An unset int or long reads 0, which
 * matches none of the payMethod or channelStatus codes in the class comment. An unset string reads
 * null.
 */
package com.wa.sdk.pay.model;

/**
 * A pay channel offered for one WA product (products.do). payMethod: 1 native, 2 web, 3 payment
 * center; channelStatus: 1 open, -1 closed.
 */
public class WASdkPayChannel {

    /**
     * The setter takes any int as given. This value, channelStatus and gameCurrencyAmount are read
     * back in this class only through toString.
     */
    private int channelId;
    private String channelName;
    private int payMethod;
    private int channelStatus;
    private String logoUrl;
    /**
     * The channel's own product id (the store sku).
     */
    private String channelProductId;
    /**
     * The WA product this channel is offered for. It is kept beside channelProductId, which is the
     * channel's own id for the same purchase.
     */
    private String waProductId;
    /**
     * Held as a long, so amounts above Integer.MAX_VALUE still fit.
     */
    private long gameCurrencyAmount;
    /**
     * The game's extra info, carried to the web pay component's payUI.
     */
    private String extInfo;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getPayMethod() {
        return payMethod;
    }

    /**
     * Takes any int, so a value outside the 1 to 3 codes in the class comment is stored unchanged.
     */
    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getWaProductId() {
        return waProductId;
    }

    public void setWaProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public void setGameCurrencyAmount(long gameCurrencyAmount) {
        this.gameCurrencyAmount = gameCurrencyAmount;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. A null string still gets
        // quotes, so an unset logo prints as logoUrl='null'.
        return "WASdkPayChannel{" +
                "channelId=" + channelId +
                ", channelName='" + channelName + '\'' +
                ", payMethod=" + payMethod +
                ", channelStatus=" + channelStatus +
                ", logoUrl='" + logoUrl + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                ", waProductId='" + waProductId + '\'' +
                ", gameCurrencyAmount=" + gameCurrencyAmount +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
