/*
 * Sends one purchase report to the server off the main thread and applies the outcome to the
 * reporter's caches, its observers and the caller's callback. doInBackground builds a signed POST
 * and turns any reply or exception into a WAPayReportResult. onPostExecute treats code 200 as
 * success and drops the order from both caches; any other code may store the bean and schedule a
 * delayed retry through the reporter. The optional callback hears success, error or cancel.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportPurchaseTask extends AsyncTask {
    private WACallback callback;
    private WAPayReportBean bean;
    private WAPayReporter reporter;
    /**
     * When false, a failed report is neither stored nor rescheduled, but observers and the
     * callback are still told about the error.
     */
    private boolean retryOnFailure = true;

    @Override
    protected final Object doInBackground(Object[] params) {
        return reportToServer();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        WAPayReportResult result = (WAPayReportResult) obj;
        super.onPostExecute(result);
        // Only the code inside the result decides success: reportToServer sets 400 for HTTP errors
        // and exceptions, while an HTTP 200 reply passes through the server JSON's "code", which
        // optInt makes 0 when absent.
        if (result.getCode() == 200) {
            // The server's order status is copied onto the bean before observers and the callback
            // see it.
            this.bean.setOrderStatus(result.getOrderStatus());
            this.reporter.deleteFromMemoryCache(this.bean.getOrderId());
            this.reporter.deleteFromDiskCache(this.bean.getOrderId());
            this.reporter.reportObservable.notifyReportSuccess(this.bean);
            if (this.callback != null) {
                this.callback.onSuccess(200, result.getMessage(), result);
                return;
            }
            return;
        }
        if (this.retryOnFailure) {
            long purchaseTime = this.bean.getPurchaseTime();
            // Give up retrying purchases older than 7 days
            if (System.currentTimeMillis() - purchaseTime > 604800000L) {
                // Stale orders are removed from both caches and the method returns here, so
                // neither observers nor the callback hear about this failure.
                this.reporter.deleteFromMemoryCache(this.bean.getOrderId());
                this.reporter.deleteFromDiskCache(this.bean.getOrderId());
                return;
            }
            // The next delay is derived from the previous one, then the bean is saved to memory
            // before retryReport, because RetryHandler looks the bean up in the memory cache by
            // order id; the disk copy lets CacheLoader resend it after a restart.
            this.bean.setDuration(WAUtil.getNextReportPaymentDuration(this.bean.getDuration()));
            this.reporter.saveToMemoryCache(this.bean);
            this.reporter.saveToDiskCache(this.bean);
            this.reporter.retryReport(this.bean);
        }
        // Observers get retryOnFailure as their flag; the callback's error code is always 400
        // here, whatever code the server sent.
        this.reporter.reportObservable.notifyReportError(this.bean, this.retryOnFailure);
        if (this.callback != null) {
            this.callback.onError(400, result.getMessage(), result, null);
        }
    }

    public ReportPurchaseTask(WAPayReporter reporter, WAPayReportBean bean, boolean retryOnFailure, WACallback callback) {
        this.reporter = reporter;
        this.bean = bean;
        this.retryOnFailure = retryOnFailure;
        this.callback = callback;
    }

    /**
     * Concatenates request fields in a fixed order, hashes the result with MD5 hex as osign, and
     * posts the same values as form parameters; adding, removing or reordering an append changes
     * the signature.
     */
    private WAPayReportResult reportToServer() {
        WAPayReportResult result = new WAPayReportResult();
        // Absent transaction id, token and extras become empty strings, so the signed string and
        // the posted parameters carry the same values.
        String trxId = StringUtil.isEmpty(this.bean.getPlatformOrderId()) ? "" : this.bean.getPlatformOrderId();
        String trxToken = StringUtil.isEmpty(this.bean.getPlatformPayToken()) ? "" : this.bean.getPlatformPayToken();
        String extVerifyInfo = this.bean.getExtra("extVerifyInfo") == null ? "" : String.valueOf(this.bean.getExtra("extVerifyInfo"));
        String channelPayType = this.bean.getExtra("channelPayType") == null ? "" : String.valueOf(this.bean.getExtra("channelPayType"));
        StringBuilder builder = new StringBuilder();
        builder.append(WASdkProperties.getInstance().getSdkAppId());
        builder.append(WASdkProperties.getInstance().getSdkAppKey());
        builder.append(this.bean.getPlatform());
        builder.append(channelPayType);
        builder.append(WASdkProperties.getInstance().getClientId());
        builder.append(this.bean.getOrderId());
        builder.append(extVerifyInfo);
        builder.append(this.bean.getPriceAmountMicros());
        builder.append(SdkVersion.VERSION);
        // These constant strings fill the same slots that are posted as sdkType, runPlatform and
        // gamePlatform.
        builder.append("android");
        builder.append(WASdkProperties.getInstance().getOS());
        builder.append("android");
        builder.append("android");
        builder.append(this.bean.getServerId());
        builder.append(this.bean.getGameUserId());
        builder.append(this.bean.getOrderStatus());
        builder.append(trxId);
        builder.append(trxToken);
        builder.append(this.bean.getUserId());
        try {
            // getMD5Hex can throw NoSuchAlgorithmException, which is handled by the first catch
            // below.
            String osign = WAUtil.getMD5Hex(builder.toString());
            Map params = new HashMap();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("sdkVer", SdkVersion.VERSION);
            params.put("sdkType", "android");
            params.put("runPlatform", "android");
            params.put("gamePlatform", "android");
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("channel", this.bean.getPlatform());
            params.put("channelPayType", channelPayType);
            params.put("gameUserId", this.bean.getGameUserId());
            params.put("userId", this.bean.getUserId());
            params.put("serverId", this.bean.getServerId());
            params.put("payAmountMicros", this.bean.getPriceAmountMicros());
            params.put("orderId", this.bean.getOrderId());
            params.put("trxId", trxId);
            params.put("trxToken", trxToken);
            params.put("extVerifyInfo", extVerifyInfo);
            params.put("status", this.bean.getOrderStatus());
            params.put("osign", osign);
            HttpResult<String> response = HttpRequest.httpPostRequest(SdkConstants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v3/pay/pay_result.do", params);
            String json = (String) response.getResponseData();
            LogUtil.d(SdkConstants.TAG, "Report purchase，response data：" + json);
            // On HTTP 200 the server's own code, "msg" and status are copied into the result as
            // they are.
            if (200 == response.getResponseCode()) {
                JSONObject jobj = new JSONObject(json);
                result.setCode(jobj.optInt("code"));
                result.setMessage(jobj.optString("msg"));
                result.setOrderStatus(jobj.optInt("status"));
            } else {
                // A non-200 body is still parsed as JSON, reading "message" rather than "msg"; a
                // body that is not JSON throws JSONException and ends in the catch below.
                JSONObject jObject = new JSONObject(json);
                int code = jObject.optInt("code");
                String errMessage = jObject.optString("message");
                result.setCode(400);
                result.setOrderStatus(this.bean.getOrderStatus());
                StringBuilder append = new StringBuilder("Report purchase http request error: ").append(code).append("--");
                if (errMessage == null) {
                    errMessage = "";
                }
                result.setMessage(append.append(errMessage).toString());
                LogUtil.e(SdkConstants.TAG, "Report purchase, http request error, response code:" + errMessage);
            }
        } catch (NoSuchAlgorithmException ex) {
            result.setCode(400);
            result.setOrderStatus(this.bean.getOrderStatus());
            result.setMessage("Report purchase request sign error:" + LogUtil.getStackTrace(ex));
            LogUtil.e(SdkConstants.TAG, "Report purchase request sign error:" + LogUtil.getStackTrace(ex));
        } catch (IOException | JSONException ex2) {
            result.setCode(400);
            result.setOrderStatus(this.bean.getOrderStatus());
            result.setMessage("Report purchase，Exception：" + LogUtil.getStackTrace(ex2));
            LogUtil.e(SdkConstants.TAG, "Report purchase，Exception：" + LogUtil.getStackTrace(ex2));
        }
        return result;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
