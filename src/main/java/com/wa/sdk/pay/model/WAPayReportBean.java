/*
 * Carries one purchase report, from the WA and store order ids to the amounts and order status,
 * and can be saved as JSON and rebuilt so a report survives until it is retried. Both constructors
 * stamp purchaseTime with the current clock, and fromJSON then restores the saved time. userId,
 * serverId and priceAmountMicros have no setters, so they are fixed by the long constructor or by
 * fromJSON. The extras map is locked on itself by putExtra, getExtra and toJSON.
 */
package com.wa.sdk.pay.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A purchase to report to the WA server. Beans waiting for a retry are kept on disk as JSON
 * (toJSON / fromJSON).
 */
public class WAPayReportBean {

    private String platform;
    private String userId;
    private String serverId;
    private String gameUserId;
    private String orderId;
    /**
     * The amount in the server's default currency, in micros.
     */
    private long defaultAmountMicros;
    private String defaultCurrency;
    /**
     * The store price, in micros.
     */
    private long priceAmountMicros;
    private long virtualCoinAmount;
    private String virtualCurrency;
    /**
     * Null until set through its setter or restored by fromJSON; neither constructor takes it.
     */
    private String platformOrderId;
    private String platformPayToken;
    /**
     * 1 paid; 0, 2 and 4 (server error) are not.
     */
    private int orderStatus;
    /**
     * When the bean was made; reports older than 7 days are given up.
     */
    private long purchaseTime;
    /**
     * The delay before the next report retry, in milliseconds.
     */
    private long duration;
    /**
     * Final so it can serve as its own lock; entries are replaced, never the map.
     */
    private final Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * fromJSON relies on this stamp as the fallback time when the stored JSON has no purchaseTime.
     */
    public WAPayReportBean() {
        purchaseTime = System.currentTimeMillis();
    }

