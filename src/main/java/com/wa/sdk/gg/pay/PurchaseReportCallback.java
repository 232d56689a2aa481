/*
 * Turns the server's answer to a purchase report into the final callback for the caller, rewriting
 * the code on the WAPurchaseResult built earlier. A reply is judged by its order status: 1 is
 * passed on as success with 200, 4 as error -508, and any other value as error 400. If the report
 * request itself fails, a result already coded 200 still goes through onSuccess with -507;
 * otherwise onError fires with 400. Each message is a fixed prefix followed by the report's own
 * message.
 */
package com.wa.sdk.gg.pay;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;

class PurchaseReportCallback implements WACallback {
    final WACallback callback;
    final GoogleIab helper;
    final WAPurchaseResult result;

    PurchaseReportCallback(GoogleIab googleIab, WACallback waCallback, WAPurchaseResult waPurchaseResult) {
        this.helper = googleIab;
        this.callback = waCallback;
        this.result = waPurchaseResult;
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        handleReportResult(code, message, (WAPayReportResult) data);
    }

    public void handleReportResult(int code, String message, WAPayReportResult payReportResult) {
        // Status checks run in the order 1, 4, then everything else. For example, status 2 falls
        // through to the last branch, and the result's code is rewritten to 400 before the
        // callback sees it.
        if (1 == payReportResult.getOrderStatus()) {
            if (this.callback != null) {
                StringBuilder append = new StringBuilder().append("Purchase success: ");
                if (payReportResult != null) {
                    message = payReportResult.getMessage();
                }
                this.callback.onSuccess(200, append.append(message).toString(), this.result);
            }
        } else if (4 == payReportResult.getOrderStatus()) {
            if (this.callback != null) {
                this.result.setCode(-508);
                WACallback waCallback = this.callback;
                StringBuilder append2 = new StringBuilder().append("Report order error: ");
                if (payReportResult != null) {
                    message = payReportResult.getMessage();
                }
                waCallback.onError(-508, append2.append(message).toString(), this.result, null);
            }
        } else if (this.callback != null) {
            this.result.setCode(400);
            WACallback waCallback2 = this.callback;
            StringBuilder append3 = new StringBuilder().append("Purchase failed: ");
            if (payReportResult != null) {
                message = payReportResult.getMessage();
            }
            waCallback2.onError(400, append3.append(message).toString(), this.result, null);
        }
    }

    @Override
    public void onError(int code, String message, Object data, Throwable throwable) {
        handleReportError(code, message, (WAPayReportResult) data, throwable);
    }

    public void handleReportError(int code, String message, WAPayReportResult payReportResult, Throwable throwable) {
        // A 200 code here means the purchase already succeeded before reporting failed. The caller
        // therefore still gets onSuccess, marked with -507 to show the report did not go through.
        if (200 == this.result.getCode()) {
            if (this.callback != null) {
                this.result.setCode(-507);
                WACallback waCallback = this.callback;
                StringBuilder append = new StringBuilder().append("Purchase success: ");
                if (payReportResult != null) {
                    message = payReportResult.getMessage();
                }
                waCallback.onSuccess(-507, append.append(message).toString(), this.result);
            }
        } else if (this.callback != null) {
            // The callback receives 400, but the result object keeps the report error's own code,
            // so a caller reading the result sees a different number from the callback argument.
            this.result.setCode(code);
            WACallback waCallback2 = this.callback;
            StringBuilder append2 = new StringBuilder().append("Purchase failed: ");
            if (payReportResult != null) {
                message = payReportResult.getMessage();
            }
            waCallback2.onError(400, append2.append(message).toString(), this.result, null);
        }
    }

    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
