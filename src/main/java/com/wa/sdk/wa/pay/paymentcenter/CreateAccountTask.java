/*
 * Runs the two network steps that turn a signed create-account request into a short pay link for
 * the payment-center dialog. It first posts the prepared parameters to the account endpoint. On a
 * 200 result it builds a long pay URL, signs a second request and posts it to the link endpoint.
 * The outcome goes back to the main thread: ShowLinkTask on success, RetryPayLinkTask if the link
 * step fails, and RetryAccountTask if account creation fails. The retry tasks read the manager,
 * activity, channel and views from this task's package-private fields.
 */
package com.wa.sdk.wa.pay.paymentcenter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.LoginManager;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

final class CreateAccountTask implements Runnable {
    /**
     * Built and already signed with osign by PaymentCenterManager.createAccount, and sent here
     * unchanged.
     */
    private SortedMap requestParams;
    final PaymentCenterManager mManager;
    final Activity activity;
    final WASdkPayChannel payChannel;
    final TextView tvPaymentCenterUrl;
    final Button btnCopy;

    CreateAccountTask(PaymentCenterManager manager, SortedMap requestParams, Activity activity, WASdkPayChannel payChannel, TextView tvPaymentCenterUrl, Button btnCopy) {
        this.mManager = manager;
        this.requestParams = requestParams;
        this.activity = activity;
        this.payChannel = payChannel;
        this.tvPaymentCenterUrl = tvPaymentCenterUrl;
        this.btnCopy = btnCopy;
    }

