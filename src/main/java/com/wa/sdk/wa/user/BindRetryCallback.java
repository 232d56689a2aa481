/*
 * Runs after the session validation requested by BindResultCallback. On success it rebuilds the
 * same eight bind arguments from the stored login data and starts BindAccountTask again. On a
 * validation error it reports that error's code and message with a null result, and a cancel
 * passes through.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.wa.SdkConstants;

import com.wa.sdk.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class BindRetryCallback implements WACallback {
    private BindResultCallback parent;

    BindRetryCallback(BindResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onError(int code, String msg, Object data, Throwable throwable) {
        if (parent.parent.callback != null) {
            // Unlike the query and unbind retries, this reports the validation error itself rather
            // than the original bind error.
            parent.parent.callback.onError(code, msg, null, null);
        }
    }

    @Override
    public final void onSuccess(int code, String msg, Object data) {
        String userId = parent.parent.userId;
        String preUserId = parent.parent.preUserId;
        String prePlatform = parent.parent.prePlatform;
        String bindPlatform = parent.parent.platform;
        String platformToken = parent.platformToken;
        String platformUserId = parent.platformUserId;
        String extra = parent.parent.extraParam;
        WABindCallback callback = parent.parent.callback;
        // A cancelBinding issued during validation stops the retry before any network call is
        // made.
        if (parent.parent.manager.cancelled) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        if (callback != null) {
            callback.onBindingAccount(platformToken, bindPlatform);
        }
        // The reserved-parameter rule is the same as on the first attempt: {"googleNewAuth":"Y"}
        // for GOOGLE, and an empty string otherwise or if building the JSON fails.
        boolean isGoogle = "GOOGLE".equals(bindPlatform);
        String reserved = "";
        String reservedParam;
        if (isGoogle) {
            try {
                JSONObject obj = new JSONObject();
                String GOOGLE_NEW_AUTH = "googleNewAuth";
                String YES = "Y";
                obj.putOpt(GOOGLE_NEW_AUTH, YES);
                reservedParam = obj.toString();
            } catch (JSONException e) {
                LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
                reservedParam = reserved;
            }
        } else {
            reservedParam = reserved;
        }
        String platPayload = extra;
        if (platPayload == null) {
            platPayload = reserved;
        }
        if (platformToken == null) {
            platformToken = reserved;
        }
        if (platformUserId == null) {
            platformUserId = reserved;
        }

        if (reservedParam != null) {
            reserved = reservedParam;
        }
        // The caller's callback is given to the task directly, so a second 4014 from this attempt
        // reaches the caller instead of starting another validation. The task is also stored so
        // that cancelBinding can stop it.
        BindAccountTask bindAccountTask = new BindAccountTask(parent.parent.manager, callback);
        parent.parent.manager.bindTask = bindAccountTask;
        bindAccountTask.execute(userId, preUserId, prePlatform, bindPlatform, platformToken, platformUserId, platPayload, reserved);
    }

    @Override
    public final void onCancel() {
        if (parent.parent.callback != null) {
            parent.parent.callback.onCancel();
        }
    }
}
