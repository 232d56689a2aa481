/*
 * Runs one POST to the SDK backend on a background thread and turns the reply into a WAResult for
 * a WACallback. doInBackground calls performRequest, which puts the configured base URL in front
 * of the path, posts the parameters and reads code and msg from the JSON body. onPostExecute then
 * sends that result to onSuccess, onError or onCancel on the main thread. Success needs the body's
 * code field to be 200; an HTTP 200 status alone is not enough.
 */
package com.wa.sdk.wa.user.cn;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiRequestTask extends AsyncTask {

    private CnUserApi api = null;
    private String path = null;
    private HashMap params = null;
    private WACallback callback = null;

    public ApiRequestTask(CnUserApi api, String path, HashMap params, WACallback callback) {
        this.api = api;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private WAResult performRequest() {
        WAResult waResult = new WAResult();
        String url = WASdkProperties.getInstance().getSdkRequestBaseUrl();
        url = url + path;
        try {
            HttpResult httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, url, params);
            String result = (String) httpResult.getResponseData();
            int httpCode = httpResult.getResponseCode();
            int code;
            String msg;
            // The stored code comes from the body, not the HTTP status. For example, HTTP 200 with
            // {"code":1001} and no msg gives code 1001 and the message "Http request error: 1001".
            if (HttpURLConnection.HTTP_OK == httpCode) {
                JSONObject json = new JSONObject(result);
                code = json.optInt("code");
                msg = json.optString("msg", null);
                waResult.setCode(code);
                if (200 == code) {
                    msg = (msg == null ? "Get data success" : msg);
                    waResult.setMessage(msg);
                    // Only this branch keeps the raw response body as data, so callers such as
                    // parseLoginResult can parse it again.
                    waResult.setData(result);
                } else {
                    msg = (msg == null ? ("Http request error: " + code) : msg);
                    waResult.setMessage(msg);
                }
            } else {
                // A non-200 response is still parsed as JSON. If the body has no code field,
                // optInt returns 0.
                JSONObject json = new JSONObject(result);
                code = json.optInt("code");
                msg = json.optString("msg", null);
                waResult.setCode(code);
                msg = (msg == null ? ("http request error: " + code) : msg);
                waResult.setMessage(msg);
            }
        } catch (IOException e) {
            // Any IOException from the POST, including a failed connection, gives code -402.
            waResult.setCode(-402);
            waResult.setMessage("Network error");
        } catch (JSONException e) {
            // A body that is not valid JSON gives code 500, whichever status branch parsed it.
            waResult.setCode(500);
            waResult.setMessage("Server error");
        } catch (Exception e) {
            waResult.setCode(400);
            waResult.setMessage(e.toString());
            LogUtil.e(SdkConstants.TAG, "WASdkCNUser--error: " + LogUtil.getStackTrace(e));
        }
        return waResult;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return performRequest();
    }

    @Override
    protected final void onPostExecute(Object o) {
        WAResult result = (WAResult) o;
        if (null != callback) {
            if (isCancelled()) {
                callback.onCancel();
            } else {
                if (null == result) {
                    callback.onError(400, "Http request error.", null, null);
                } else {
                    // HTTP_OK is 200, and here it is compared with the body's code. Only a result
                    // whose code is 200 counts as success. The WAResult is passed to onError as
                    // well, so callers can see it.
                    if (HttpURLConnection.HTTP_OK != result.getCode()) {
                        callback.onError(result.getCode(), result.getMessage(), result, null);
                    } else {
                        callback.onSuccess(result.getCode(), result.getMessage(), result);
                    }
                }
            }
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (null != callback) {
            callback.onCancel();
        }
    }
}