    @Override
    public final void run() {
        // Collects the outcome of the first request. Its code decides between the pay-link step
        // and RetryAccountTask.
        WAUserCenterResult userCenterResult = new WAUserCenterResult();
        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(
                    SdkConstants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/game/create_winga_account.do",
                    requestParams);
            String responseData = httpResult.getResponseData();
            int code = httpResult.getResponseCode();

            // Success needs both HTTP 200 and a JSON body whose code field is 200. A missing code
            // reads as 0 and takes the failure path.
            if (200 == code) {
                //处理正常响应
                JSONObject resultJson = new JSONObject(responseData);
                int resultCode = resultJson.optInt("code");
                String resultMsg = resultJson.optString("msg");
                userCenterResult.setCode(resultCode);
                if (200 == resultCode) {
                    userCenterResult.setMessage(null == resultMsg ? "Get data success" : resultMsg);
                    userCenterResult.setUserName(resultJson.optString("userName",""));
                    userCenterResult.setAppName(resultJson.optString("appName", ""));
                    userCenterResult.setServerName(resultJson.optString("serverName", ""));
                    userCenterResult.setRechargeCenterDomain(resultJson.optString("rechargeCenterDomain", ""));
                } else {
                    userCenterResult.setMessage(null == resultMsg ? "Http request error: " + resultCode : resultMsg);
                }
            } else {
                //处理异常响应
                JSONObject resultJson = new JSONObject(responseData);
                // An error body is still parsed as JSON for its code and message. A body that is
                // not JSON throws and lands in the catch.
                int resultCode = resultJson.optInt("code");
                String resultMsg = resultJson.optString("msg");
                userCenterResult.setCode(resultCode);
                userCenterResult.setMessage(null == resultMsg ? "http request error: " + resultCode : resultMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 400 stands for any exception while sending or parsing, which sends the flow to
            // RetryAccountTask.
            userCenterResult.setCode(400);
            userCenterResult.setMessage(e.getMessage());
            LogUtil.e(SdkConstants.TAG, "PaymentCenterManager--error: " + LogUtil.getStackTrace(e));
        }
        if (userCenterResult.getCode() == 200) {
            /* request param start*/
            String sdkAppId = WASdkProperties.getInstance().getSdkAppId();
            String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();
            // The raw token goes into the sign string and the ghwToken parameter, while the URL
            // carries it reversed, e.g. "abc9" becomes "9cba".
            String ghwToken = LoginManager.getInstance().getLoginSession().getToken();
            StringBuilder ghwTokenReverse = new StringBuilder();
            int len = ghwToken.length();
            for(int i=len-1;i>=0;i--)
            {
                ghwTokenReverse.append(ghwToken.charAt(i));
            }
            String userId = WASdkProperties.getInstance().getUserId();
            String serverId = WASdkProperties.getInstance().getServerId();
            String gameUserId = WASdkProperties.getInstance().getGameUserId();
            String gameNickname = WASdkProperties.getInstance().getGameUserNickname();
            String sdkVer = SdkVersion.VERSION;
            String os = WASdkProperties.getInstance().getOS();
            String clientId = WASdkProperties.getInstance().getClientId();
            // The same value is used both in the sign string and as the urlType parameter.
            int urlType = 1;
            // Values are URL encoded, and File.separator is used as the path separator.
            StringBuilder longUrl = new StringBuilder(userCenterResult.getRechargeCenterDomain())
                    .append(File.separator)
                    .append("dopay?channel=wingsdk")
                    .append("&appId=" + Uri.encode(sdkAppId))
                    .append("&appName=" + Uri.encode(userCenterResult.getAppName()))
                    .append("&productId=" + Uri.encode(payChannel.getWaProductId()))
                    .append("&gameUserId=" + Uri.encode(gameUserId))
                    .append("&nickName=" + Uri.encode(gameNickname))
                    .append("&serverId=" + Uri.encode(serverId))
                    .append("&serverName=" + Uri.encode(userCenterResult.getServerName()))
                    .append("&userId=" + Uri.encode(userId))
                    .append("&userName=" + Uri.encode(userCenterResult.getUserName()));
            // the token is masked in the log
            LogUtil.d(SdkConstants.TAG, "longUrl: " + longUrl + "&token=***");
            // The token is added only now so that it is part of the longUrl that is signed below
            // and sent as a parameter.
            longUrl.append("&token=" + Uri.encode(ghwTokenReverse.toString()));

            //create osign
            StringBuilder signString = new StringBuilder();
            // Concatenates the values with no separators in a fixed order, with longUrl last. The
            // app key enters the hash but is not among the parameters sent.
            signString.append(sdkAppId)
                    .append(sdkAppKey)
                    .append(sdkVer)
                    .append("android")
                    .append(os)
                    .append("android")
                    .append("android")
                    .append(clientId)
                    .append(ghwToken)
                    .append(userId)
                    .append(urlType)
                    .append(longUrl);
            // If MD5 is unavailable, the sign stays empty and the request still goes out with an
            // empty osign.
            String sign = "";
            try {
                sign = WAUtil.getMD5Hex(signString.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.TAG, "PaymentCenterManager--Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            /* request param end*/

            //获取支付链接的请求参数
            SortedMap requestParams = new TreeMap();
            // This local map shadows the field that holds the create-account parameters. As a
            // TreeMap, it keeps its keys in sorted order for the request.
            requestParams.put("sdkVer", sdkVer);
            requestParams.put("sdkType", "android");
            requestParams.put("os", os);
            requestParams.put("runPlatform", "android");
            requestParams.put("gamePlatform", "android");
            requestParams.put("clientId", clientId);
            requestParams.put("appId", sdkAppId);
            requestParams.put("ghwToken", ghwToken);
            requestParams.put("userId", userId);
            requestParams.put("urlType", urlType);
            requestParams.put("longUrl", longUrl.toString());
            requestParams.put("osign", sign);


            // Set to true only for HTTP 200 with body code 200. Any other outcome, including an
            // exception, leads to RetryPayLinkTask.
            boolean isSuccess = false;
            StringBuilder payUrl = new StringBuilder();
            try {
                HttpResult<String> payLinkHttpResult = HttpRequest.httpPostRequest(
                        SdkConstants.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/link/get.do",
                        requestParams);
                String payLinkResponseData = payLinkHttpResult.getResponseData();
                int payLinkCode = payLinkHttpResult.getResponseCode();

                if (200 == payLinkCode) {
                    JSONObject resultJson = new JSONObject(payLinkResponseData);
                    int resultCode = resultJson.optInt("code");
                    // shortUrl is read before the code check, but payUrl is shown only when
                    // isSuccess is set.
                    payUrl.append(resultJson.optString("shortUrl"));
                    if (200 == resultCode) {
                        isSuccess = true;
                    }
                }
            } catch (Exception exception) {
                LogUtil.e(SdkConstants.TAG, "PaymentCenterManager--error: " + LogUtil.getStackTrace(exception));
            }
            // Posting through a Handler on the main looper puts the view updates on the main
            // thread, where Android requires them.
            Handler handler = new Handler(Looper.getMainLooper());
            if (isSuccess) {
                handler.post(new ShowLinkTask(mManager, tvPaymentCenterUrl, payUrl, btnCopy));
            } else {
                handler.post(new RetryPayLinkTask(mManager, activity, payChannel, tvPaymentCenterUrl, btnCopy));
            }
        } else {
            // Account failure retries on the activity's UI thread. RetryAccountTask reads this
            // task's fields to rebuild the request.
            activity.runOnUiThread(new RetryAccountTask(this));
        }

    }


}
