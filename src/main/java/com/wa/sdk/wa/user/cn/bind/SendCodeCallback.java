/*
 * Reports the send-code request back to FindOrUpdatePwdFragment. Error and cancel clear codeSent,
 * stop the countdown and restore the get-code button; success keeps the countdown running, moves
 * focus to the code field and sets codeSent.
 */
package com.wa.sdk.wa.user.cn.bind;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;

final class SendCodeCallback implements WACallback {
    private FindOrUpdatePwdFragment host;

    SendCodeCallback(FindOrUpdatePwdFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public void onError(int code, String message, Object handle, Throwable ex) {
        host.codeSent = false;
        // Cancel countdown:
        host.handler.removeMessages(1);
        if (host.getCodeButton != null) {
            host.getCodeButton.setEnabled(true);
            host.getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
        // -402 and 500 map to fixed messages; any other code shows the server message, or fixed
        // text when that is empty.
        switch (code) {
            case -402:
                host.showShortToast(R.string.wa_sdk_network_error);
                break;
            case 500:
                host.showShortToast(R.string.wa_sdk_server_error);
                break;
            default:
                host.showShortToast(StringUtil.isEmpty(message) ? "未知错误" : message);
                break;
        }
    }

    @Override
    public void onSuccess(int code, String message, Object handle) {
        host.showShortToast(R.string.wa_sdk_send_validate_code_success);
        host.codeEdit.setFocusable(true);
        host.codeEdit.requestFocus();
        // With codeSent true, the IME next action on the mobile field no longer requests another
        // code.
        host.codeSent = true;
    }

    @Override
    public void onCancel() {
        host.codeSent = false;
        // Cancel countdown:
        host.handler.removeMessages(1);
        if (host.getCodeButton != null) {
            host.getCodeButton.setEnabled(true);
            host.getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }
}
