/*
 * Fetches the accounts bound to the logged-in user in the background and can leave guest accounts
 * out of the list. queryBoundAccounts needs a stored user id and session token. It signs them with
 * the app credentials, posts the request and copies each entry of the returned data array into a
 * WAAccount on the result. onPostExecute sends a result with code 200 to onSuccess and any other
 * code, unchanged, to onError.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QueryBoundAccountsTask extends AsyncTask<Boolean, Void, WAAccountResult> {

    private WAAccountManager manager;
    private WACallback callback;

    @Override
    protected final WAAccountResult doInBackground(Boolean... query) {
        return queryBoundAccounts(query);
    }

    @Override
    protected final void onPostExecute(WAAccountResult waAccountResult) {
        super.onPostExecute(waAccountResult);
        // Cancelled tasks report nothing.
        if (isCancelled()) return;

        // Codes are not remapped, so the -202 not-logged-in code and server codes reach onError as
        // they are.
        if (waAccountResult.getCode() != 200) {
            if (callback != null)
                callback.onError(waAccountResult.getCode(), waAccountResult.getMessage(), null, null);
            return;
        }
        if (callback != null) callback.onSuccess(200, waAccountResult.getMessage(), waAccountResult);
    }

    public QueryBoundAccountsTask(WAAccountManager manager, WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    private WAAccountResult queryBoundAccounts(Boolean... skipGuestFlag) {
        WAAccountResult result = new WAAccountResult();

        String userId = WASdkProperties.getInstance().getUserId();
        String token = manager.loginSession.getToken();
        // No request is sent without both a user id and a token; code -202 marks that case.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(token)) {
            result.setCode(-202);
            result.setMessage("Not loginAccount yet");
            return result;
        }

        // When set, guest accounts are left out of the result
        boolean skipGuest = false;
        if (skipGuestFlag != null && skipGuestFlag.length > 0) {
            skipGuest = skipGuestFlag[0];
        }

        // The order of appends fixes the digest; the token is signed here and also sent as
        // ghwToken.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WASdkProperties.getInstance().getSdkAppId());
        stringBuilder.append(WASdkProperties.getInstance().getSdkAppKey());
        stringBuilder.append(token);
        stringBuilder.append(WASdkProperties.getInstance().getClientId());
        stringBuilder.append(SdkVersion.VERSION);
        stringBuilder.append(userId);
        String sign = null;
        try {
            // If MD5 is unavailable, sign stays null and is sent as is.
            sign = WAUtil.getMD5Hex(stringBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(SdkConstants.TAG, "WAAccountManager--Query bound accounts/sign:" + sign);

        SortedMap<String, Object> waAccountsInfo = new TreeMap<>();
        waAccountsInfo.put("appId", WASdkProperties.getInstance().getSdkAppId());
        waAccountsInfo.put("clientId", WASdkProperties.getInstance().getClientId());
        waAccountsInfo.put("os", WASdkProperties.getInstance().getOS());
        waAccountsInfo.put("sdkVer", SdkVersion.VERSION);
        waAccountsInfo.put("userId", userId);
        waAccountsInfo.put("ghwToken", token);
        waAccountsInfo.put("osign", sign);

        try {
            String queryUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v3/bind_list.do";
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.TAG, queryUrl, waAccountsInfo);
            String queryResult = httpResult.getResponseData();
            LogUtil.d(SdkConstants.TAG, "WAAccountManager--Query bound accounts/" + "response data:" + queryResult);

            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(queryResult);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");

                result.setCode(code);

                if (200 == code) {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Get data success" : msg);

                    // A reply with code 200 but no data array gives a successful result with no
                    // accounts.
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            WAAccount info = new WAAccount();

                            JSONObject o = array.getJSONObject(i);
                            String platform = o.optString("platform");
                            // With skipGuest set, entries whose platform is exactly GUEST are
                            // dropped, so entries for GUEST and one other platform yield a single
                            // account.
                            if (skipGuest
                                    && !StringUtil.isEmpty(platform)
                                    && "GUEST".equals(platform)) {
                                continue;
                            }

                            info.setPlatform(platform);
                            // Absent fields in an entry become empty strings.
                            info.setPlatformUserId(o.optString("puserId"));
                            info.setMobile(o.optString("mobile"));

                            result.add(info);
                        }
                    }
                } else {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Get data failed" : msg);
                }
            } else {
                // A non-200 HTTP status keeps the code from the body. A reply with code 500 and
                // msg busy yields "Query bound account error: 500---busy", and an empty msg drops
                // the --- part.
                JSONObject jsonObject = new JSONObject(queryResult);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");

                result.setCode(code);
                result.setMessage(
                        new StringBuilder()
                                .append("Query bound account error: ").append(code)
                                .append(StringUtil.isEmpty(msg) ? "" : "---" + msg)
                                .toString()
                );
            }
        } catch (IOException | JSONException e) {
            // A parse failure partway through keeps the accounts already added, but the code
            // becomes 400 so only onError is called.
            result.setCode(400);
            result.setMessage(e.toString());
            e.printStackTrace();
        }
        return result;
    }
}
