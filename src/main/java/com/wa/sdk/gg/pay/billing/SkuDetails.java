/*
 * Immutable holder for one product's store details, parsed once in the constructor; the raw JSON
 * is kept for getJson and toString.
 */
package com.wa.sdk.gg.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store-side product details, one item of the DETAILS_LIST that Google Play returns.
 */
public class SkuDetails {
    /**
     * Supplied by the caller rather than read from the JSON, unlike type, which comes from the
     * JSON's type field.
     */
    private final String itemType;
    private final String sku;
    private final String type;
    private final String price;
    private final String priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final String json;

    /**
     * Throws JSONException when the text is not a JSON object; a missing string field becomes an
     * empty string instead of failing.
     */
    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        // Stored as the decimal text of the long, so 990000 micros becomes "990000"; a missing or
        // non-numeric value becomes "0" through optLong.
        priceAmountMicros = String.valueOf(o.optLong("price_amount_micros"));
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /** Price in micros, as a string of digits. */
    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
