/*
 * Fetches, on a background thread, the payment orders for the current user from the server's order
 * list endpoint, signing the request with an MD5 digest of app and user fields. On success each
 * returned order is put into the shared cache's in-memory pending map and also saved as JSON in
 * its preferences store, keyed by order id. Then every pending order id, both newly fetched and
 * previously cached, is handed to an OrderUpdateTask for confirmation. On any code other than 200
 * the cache's reporting flag is cleared so a later startReport can begin a new round.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.pay.model.PayOrderResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderListTask extends AsyncTask<Integer, Void, PayOrderResult> {

    private PayReportCache cache;

    OrderListTask(PayReportCache cache) {
        this.cache = cache;
    }

    @Override
    protected final PayOrderResult doInBackground(Integer... params) {
        // params[0] is the query type sent to the server; PayReportCache.startReport passes 1.
        return requestOrderList(params);
    }

    @Override
    protected final void onPostExecute(PayOrderResult result) {
        super.onPostExecute(result);
        // Any code other than 200 ends this round here, including the 400 set locally for
        // parameter, HTTP or parse failures; clearing reporting lets startReport run again.
        if (result.getCode() != 200) {
            cache.reporting = false;
            return;
        }
        List<WAPayReportBean> orders = result.getOrderData();
        for (WAPayReportBean orderBean : orders) {
            cache.cacheOrder(orderBean);
            // Saving the JSON under the order id lets loadCachedOrders rebuild the pending map
            // after a restart; OrderUpdateTask removes the entry once the server confirms it.
            cache.reportCachePrefs.saveString(orderBean.getOrderId(), orderBean.toJSON());
        }
        // The key set also holds orders cached before this request, so earlier unconfirmed orders
        // are retried along with new ones; OrderUpdateTask copies the set in its constructor.
        new OrderUpdateTask(cache, cache.pendingOrders.keySet()).execute();
    }

    private static PayOrderResult requestOrderList(Integer... params) {
        PayOrderResult result = new PayOrderResult();
        // Empty varargs are answered with a local 400 and no network call.
        if (params == null || params.length <= 0) {
            result.setCode(400);
            result.setMessage("Parameter error.");
            return result;
        }
        int reportStatus = params[0];
        int code;
        String message;
        StringBuilder sb = new StringBuilder();
        // The signature input is appId, appKey, clientId, SDK version, query type and userId
        // joined in this order with no separators; the appKey goes into the digest but is not sent
        // in the form data.
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getClientId())
                .append(SdkVersion.VERSION)
                .append(reportStatus)
                .append(WASdkProperties.getInstance().getUserId());
        String sign;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WebPay order list request sign error:" + LogUtil.getStackTrace(e));
            return result;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("appId", WASdkProperties.getInstance().getSdkAppId());
        data.put("clientId", WASdkProperties.getInstance().getClientId());
        data.put("sdkVer", SdkVersion.VERSION);
        data.put("userId", WASdkProperties.getInstance().getUserId());
        data.put("queryType", reportStatus);
        data.put("osign", sign);
        try {
            HttpResult<String> resMsg = HttpRequest.httpPostRequest(SdkConstants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/order_list.do", data);
            String responseData = resMsg.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WebPay order list ，response data：" + responseData);
            // Only an HTTP 200 response body is parsed; the server's own code and msg then become
            // the result, so a transport 200 can still carry a failing code.
            if (HttpURLConnection.HTTP_OK == resMsg.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(responseData);
                code = jsonObject.optInt("code");
                message = jsonObject.optString("msg");
                result.setCode(code);
                result.setMessage(message);
                // Orders are read only when the server code is 200; a missing orderIdList leaves
                // the result with no orders, and array entries that are not objects are skipped.
                if (200 == code) {
                    JSONArray jsonArray = jsonObject.optJSONArray("orderIdList");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonOrder = jsonArray.optJSONObject(i);
                            if (jsonOrder != null) {
                                WAPayReportBean order = new WAPayReportBean();
                                // Missing fields fall back to the optString and optLong defaults
                                // (empty string, 0) instead of failing the whole list.
                                order.setOrderId(jsonOrder.optString("orderId"));
                                order.putExtra("productName", jsonOrder.optString("productName"));
                                order.setDefaultAmountMicros(jsonOrder.optLong("defaultAmountMicros"));
                                order.setDefaultCurrency(jsonOrder.optString("defaultCurrency"));
                                // The server's channel field becomes the platform, and gameAmount
                                // and gameCurrency become the virtual coin fields later sent in
                                // the payment event.
                                order.setPlatform(jsonOrder.optString("channel"));
                                order.setVirtualCoinAmount(jsonOrder.optLong("gameAmount"));
                                order.setVirtualCurrency(jsonOrder.optString("gameCurrency"));
                                result.addOrder(order);
                            }
                        }
                    }
                }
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
