/*
 * Loads the product catalogue from the SDK server in the background and rebuilds PayManager's
 * products and channelsByName caches from it. querySkus signs and posts a fixed first-page
 * request. It keeps only products with at least one enabled channel the app can pay through, and
 * returns a WASkuResult listing their details. onPostExecute then queues a ProductInfoTask for
 * each non-empty channel list before reporting success, so lookups start from fully built caches.
 * Errors come back as codes rather than exceptions: 400 for signing or HTTP failure, -205 for IO
 * or JSON failure, otherwise the server's own code.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.pay.model.SdkProduct;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QuerySkuTask extends AsyncTask<Void, Void, WASkuResult> {
    private PayManager manager;
    private WACallback callback;

    protected final WASkuResult doInBackground(Void[] args) {
        return querySkus();
    }

    protected final void onPostExecute(WASkuResult waSkuResult) {
        super.onPostExecute(waSkuResult);

        // isCancelled is checked first, so a cancelled task reports onCancel rather than its
        // result.
        if (isCancelled()) {
            if (callback != null) {
                callback.onCancel();
            }
        } else if (waSkuResult.getCode() != 200) {
            if (callback != null) {
                callback.onError(waSkuResult.getCode(), waSkuResult.getMessage(), null, waSkuResult.getException());
            }
        } else if (callback != null) {
            if (!manager.channelsByName.isEmpty()) {
                // The loop walks a snapshot of the map taken here, so entries added or cleared
                // afterwards do not change which tasks are queued.
                Map channelsByName = new HashMap(this.manager.channelsByName);
                Iterator iterator = channelsByName.keySet().iterator();

                while (iterator.hasNext()) {
                    String channelName = (String) iterator.next();
                    List channels = (List) channelsByName.get(channelName);
                    // Each channel name gets one task covering its channels across all products.
                    // For example, three products that each have one GOOGLE channel yield a single
                    // task with three entries.
                    if (!channels.isEmpty()) {
                        WAExecutor.getInstance().addExecTask(new ProductInfoTask(this.manager, channelName, channels));
                    }
                }
            }

            callback.onSuccess(waSkuResult.getCode(), waSkuResult.getMessage(), waSkuResult);
        }
    }

    protected final void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onCancel();
        }
    }

    public QuerySkuTask(PayManager manager, WACallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    private WASkuResult querySkus() {
        WASkuResult waSkuResult = new WASkuResult();
        LogUtil.d(SdkConstants.TAG, "WASdkIab--" + "Query sku from wa server");
        // The signed text is these values joined without separators, ending with the app key. The
        // 1 and 999 repeat the page and pageSize params, so the signed text and the params stay in
        // step only if both change together.
        StringBuilder signBuilder = (new StringBuilder()).append(SdkVersion.VERSION).append("android")
                .append(WASdkProperties.getInstance().getClientId()).append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getOS()).append("android").append("android")
                .append(1).append(999).append(WASdkProperties.getInstance().getSdkAppKey());
        String strSign;
        try {
            strSign = WAUtil.getMD5Hex(signBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            // A signing failure returns before any request is made, with the stack trace appended
            // to the message.
            waSkuResult.setCode(400);
            waSkuResult.setMessage("Loading inventory failed" + LogUtil.getStackTrace(e));
            LogUtil.e(SdkConstants.TAG, "WASdkIab--" + "Query products request sign error:" + LogUtil.getStackTrace(e));
            return waSkuResult;
        }
        try {
            SortedMap<String, Object> params = new TreeMap<>();
            params.put("sdkVer", SdkVersion.VERSION);
            params.put("sdkType", "android");
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("runPlatform", "android");
            params.put("gamePlatform", "android");
            // Only the first page of up to 999 products is requested. Products beyond that are
            // never loaded.
            params.put("page", 1);
            params.put("pageSize", 999);
            params.put("osign", strSign);

            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl();
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, url + "/v6/pay/products.do", params);
            String json = httpResult.getResponseData();

            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                waSkuResult.setCode(code);
                // The caches are cleared only on server code 200, so a failed query keeps the
                // previous catalogue. Once they are cleared, an exception later in the parse
                // leaves them partly refilled.
                if (200 == code) {
                    waSkuResult.setMessage("Get sku success:" + jsonObject.optString("msg"));
                    this.manager.products.clear();// 该list存放商品数据,更新商品数据之前先清空
                    this.manager.channelsByName.clear();// 该list存放商品渠道详情数据,更新渠道数据之前先清空
                    JSONArray productList = jsonObject.optJSONArray("productList");
                    if (null != productList) {
                        // Entries that are not objects, lack a productId, or have no or an empty
                        // payChannel array are skipped without error.
                        for (int i = 0; i < productList.length(); i++) {
                            JSONObject product = productList.optJSONObject(i);

                            if (null != product) {
                                String productId = product.optString("productId");

                                if (!StringUtil.isEmpty(productId)) {
                                    JSONArray payChannelArray = product.optJSONArray("payChannel");

                                    if (null != payChannelArray && payChannelArray.length() != 0) {
                                        int gameCurrencyAmount = product.optInt("gameCurrencyAmount");
                                        String productName = product.optString("productName", "");
                                        String productDesc = product.optString("productDesc", "");

                                        // 商品信息
                                        SdkProduct sdkProduct = new SdkProduct();
                                        sdkProduct.setProductId(productId);
                                        sdkProduct.setProductName(productName);
                                        sdkProduct.setProductDesc(productDesc);
                                        sdkProduct.setGameCurrencyAmount(gameCurrencyAmount);

                                        // 商品详情
                                        WASkuDetails skuDetails = new WASkuDetails();
                                        skuDetails.setSku(productId);
                                        skuDetails.setTitle(productName);
                                        skuDetails.setDescription(productDesc);
                                        skuDetails.setVirtualCoinAmount(gameCurrencyAmount);

                                        for (int j = 0; j < payChannelArray.length(); j++) {
                                            // getJSONObject, getInt and getString throw when a
                                            // field is missing or has the wrong type. That aborts
                                            // the whole parse with -205 instead of skipping just
                                            // this channel.
                                            JSONObject jsonChannelObject = payChannelArray.getJSONObject(j);

                                            // 若支付渠道状态开启,则添加到集合里(id + name + payMethod + status + logoUrl + channelProductId)
                                            if (1 == jsonChannelObject.getInt("status")) {
                                                // 支付渠道数据实体类
                                                WASdkPayChannel payChannel = new WASdkPayChannel();
                                                payChannel.setChannelId(jsonChannelObject.getInt("id"));
                                                String channelName = jsonChannelObject.getString("name");
                                                payChannel.setChannelName(channelName);
                                                payChannel.setPayMethod(jsonChannelObject.getInt("method"));
                                                payChannel.setChannelStatus(jsonChannelObject.getInt("status"));
                                                payChannel.setLogoUrl(jsonChannelObject.getString("logoUrl"));
                                                payChannel.setChannelProductId(jsonChannelObject.getString("channelProductId"));
                                                payChannel.setWaProductId(productId);
                                                payChannel.setGameCurrencyAmount(gameCurrencyAmount);

                                                // A channel is kept only when the app can pay
                                                // through it. Method 1 needs a PAY component
                                                // registered under the channel's own name; method 2
                                                // needs the WEBPAY PAY component. For example, a
                                                // status 1 GOOGLE channel with method 1 is dropped
                                                // if no GOOGLE PAY component is supported.
                                                if ((payChannel.getPayMethod() == 1 && WASdkProperties.getInstance().isComponentSupported(channelName, "PAY"))
                                                        || (payChannel.getPayMethod() == 2 && WASdkProperties.getInstance().isComponentSupported("WEBPAY", "PAY"))) {
                                                    sdkProduct.addPayChannel(payChannel);
                                                    if (payChannel != null) {
                                                        // The lock makes the get, create and put for one
                                                        // name a single step with respect to other blocks
                                                        // locking this map.
                                                        synchronized (this.manager.channelsByName) {
                                                            List channelList = (List) this.manager.channelsByName.get(payChannel.getChannelName());
                                                            if (channelList == null) {
                                                                channelList = new ArrayList();
                                                            }

                                                            channelList.add(payChannel);
                                                            // Putting the list back is what stores a newly
                                                            // created list. For an existing list it simply
                                                            // re-puts the same object.
                                                            this.manager.channelsByName.put(payChannel.getChannelName(), channelList);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // A product whose channels were all disabled or
                                        // unsupported is left out of both the cache and the
                                        // returned details, so the caller never sees it.
                                        if (sdkProduct.getPayChannels().size() > 0) {
                                            waSkuResult.add(skuDetails);//添加商品到list
                                            synchronized (this.manager.products) {
                                                this.manager.products.put(sdkProduct.getProductId(), sdkProduct);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A non-200 HTTP status maps to 400 and leaves the caches untouched.
                waSkuResult.setCode(400);
                waSkuResult.setMessage("Query inventory failed: http request error");
                LogUtil.e(SdkConstants.TAG, "WASdkIab--" + "Query inventory failed: http request error");
            }
        } catch (IOException | JSONException e) {
            waSkuResult.setCode(-205);
            waSkuResult.setMessage("Query inventory failed: Exception--" + e.getMessage());
            waSkuResult.setException(e);
            LogUtil.e(SdkConstants.TAG, "WASdkIab--" + "Query product list, Exception:" + LogUtil.getStackTrace(e));
        }

        return waSkuResult;
    }

}