    /**
     * gameUserId, defaultCurrency, platformOrderId, platformPayToken and duration are not
     * parameters: the strings stay null and duration 0 until their setters run.
     */
    public WAPayReportBean(String platform, String userId, String serverId, String orderId,
                           long defaultAmountMicros, long priceAmountMicros, long virtualCoinAmount,
                           String virtualCurrency, int orderStatus) {
        // Calling this() first gives the bean its purchaseTime before the fields are filled.
        this();
        this.platform = platform;
        this.userId = userId;
        this.serverId = serverId;
        this.orderId = orderId;
        this.defaultAmountMicros = defaultAmountMicros;
        this.priceAmountMicros = priceAmountMicros;
        this.virtualCoinAmount = virtualCoinAmount;
        this.virtualCurrency = virtualCurrency;
        this.orderStatus = orderStatus;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getDefaultAmountMicros() {
        return defaultAmountMicros;
    }

    public void setDefaultAmountMicros(long defaultAmountMicros) {
        this.defaultAmountMicros = defaultAmountMicros;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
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

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getPlatformPayToken() {
        return platformPayToken;
    }

    public void setPlatformPayToken(String platformPayToken) {
        this.platformPayToken = platformPayToken;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * A second put under the same key replaces the earlier value.
     */
    public void putExtra(String key, Object value) {
        synchronized (extras) {
            extras.put(key, value);
        }
    }

    public Object getExtra(String key) {
        synchronized (extras) {
            return extras.get(key);
        }
    }

    /**
     * Only extras that are strings, numbers or booleans are written. Others, such as the store's
     * purchase object under "extra_google_purchase", live only in memory: written as text they
     * would come back as a String where the object is expected.
     */
    public String toJSON() {
        // org.json rejects non-finite numbers, so a Double NaN in extras makes put throw and the
        // whole bean serializes to null.
        try {
            JSONObject json = new JSONObject();
            // org.json's put with a null value drops the key, so null fields are left out of the
            // text and fromJSON reads them back as null.
            json.put("platform", platform);
            json.put("userId", userId);
            json.put("serverId", serverId);
            json.put("gameUserId", gameUserId);
            json.put("orderId", orderId);
            json.put("defaultAmountMicros", defaultAmountMicros);
            json.put("defaultCurrency", defaultCurrency);
            json.put("priceAmountMicros", priceAmountMicros);
            json.put("virtualCoinAmount", virtualCoinAmount);
            json.put("virtualCurrency", virtualCurrency);
            json.put("platformOrderId", platformOrderId);
            json.put("platformPayToken", platformPayToken);
            json.put("orderStatus", orderStatus);
            // Saving the original stamp keeps the 7-day age counting from the purchase, not from
            // the moment the bean is reloaded.
            json.put("purchaseTime", purchaseTime);
            json.put("duration", duration);
            JSONObject extrasJson = new JSONObject();
            synchronized (extras) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    Object value = entry.getValue();
                    // For example extras
                    // {"a":"x","b":3,"c":true,"extra_google_purchase":<IabPurchase>} are written
                    // as {"a":"x","b":3,"c":true}.
                    if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                        extrasJson.put(entry.getKey(), value);
                    }
                }
            }
            json.put("extras", extrasJson);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the bean, or null when json is not a JSON object
     */
    public static WAPayReportBean fromJSON(String json) {
        try {
            // Text that does not parse as a JSON object throws here, and the method returns null
            // without building a bean.
            JSONObject jsonObject = new JSONObject(json);
            WAPayReportBean bean = new WAPayReportBean();
            // The explicit null default makes an absent key come back as null rather than "",
            // matching what toJSON left out.
            bean.platform = jsonObject.optString("platform", null);
            bean.userId = jsonObject.optString("userId", null);
            bean.serverId = jsonObject.optString("serverId", null);
            bean.gameUserId = jsonObject.optString("gameUserId", null);
            bean.orderId = jsonObject.optString("orderId", null);
            // Missing number keys read as 0.
            bean.defaultAmountMicros = jsonObject.optLong("defaultAmountMicros");
            bean.defaultCurrency = jsonObject.optString("defaultCurrency", null);
            bean.priceAmountMicros = jsonObject.optLong("priceAmountMicros");
            bean.virtualCoinAmount = jsonObject.optLong("virtualCoinAmount");
            bean.virtualCurrency = jsonObject.optString("virtualCurrency", null);
            bean.platformOrderId = jsonObject.optString("platformOrderId", null);
            bean.platformPayToken = jsonObject.optString("platformPayToken", null);
            bean.orderStatus = jsonObject.optInt("orderStatus");
            // An absent purchaseTime keeps the fresh stamp from the no-arg constructor, so such a
            // bean counts as new.
            bean.purchaseTime = jsonObject.optLong("purchaseTime", bean.purchaseTime);
            bean.duration = jsonObject.optLong("duration");
            JSONObject extrasJson = jsonObject.optJSONObject("extras");
            if (extrasJson != null) {
                Iterator<String> keys = extrasJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values come back as the parser's types, so a Long that fits in an int can
                    // return as an Integer; read numbers through Number. The map is filled without
                    // its lock because the bean is not yet shared.
                    bean.extras.put(key, extrasJson.get(key));
                }
            }
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * extras prints every entry, including the in-memory objects that toJSON leaves out.
     */
    @Override
    public String toString() {
        return "WAPayReportBean{" +
                "platform='" + platform + '\'' +
                ", userId='" + userId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", gameUserId='" + gameUserId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", defaultAmountMicros=" + defaultAmountMicros +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", priceAmountMicros=" + priceAmountMicros +
                ", virtualCoinAmount=" + virtualCoinAmount +
                ", virtualCurrency='" + virtualCurrency + '\'' +
                ", platformOrderId='" + platformOrderId + '\'' +
                ", orderStatus=" + orderStatus +
                ", purchaseTime=" + purchaseTime +
                ", duration=" + duration +
                ", extras=" + extras +
                '}';
    }
}
