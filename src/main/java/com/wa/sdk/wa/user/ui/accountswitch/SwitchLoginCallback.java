/*
 * Ends an account switch started by AccountSwitchFragment. Every outcome closes the loading
 * dialog. A success hands the login result back through the activity, and an error shows a short
 * toast.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;

final class SwitchLoginCallback implements WACallback {
    private AccountSwitchFragment fragment;

    SwitchLoginCallback(AccountSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int code, String message, Object extra) {
        WALoginResult result = (WALoginResult) extra;
        fragment.dismissLoadingDialog();
        Bundle data = new Bundle();
        // Stored under wa_sdk_extra_data so the activity's caller can read the WALoginResult from
        // the result intent's extras.
        data.putParcelable("wa_sdk_extra_data", result);
        fragment.exitWithResult(2, data);
    }

    @Override
    public final void onCancel() {
        fragment.dismissLoadingDialog();
    }

    @Override
    public final void onError(int code, String message, Object extra, Throwable throwable) {
        fragment.dismissLoadingDialog();
        fragment.showShortToast(R.string.wa_sdk_switch_account_login_error);
    }
}
