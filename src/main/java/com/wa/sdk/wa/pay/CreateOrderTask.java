/*
 * Creates a payment order on the SDK server off the main thread and reports the outcome to a
 * WACallback. The constructor captures the product and price data. doInBackground runs
 * requestOrder, which reads user and app state from WASdkProperties, MD5-signs a fixed
 * concatenation of those values and posts them to /v6/pay/create_order.do. Inside requestOrder,
 * signing, IO and JSON failures and non-200 HTTP replies all become a result with code 400 rather
 * than an exception, so onPostExecute only has to branch on the result's code.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单异步任务
 */
final class CreateOrderTask extends AsyncTask<String, Void, WAPayOrderResult> {
    private String channelName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Price in micro units. It is sent unchanged as orderAmountMicros and appended to the signed
     * string as its decimal text.
     */
    private long amountMicros;
    private String currencyCode;
    private String extInfo = null;
    private String sdkExtInfo;
    private WACallback callback = null;

    CreateOrderTask(String channelName, String productId, String productName, String productDesc,
                    long priceMicros, String currencyCode, String extInfo, String sdkExtInfo,
                    WACallback callback) {
        this.channelName = channelName;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.amountMicros = priceMicros;
        this.currencyCode = currencyCode;
        // Null extInfo and sdkExtInfo become empty strings, so neither the signed text nor the
        // params carry the word null that StringBuilder.append would write for a null string.
        this.extInfo = extInfo == null ? "" : extInfo;
        this.sdkExtInfo = sdkExtInfo == null ? "" : sdkExtInfo;
        this.callback = callback;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    // 请求创建订单
    protected final WAPayOrderResult doInBackground(String[] args) {
        return requestOrder();
    }

    // 请求创建订单结果返回
    protected final void onPostExecute(WAPayOrderResult result) {
        // Only code 200 counts as success. Any other code, including 4046 whose order data was
        // still parsed, goes to onError.
        if (result.getCode() == 200) {
            if (callback != null) {
                callback.onSuccess(result.getCode(), result.getMessage(), result);
            }
        } else {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMessage(), result, null);
            }
            // 特定错误码弹出提示
            int code = result.getCode();
            String msg = result.getMessage();
            // For this fixed set of server codes the server's msg is also shown as a toast, after
            // onError has run. The task holds no activity, so the toast uses the application
            // context.
            switch (code) {
                case 4065:
                case 4066:
                case 4067:
                case 4070:
                case 4071:
                    Context context = WASdkProperties.getInstance().getApplicationContext();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute when the task was cancelled, so the caller
     * gets onCancel and never a result.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private WAPayOrderResult requestOrder() {
        // Product fields are copied in first, so results returned early on an error still name the
        // product.
        WAPayOrderResult result = new WAPayOrderResult();
        result.setProductId(productId);
        result.setProductName(productName);
        result.setProductDesc(productDesc);

        // 获取参数
        String userId = WASdkProperties.getInstance().getUserId();
        String gameUserId = WASdkProperties.getInstance().getGameUserId();
        String serverId = WASdkProperties.getInstance().getServerId();
        String channel = WASdkProperties.getInstance().getChannel();
        String collectionInfo = WASdkProperties.getInstance().getCollectionInfo();
        String gameUserNickname = WASdkProperties.getInstance().getGameUserNickname();
        String platformUserName = WASdkProperties.getInstance().getPlatformUserName();


        // 生成osign

        StringBuilder sbSign = new StringBuilder();
        // The osign is the MD5 hex of these values appended with no separators, in exactly this
        // order. Changing the order, adding a value or formatting one differently gives a
        // different hash. The app key is part of the signed text but is never sent as a param.
        sbSign.append(WASdkProperties.getInstance().getSdkAppId());
        sbSign.append(WASdkProperties.getInstance().getSdkAppKey());
        sbSign.append(channelName);
        sbSign.append(WASdkProperties.getInstance().getClientId());
        sbSign.append(currencyCode);
        sbSign.append(extInfo);
        sbSign.append(amountMicros);
        sbSign.append(productId);
        sbSign.append(SdkVersion.VERSION);
        sbSign.append("android");
        sbSign.append(WASdkProperties.getInstance().getOS());
        sbSign.append("android");
        sbSign.append("android");
        sbSign.append(serverId);
        sbSign.append(gameUserId);
        sbSign.append(gameUserNickname);
        sbSign.append(platformUserName);
        sbSign.append(userId);
        // The cps channel is appended only when non-empty. This is the same condition that adds
        // cpsChannel to the params below, so the signed text and the sent fields stay in step.
        if (!StringUtil.isEmpty(channel)) {
            sbSign.append(channel);
        }
        sbSign.append(collectionInfo);
        sbSign.append(sdkExtInfo);
        String strSign = null;
        try {
            strSign = WAUtil.getMD5Hex(sbSign.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "WASdkIab--Create order request sign error:" +
                    LogUtil.getStackTrace(e));
            result.setCode(400);
            result.setMessage("Get md5 sign error");
            return result;
        }

        try {//请求数据创建订单
            SortedMap<String, Object> paramsMap = new TreeMap();
            paramsMap.put("sdkVer", SdkVersion.VERSION);
            paramsMap.put("sdkType", "android");
            paramsMap.put("os", WASdkProperties.getInstance().getOS());
            paramsMap.put("runPlatform", "android");
            paramsMap.put("gamePlatform", "android");
            paramsMap.put("clientId", WASdkProperties.getInstance().getClientId());
            paramsMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
            paramsMap.put("userId", userId);
            paramsMap.put("gameUserId", gameUserId);
            paramsMap.put("nickName", gameUserNickname);
            paramsMap.put("puserName", platformUserName);
            paramsMap.put("serverId", serverId);
            // Here channel is the pay channel name passed by the caller. The cps channel from
            // WASdkProperties goes under cpsChannel instead.
            paramsMap.put("channel", channelName);

            paramsMap.put("productId", productId);
            paramsMap.put("productName", productName);
            paramsMap.put("orderAmountMicros", amountMicros);
            paramsMap.put("currencyCode", currencyCode);
            paramsMap.put("extInfo", extInfo);

            if (!StringUtil.isEmpty(channel)) {
                paramsMap.put("cpsChannel", channel);
            }
            paramsMap.put("collectionInfo", collectionInfo);
            paramsMap.put("sdkExtInfo", sdkExtInfo);
            paramsMap.put("osign", strSign);

            String baseUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl();
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG,
                    baseUrl + "/v6/pay/create_order.do", paramsMap);

            // A non-200 HTTP status becomes code 400, with the status and reason in the message.
            // With HTTP 200 the code and msg come from the JSON body, where a missing code field
            // reads as 0.
            if (200 == httpResult.getResponseCode()) {
                String response = httpResult.getResponseData();
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                result.setCode(code);
                result.setMessage(jsonObject.optString("msg"));
                // Order data is copied from the body only for server codes 200 and 4046. Other
                // codes leave the result with just its code, message and product fields.
                if (200 == code || 4046 == code) {
                    result.setDataFromJSONObject(jsonObject);
                }
            } else {
                result.setCode(400);
                result.setMessage("Http request error: " +
                        httpResult.getResponseCode() + "--" + httpResult.getResponseMessage());
            }
        } catch (IOException e) {
            // IO and JSON failures both map to 400, with the exception text as the message.
            result.setCode(400);
            result.setMessage(e.toString());
            LogUtil.e(SdkConstants.TAG, "WASdkIab--" + LogUtil.getStackTrace(e));
        } catch (JSONException e) {
            result.setCode(400);
            result.setMessage(e.toString());
            LogUtil.e(SdkConstants.TAG, "WASdkIab--" + LogUtil.getStackTrace(e));
        }
        return result;
    }
}
