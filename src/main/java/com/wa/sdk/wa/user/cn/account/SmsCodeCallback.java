/*
 * Reacts to the outcome of an SMS code request started by SmsCodeManager.sendValidateCode. On
 * cancel or error it clears the owner's codeSent flag, removes pending handler messages with the
 * given what value and restores the request button. On success it marks the code as sent and moves
 * focus to the button.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.wa.R;

final class SmsCodeCallback implements WACallback {

    private SmsCodeManager owner;
    private Activity activity;
    private Button button;
    private Handler handler;
    private int messageWhat;

    SmsCodeCallback(SmsCodeManager owner, Activity activity, Button button, Handler handler, int messageWhat) {
        this.owner = owner;
        this.activity = activity;
        this.button = button;
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public final void onCancel() {
        this.owner.setCodeSent(false);
        // Removing messages with messageWhat (1 from SmsCodeManager) drops the delayed message
        // that sendValidateCode posted for the button.
        this.handler.removeMessages(this.messageWhat);
        if (button != null) {
            button.setEnabled(true);
            this.button.setText(R.string.wa_sdk_request_vaild_code);
        }
    }

    @Override
    public final void onError(int code, String msg, Object data, Throwable e) {
        this.owner.setCodeSent(false);
        this.handler.removeMessages(this.messageWhat);
        // Re-enabling the button and restoring its label lets the user request another code right
        // away.
        if (button != null) {
            button.setEnabled(true);
            this.button.setText(R.string.wa_sdk_request_vaild_code);
        }

        switch (code) {
            case -402:
                ToastUtils.showShortToast(activity, R.string.wa_sdk_network_error);
                break;
            case 500:
                ToastUtils.showShortToast(activity, R.string.wa_sdk_server_error);
                break;
            default:
                // Codes other than -402 and 500 show the server message, or a fixed fallback text
                // when StringUtil reports the message empty.
                String toastMessage = StringUtil.isEmpty(msg) ? "未知错误" : msg;
                ToastUtils.showShortToast(activity, toastMessage);
                break;
        }
    }

    @Override
    public final void onSuccess(int code, String msg, Object data) {
        ToastUtils.showShortToast(activity, R.string.wa_sdk_send_validate_code_success);
        this.button.setFocusable(true);
        this.button.requestFocus();
        // Success only sets codeSent; the button stays disabled and the pending handler message is
        // left in place.
        owner.setCodeSent(true);
    }
}
