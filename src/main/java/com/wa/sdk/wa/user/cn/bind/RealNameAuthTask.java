/*
 * Sends the real-name form to the server off the main thread and acts on the reply on the UI
 * thread. requestRealNameAuth builds an MD5 signature over app credentials, SDK version, login
 * details and the form values. It posts the signed parameters and turns the JSON reply into a
 * WAResult. onPostExecute then saves the reported real-name state to the login session and exits
 * with RESULT_OK, or pushes RealNameErrorFragment. The fragment's authType decides whether codes
 * 4068 and 4069 count as success.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.WALoginSession;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * asyn for real name auth
 */
final class RealNameAuthTask extends AsyncTask<String, Void, WAResult> {
    private RealNameAuthFragment fragment;

    RealNameAuthTask(RealNameAuthFragment realNameAuthFragment) {
        this.fragment = realNameAuthFragment;
    }

    @Override
    protected final WAResult doInBackground(String... strings) {
        return requestRealNameAuth(strings);
    }

    @Override
    protected final void onPostExecute(WAResult result) {
        super.onPostExecute(result);
        if (!isCancelled()) {
            if (null == result) {
                fragment.addFragment(RealNameErrorFragment.newInstance(null));
            } else {
            	// Success is code 200, or 4068 and 4069 when authType is not 1. Example: 4069 with
            	// authType 2 saves the session fields and exits with RESULT_OK, while with
            	// authType 1 it goes to the next branch.
            	if (200 == result.getCode() || (
            			(result.getCode() == 4068 || result.getCode() == 4069) 
            			&& fragment.authType != 1)) {
	                WALoginSession session = new WALoginSession(fragment.getActivity());

	                try {
						// The data is null when the HTTP status was not 200; the session fields are
						// then left unchanged.
						JSONObject r = new JSONObject(result.getData() == null ? "{}" : (String)result.getData());
						if (r.has("userRealNameStatus")) {
							session.saveRealNameStatus(r.optInt("userRealNameStatus"));
						}
						if (r.has("age")) {
							session.saveAge(r.optInt("age"));
						}
						if (r.has("gameAddiction")) {
							session.saveGameAddiction(r.optInt("gameAddiction"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

                        // When arguments exist, they get the session's current login data, so the
                        // caller receives the login result along with the saved real-name state;
                        // with no arguments the intent carries nothing.
                        Intent intent = new Intent();
                        Bundle bundle = fragment.getArguments();
                        if (null != bundle) {
                            WALoginResult loginResult = session.getLoginData();
                            bundle.putParcelable("extra_login_result_data", loginResult);
                            intent.putExtras(bundle);
                        }
                        fragment.setResult(Activity.RESULT_OK, intent);
                        fragment.exitActivity();
                } else if (result.getCode() == 4068
                        || result.getCode() == 4069) {
                    // For authType 1 the server message and code go to the error page, whose back
                    // or confirm then exits with that code as the result.
                    if (fragment.authType == 1) {
                        Bundle b = new Bundle();
                        b.putString("extra_real_name_error_mesage", result.getMessage());
                        b.putInt("extra_real_name_error_code", result.getCode());
                        fragment.addFragment(RealNameErrorFragment.newInstance(b));
                        return;
                    }
                } else {
                    // Any other code opens the error page without arguments, whose back returns to
                    // the form for another try.
                    fragment.addFragment(RealNameErrorFragment.newInstance(null));
                }
            }
        }
    }

    private static WAResult requestRealNameAuth(String... strings) {
        // Fewer than four values, or none, yields code 400 with no request, and onPostExecute then
        // shows the generic error page.
        if (null == strings || strings.length < 4) {
            LogUtil.e(SdkConstants.TAG, "RealNameAuth--Real name auth error: parameter error!");
            return new WAResult(400, "Parameter error");
        }
        final String idNo = strings[0];
        final String idName = strings[1];
        final String loginPlatform = strings[2];
        final String ghwToken = strings[3];

        // The signature input is the values joined with no separators in this fixed order, and it
        // includes the app key even though the key is not sent as a parameter; changing the order
        // changes the MD5 sent as osign.
        StringBuilder sb = new StringBuilder();
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(SdkVersion.VERSION)
                .append(WASdkProperties.getInstance().getClientId())
                .append(loginPlatform)
                .append(ghwToken)
                .append(idName)
                .append(idNo);
        // If MD5 is unavailable the exception is logged and sign stays null, and the request still
        // goes out with that osign.
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "RealNameAuth--Get sign string failed: "
                    + LogUtil.getStackTrace(e));
        }
        LogUtil.d(SdkConstants.TAG, "RealNameAuth--sign:" + sign);

        // A TreeMap keeps the parameters sorted by key.
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkVersion.VERSION);
        params.put("bindType", WASdkProperties.getInstance().getLoginFlowType());
        params.put("platform", loginPlatform);
        params.put("ghwToken", ghwToken);
        params.put("realName", idName);
        params.put("idCard", idNo);
        params.put("osign", sign);

        WAResult result = new WAResult();
        try {
            String httpUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl()
                    + "/v2/real_name_authentication.do";
            HttpResult<String> httpResult =
                    HttpRequest.httpPostRequest(SdkConstants.TAG, httpUrl, params);
            String resultJson = httpResult.getResponseData();
            // With HTTP 200 the body's code becomes the result code and the raw JSON is kept as
            // data in both branches; optInt gives 0 when code is missing.
            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(resultJson);
                int resultCode = jsonObject.optInt("code");
                String resultMsg = jsonObject.optString("msg");
                result.setCode(resultCode);
                if (200 == resultCode) {
                    if (null == resultMsg) {
                        resultMsg = "Get data success";
                    }
                    result.setMessage(resultMsg);
                    result.setData(resultJson);
                } else {
                    if (null == resultMsg) {
                        resultMsg = "Http request error: " + resultCode;
                    }
                    result.setMessage(resultMsg);
                    result.setData(resultJson);
                }
            } else {
                // For other HTTP statuses the body is still parsed for code and message, but no
                // data is set.
                JSONObject jsonObject = new JSONObject(resultJson);
                int resultCode = jsonObject.optInt("code");
                String resultMsg = jsonObject.optString("msg");
                result.setCode(resultCode);
                if (null == resultMsg) {
                    resultMsg = "http request error: " + resultCode;
                }
                result.setMessage(resultMsg);
            }
        } catch (Exception e) {
            result.setCode(400);
            result.setMessage(e.toString());
            LogUtil.e(SdkConstants.TAG, "WASdkLogin--error: " + LogUtil.getStackTrace(e));
        }
        return result;
    }
}
