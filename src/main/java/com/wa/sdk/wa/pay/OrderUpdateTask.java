/*
 * Confirms a batch of order ids with the server's status-done endpoint and, when the server
 * answers with code 200, tracks one payment event per order and drops it from the shared cache's
 * pending map and preferences store. It runs after OrderListTask and is the step that ends a
 * report round, since reporting is cleared on every outcome. Orders that are not confirmed stay
 * cached and are sent again in a later round.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderUpdateTask extends AsyncTask<Void, Void, WAResult> {

    private PayReportCache cache;

    /**
     * A private copy of the ids, so changes to cache.pendingOrders while the task runs don't
     * change which orders are sent or tracked.
     */
    private final Set<String> orderIds = new HashSet<String>();

    public OrderUpdateTask(PayReportCache cache, Set<String> orderIds) {
        this.cache = cache;
        this.orderIds.addAll(orderIds);
    }

    @Override
    protected final WAResult doInBackground(Void... voids) {
        return updateOrderStatus();
    }

    @Override
    protected final void onPostExecute(WAResult result) {
        super.onPostExecute(result);
        // Events and removals happen only when the server confirms the whole batch; on any other
        // code every order stays pending.
        if (result.getCode() == 200) {
            // The context is held weakly; if it has been collected, nothing is tracked or removed
            // and the orders remain for the next round.
            Context context = cache.contextRef.get();
            if (context != null) {
                WAPayReportBean payOrder;
                for (String orderId : orderIds) {
                    payOrder = cache.pendingOrders.get(orderId);
                    // Amounts are stored in micros and converted with microsToDollar for both the
                    // event value and currencyAmount; iapAmount is fixed at 1 per order and the
                    // WINGA channel is excluded from this event.
                    new WAEvent.Builder()
                            .setDefaultEventName("ghw_payment")
                            .setDefaultValue(WAUtil.microsToDollar(payOrder.getDefaultAmountMicros()))
                            .addDefaultEventValue("transactionId", orderId)
                            .addDefaultEventValue("paymentType", payOrder.getPlatform())
                            .addDefaultEventValue("currencyType", payOrder.getDefaultCurrency())
                            .addDefaultEventValue("currencyAmount", WAUtil.microsToDollar(payOrder.getDefaultAmountMicros()))
                            .addDefaultEventValue("virtualCoinAmount", payOrder.getVirtualCoinAmount())
                            .addDefaultEventValue("virtualCurrency", payOrder.getVirtualCurrency())
                            .addDefaultEventValue("iapName", payOrder.getExtra("productName"))
                            .addDefaultEventValue("iapAmount", 1)
                            .addDefaultEventValue("level", WASdkProperties.getInstance().getLevel())
                            .disableChannel("WINGA")
                            .build()
                            .track(context);
                    // The removal synchronizes on the same map as cacheOrder so it can't
                    // interleave with an insert; the stored copy is removed next so
                    // loadCachedOrders won't bring the order back.
                    synchronized (cache.pendingOrders) {
                        cache.pendingOrders.remove(orderId);
                    }
                    cache.reportCachePrefs.remove(orderId);
                }
            }
        }
        // Cleared on every path, including failure and a collected context, so startReport can
        // begin a new round.
        cache.reporting = false;
    }

    private WAResult updateOrderStatus() {
        WAResult result = new WAResult();
        int code;
        String message;
        // An empty set gives a local 400 with no request, which onPostExecute treats as a failure
        // and only clears the flag.
        if (orderIds.isEmpty()) {
            result.setCode(400);
            result.setMessage("No order to update");
            return result;
        }
        // 构建orderIds
        StringBuilder ordersBuilder = new StringBuilder();
        for (String orderId : orderIds) {
            ordersBuilder.append(orderId).append(",");
        }
        // Ids are joined with commas and the trailing comma removed: ids A and B give "A,B", in
        // HashSet iteration order. The set is non-empty here, so a final comma always exists.
        ordersBuilder.deleteCharAt(ordersBuilder.lastIndexOf(","));
        String orders = ordersBuilder.toString();
        StringBuilder sb = new StringBuilder();
        // The same signature scheme as the order list request, with the joined id string in place
        // of the query type.
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getClientId())
                .append(SdkVersion.VERSION)
                .append(orders)
                .append(WASdkProperties.getInstance().getUserId());
        String sign;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WebPay update order request sign error:" + LogUtil.getStackTrace(e));
            return result;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("appId", WASdkProperties.getInstance().getSdkAppId());
        data.put("clientId", WASdkProperties.getInstance().getClientId());
        data.put("sdkVer", SdkVersion.VERSION);
        data.put("userId", WASdkProperties.getInstance().getUserId());
        data.put("orderIds", orders);
        data.put("osign", sign);
        try {
            HttpResult<String> resMsg = HttpRequest.httpPostRequest(SdkConstants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/clt_status_done.do", data);
            String responseData = resMsg.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WebPay update order ，response data：" + responseData);
            // As in OrderListTask, the server's code and msg are used only when the HTTP status is
            // 200; anything else becomes a local 400.
            if (HttpURLConnection.HTTP_OK == resMsg.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(responseData);
                code = jsonObject.optInt("code");
                message = jsonObject.optString("msg");
                result.setCode(code);
                result.setMessage(message);
            } else {
                result.setCode(400);
                result.setMessage("Http request error.");
            }
        } catch (IOException e) {
            LogUtil.e(SdkConstants.TAG, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
            result.setCode(400);
            result.setMessage("Http request error.");
        } catch (JSONException e) {
            LogUtil.e(SdkConstants.TAG, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
            result.setCode(400);
            result.setMessage("Http request error.");
        }
        return result;
    }
}
