/*
 * Handles the result of the send-code request from BindMobileFragment. Success only toasts,
 * focuses the code field and sets counting, leaving the already-started countdown running. Cancel
 * and error remove pending countdown messages and restore the code button; error also picks a
 * toast by result code.
 */
package com.wa.sdk.wa.user.cn.bind;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;

final class BindMobileSendCodeCallback implements WACallback {
    
    private BindMobileFragment owner;
    
    BindMobileSendCodeCallback(BindMobileFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess(int code, String resultMsg, Object obj) {
        owner.showShortToast(R.string.wa_sdk_send_validate_code_success);
        owner.codeEdit.setFocusable(true);
        owner.codeEdit.requestFocus();
        // Blocks BindMobileEditorListener from requesting again until the countdown's last tick
        // clears the flag.
        owner.counting = true;
    }

    @Override
    public void onCancel() {
        // Removing the pending message ends the countdown, because only handleMessage posts the
        // next tick.
        owner.handler.removeMessages(BindMobileFragment.MSG_COUNT_DOWN);
        if (null != owner.getCodeButton) {
            owner.getCodeButton.setEnabled(true);
            owner.getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object obj, Throwable throwable) {
        owner.handler.removeMessages(BindMobileFragment.MSG_COUNT_DOWN);
        if (null != owner.getCodeButton) {
            owner.getCodeButton.setEnabled(true);
            owner.getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
        switch (resultCode) {
            case -402:
                // 连接错误
                owner.showShortToast(R.string.wa_sdk_network_error);
                break;
            case 500:
                // error server，显示错误信息
                owner.showShortToast(R.string.wa_sdk_server_error);
                break;
            default:
                // Any other code shows the server's message, or a fixed fallback text when that
                // message is empty.
                owner.showShortToast(StringUtil.isEmpty(resultMsg) ? "未知错误" : resultMsg);
                break;
        }
    }
}
