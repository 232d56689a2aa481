/*
 * Retries account creation after a failure, or gives up with a toast.
 */
package com.wa.sdk.wa.pay.paymentcenter;

import com.wa.sdk.common.utils.ToastUtils;

final class RetryAccountTask implements Runnable {
    private CreateAccountTask mTask;

    RetryAccountTask(CreateAccountTask task) {
        this.mTask = task;
    }

    @Override
    public final void run() {
        // The count starts at 0 and is checked before it is incremented, so values 0 to 3 allow
        // four retries and the fifth failure shows the toast.
        if (mTask.mManager.accountRetryCount > 3) {
            ToastUtils.showShortToast(mTask.activity, "create account error");
        } else {
            mTask.mManager.accountRetryCount = mTask.mManager.accountRetryCount + 1;
            mTask.mManager.createAccount(mTask.activity, mTask.payChannel, mTask.tvPaymentCenterUrl, mTask.btnCopy);
        }
    }
}
