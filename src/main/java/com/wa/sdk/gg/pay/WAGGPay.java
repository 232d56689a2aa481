/*
 * Exposes the Google channel through the SDK's pay interface by forwarding calls to the GoogleIab
 * singleton. This covers initialization, availability checks, purchases, activity results, product
 * id mappings, product queries and disposal on destroy, so every pay instance shares that one
 * singleton's state.
 */
package com.wa.sdk.gg.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.Map;

public class WAGGPay extends WAIPay {
    @Override
    public void initialize(Context context, WACallback<WAResult> callBack) {
        GoogleIab.getInstance().initialize(context, callBack);
    }

    @Override
    public void queryInventory(WACallback<WASkuResult> callBack) {

    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        return GoogleIab.getInstance().isGooglePlayAvailable(context);
    }

    @Override
    public void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callBack) {
        GoogleIab.getInstance().purchase(activity, productId, extInfo, callBack);
    }

    @Override
    public void onDestroy() {
        GoogleIab.getInstance().dispose();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return GoogleIab.getInstance().handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean fetchProductInformationForIds(Map<String, String> channelProducts) {
        return GoogleIab.getInstance().cacheSkuMappings(channelProducts);
    }

    @Override
    public void queryChannelProduct(WACallback<Map<String, WAChannelProduct>> callBack) {
        GoogleIab.getInstance().queryProducts(callBack);
    }
}
