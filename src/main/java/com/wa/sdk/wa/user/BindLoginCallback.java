/*
 * Handles the result of logging in to the platform being bound and, when that login succeeds,
 * starts BindAccountTask to link the new platform identity to the current user. The task reports
 * through BindResultCallback, which carries the platform token and platform user id so that a 4014
 * retry can resend them without a new login. The manager's cancelled flag is checked before and
 * after that callback is built. A null WABindCallback only silences the reports.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

final class BindLoginCallback implements WACallback<WALoginResult> {

    final String platform;
    final String extraParam;
    final WABindCallback callback;
    final WAAccountManager manager;
    final String prePlatform;
    final String preUserId;
    final String userId;

    /**
     * userId is the bound user's id; preUserId and prePlatform are the user id and platform of the
     * login bound against. The argument order differs from the field order.
     */
    BindLoginCallback(WAAccountManager manager, WABindCallback callback, String platform, String userId, String preUserId, String prePlatform, String extraParam) {
        this.manager = manager;
        this.callback = callback;
        this.platform = platform;
        this.userId = userId;
        this.preUserId = preUserId;
        this.prePlatform = prePlatform;
        this.extraParam = extraParam;
    }

    @Override
    public final void onSuccess(int code, String msg, WALoginResult loginResult) {
        // cancelBinding may have been called while the platform login UI was open, and in that
        // case the login result is dropped.
        if (manager.cancelled) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // A success with no login result is turned into error 400.
        if (loginResult == null) {
            if (callback != null) {
                callback.onError(400, "Binding account failed, loginAccount to account error", null, null);
            }
            return;
        }
        LogUtil.i(SdkConstants.TAG, "WAAccountManager--Binding account/loginAccount platform " + platform + " success.");
        String platformToken = loginResult.getPlatformToken();
        String platformUserId = loginResult.getPlatformUserId();
        WABindCallback bindResultCallback = new BindResultCallback(this, platformToken, platformUserId);
        if (manager.cancelled) {
            if (bindResultCallback != null) {
                bindResultCallback.onCancel();
            }
        } else {
            if (bindResultCallback != null) {
                // The caller is told the bind is starting, through the wrapper, before the network
                // bind begins.
                bindResultCallback.onBindingAccount(platformToken, platform);
            }
            String reservedParam;
            // Only GOOGLE binds send a reserved JSON object, {"googleNewAuth":"Y"}. Other
            // platforms send an empty string, and so does a GOOGLE bind if building the JSON
            // fails.
            boolean isGoogle = "GOOGLE".equals(platform);
            String reserved = "";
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
            // A null extra payload, token or platform user id becomes an empty string before it is
            // passed to the task.
            String platPayload = extraParam;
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
            BindAccountTask bindAccountTask = new BindAccountTask(manager, bindResultCallback);
            // Stored on the manager so that cancelBinding can stop it.
            manager.bindTask = bindAccountTask;
            // Argument order is: current user id, pre-bind user id, pre-bind platform, bound
            // platform, token, platform user id, extra payload, reserved JSON.
            bindAccountTask.execute(userId, preUserId, prePlatform, platform, platformToken, platformUserId, platPayload, reserved);
        }
    }

    @Override
    public final void onError(int code, String msg, WALoginResult loginResult, Throwable tr) {
        if (callback != null) {
            // Every login error is reported as 400 with the cause's message appended, and the
            // original code and message are dropped.
            callback.onError(400, "Binding account failed, loginAccount to account error:" + (tr == null ? "" : tr.getMessage()), null, null);
        }
    }

    @Override
    public final void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
