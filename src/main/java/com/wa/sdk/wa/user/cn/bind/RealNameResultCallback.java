package com.wa.sdk.wa.user.cn.bind;

import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.account.AccountLoginLauncher;
import com.wa.sdk.wa.user.cn.account.RealNameLauncher;

/**
 * Maps the real-name activity's result to a code for the launcher: RESULT_CANCELED gives -100,
 * RESULT_OK gives 200 with the certification info, and any other result gives 400.
 */
final class RealNameResultCallback implements WACallbackManagerImpl.Callback {
    private AccountCenterFragment fragment;

    RealNameResultCallback(AccountCenterFragment accountCenterFragment) {
        this.fragment = accountCenterFragment;
    }

    @Override
    public final boolean onActivityResult(int i, Intent intent) {
        WAResult wAResult = new WAResult();
        switch (i) {
            case 0:
                wAResult.setCode(-100);
                AccountLoginLauncher.getInstance().notifyRealNameAuthChanged(wAResult);
                break;
            case -1:
                // The buttons are refreshed before the info is built so the button reflects the
                // new status.
                this.fragment.refreshButtons();
                new RealNameLauncher();
                wAResult.setData(RealNameLauncher.buildCertificationInfo(this.fragment.getActivity()));
                wAResult.setCode(200);
                AccountLoginLauncher.getInstance().notifyRealNameAuthChanged(wAResult);
                break;
            default:
                this.fragment.showShortToast(R.string.wa_sdk_real_name_auth_error);
                wAResult.setCode(400);
                wAResult.setMessage(this.fragment.getString(R.string.wa_sdk_real_name_auth_error));
                AccountLoginLauncher.getInstance().notifyRealNameAuthChanged(wAResult);
                break;
        }
        // Returns false on every path.
        return false;
    }
}
