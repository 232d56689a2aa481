/*
 * Sells the products listed in a JSON file, keeps owned purchases in memory, and settles each
 * purchase only when a test calls answerBuyFlow.
 */
package com.wa.sdk.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Play Store's in-app billing service (version 3; not served by any registry).
 * It sells the products of stubs/data/products.json (shared with the server stand-in) and keeps
 * what the user owns in memory. Nobody pays here: the purchase screen (BUY_INTENT) is answered by
 * answerBuyFlow as the user leaving it unpaid (RESULT_CANCELED, RESPONSE_CODE 1 USER_CANCELED).
 * Only a test's own call to setPaid makes the user pay; the purchase is then owned and returned
 * with an empty signature, since no key is made, so the app's signature check still refuses it.
 * PlayStore.install registers it.
 */
public class PlayBillingService extends IInAppBillingService.Stub {
    /** The action of the store's purchase screen that BUY_INTENT starts. */
    public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
    static final String PRODUCTS_FILE = "stubs/data/products.json";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    /** Owned purchases: SKU -> purchase data (JSON). */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    /** Purchase screens handed out and not answered yet, by buy id. */
    private final Map<Integer, String[]> pendingBuys = new HashMap<Integer, String[]>();
    private final Set<String> paidSkus = new HashSet<String>();
    private int buyCount = 0;

    public PlayBillingService(Context context) {
        this.context = context.getApplicationContext();
        try {
            String json = new String(Files.readAllBytes(Paths.get(PRODUCTS_FILE)), StandardCharsets.UTF_8);
            JSONArray list = new JSONObject(json).getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                products.put(list.getJSONObject(i).getString("sku"), list.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + PRODUCTS_FILE, e);
        }
    }

    /** Test's call: the user pays for the pending or next purchase of this SKU. */
    public synchronized void setPaid(String sku) {
        paidSkus.add(sku);
    }

    /**
     * Answers the purchase screen that the activity last started with startIntentSenderForResult,
     * as the user would, closes it and delivers the result to the activity. False if there is none
     * pending.
     */
    public boolean answerBuyFlow(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null || !(request.intentSender instanceof RoboIntentSender)) {
            return false;
        }
        PendingIntent pi = ((RoboIntentSender) request.intentSender).getPendingIntent();
        Intent screen = shadowOf(pi).getSavedIntent();
        Intent result = new Intent();
        synchronized (this) {
            int buyId = screen.getIntExtra("buyId", -1);
            String[] buy = pendingBuys.remove(buyId);
            if (buy == null) {
                return false;
            }
            if (!paidSkus.remove(buy[1])) {
                result.putExtra("RESPONSE_CODE", USER_CANCELED);
            } else {
                String data = purchaseData(buyId, buy[0], buy[1], buy[2]);
                owned.put(buy[1], data);
                result.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", "");
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        if (started != null && PURCHASE_SCREEN.equals(started.intent.getAction())
                && started.intent.getIntExtra("buyId", -2) == screen.getIntExtra("buyId", -1)) {
            // Answered: the store's screen has closed.
            shadowOf(activity).getNextStartedActivityForResult();
        }
        int resultCode = result.getIntExtra("RESPONSE_CODE", -1) == OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, result);
        return true;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            JSONObject p = products.get(sku);
            // Only "inapp" products get details; a "subs" request gets OK with an empty
            // DETAILS_LIST here, whereas Google Play's billing service returns subscription
            // details for "subs".
            if (p == null || !"inapp".equals(type)) {
                continue;
            }
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("price", p.getString("price"))
                        .put("price_amount_micros", p.getLong("priceAmountMicros"))
                        .put("price_currency_code", p.getString("currency"))
                        .put("title", p.getString("productName"))
                        .put("description", p.getString("productDesc")).toString());
            } catch (JSONException e) {
                throw new IllegalStateException("bad product " + sku + " in " + PRODUCTS_FILE, e);
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // A "subs" purchase gets ITEM_UNAVAILABLE here, whereas Google Play's billing service
        // starts a subscription purchase for that type.
        if (!"inapp".equals(type) || !products.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return answer;
        }
        if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
            return answer;
        }
        int buyId = ++buyCount;
        pendingBuys.put(buyId, new String[] {packageName, sku, developerPayload});
        Intent screen = new Intent(PURCHASE_SCREEN)
                .setPackage(PlayStore.PLAY_STORE).putExtra("buyId", buyId);
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, buyId, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        // A "subs" query always gives empty lists here, whereas Google Play's billing service
        // lists the user's subscriptions.
        if ("inapp".equals(type)) {
            for (Map.Entry<String, String> e : owned.entrySet()) {
                skus.add(e.getKey());
                data.add(e.getValue());
                signatures.add("");
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> e : owned.entrySet()) {
            try {
                if (new JSONObject(e.getValue()).getString("purchaseToken").equals(purchaseToken)) {
                    owned.remove(e.getKey());
                    return OK;
                }
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static String purchaseData(int buyId, String packageName, String sku, String developerPayload) {
        try {
            return new JSONObject().put("orderId", String.format("GPA.%04d-%s", buyId, sku))
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .putOpt("developerPayload", developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
