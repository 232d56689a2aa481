/*
 * Handles the result of the real-name dialog activity that AccountCenterFragment starts. Each
 * result code is turned into a WAResult and sent to AccountLoginLauncher: a cancel gives -100, OK
 * gives 200 with certification data, and anything else gives 400 with an error message.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.account.AccountLoginLauncher;
import com.wa.sdk.wa.user.cn.account.RealNameLauncher;

final class RealNameResultCallback implements WACallbackManagerImpl.Callback {
    private AccountCenterFragment fragment;

    RealNameResultCallback(AccountCenterFragment accountCenterFragment) {
        this.fragment = accountCenterFragment;
    }

    @Override
    public final boolean onActivityResult(int resultCode, Intent data) {
        WAResult result = new WAResult();
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                result.setCode(-100);
                AccountLoginLauncher.getInstance().notifyRealNameAuthChanged(result);
                break;
            case Activity.RESULT_OK:
                // Re-reads the session's real-name status so the button can switch to its finished
                // text and become disabled.
                this.fragment.refreshButtons();
                new RealNameLauncher();
                // The certification info is built from the current activity and attached as the
                // result data.
                result.setData(RealNameLauncher.buildCertificationInfo(this.fragment.getActivity()));
                result.setCode(200);
                AccountLoginLauncher.getInstance().notifyRealNameAuthChanged(result);
                break;
            // Any result code other than cancel or OK, including custom codes, is reported as an
            // error with code 400 and a toast.
            default:
                this.fragment.showShortToast(R.string.wa_sdk_real_name_auth_error);
                result.setCode(400);
                result.setMessage(this.fragment.getString(R.string.wa_sdk_real_name_auth_error));
                AccountLoginLauncher.getInstance().notifyRealNameAuthChanged(result);
                break;
        }
        return false;
    }
}
