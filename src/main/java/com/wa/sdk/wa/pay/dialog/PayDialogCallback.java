/*
 * Forwards each payment outcome from a pay component to the caller's callback, casting data to
 * WAPurchaseResult, then calls finishPay so the tap lock and loading dialog are released whatever
 * the outcome.
 */
package com.wa.sdk.wa.pay.dialog;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPurchaseResult;

final class PayDialogCallback implements WACallback {

    private PayDialog dialog;

    PayDialogCallback(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(int errorCode, String message, Object data, Throwable throwable) {
        // A data object of another type throws ClassCastException before the caller is notified.
        WAPurchaseResult result = (WAPurchaseResult) data;
        if (dialog.callback != null) {
            dialog.callback.onError(errorCode, message, result, throwable);
        }
        dialog.finishPay();
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WAPurchaseResult result = (WAPurchaseResult) data;
        if (dialog.callback != null) {
            dialog.callback.onSuccess(code, message, result);
        }
        dialog.finishPay();
    }

    @Override
    public final void onCancel() {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
        dialog.finishPay();
    }
}
