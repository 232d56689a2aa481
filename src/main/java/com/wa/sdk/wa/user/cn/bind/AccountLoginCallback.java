/*
 * Completes a username and password login for the account-change screen. On success the raw
 * response string is parsed into a login result; if that fails, a failure toast shows and the
 * screen stays open with no result set. Otherwise the username is saved to the login session and
 * the result is written into the fragment's arguments and returned as RESULT_OK. The real-name
 * rule then chooses between opening RealNameAuthFragment and exiting. Cancel exits with
 * RESULT_CANCELED, and errors pick a toast by code.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.CnUserApi;

final class AccountLoginCallback implements WACallback {
    private AccountChangeFragment fragment;
    private String username;

    AccountLoginCallback(AccountChangeFragment ccf, String name) {
        this.fragment = ccf;
        this.username = name;
    }

    @Override
    public final void onSuccess(int code, String msg, Object waData) {
        WAResult result = (WAResult) waData;

        fragment.dismissLoadingDialog();

        // The response data is cast to a String and parsed as a login result for the "WINGA"
        // platform; a null return is treated as a failed login.
        WALoginResult loginResult = CnUserApi.getInstance().parseLoginResult("WINGA", (String) result.getData());
        if (null == loginResult) {
            LogUtil.e(SdkConstants.TAG, "CNAccountLoginFragment--Login failed: "
                    + msg);
            fragment.showShortToast(R.string.wa_sdk_login_faild);
            return;
        }

        CnUserApi.getInstance().getLoginSession()
                .saveWAUserName(username);

        // The fragment's own arguments bundle is reused when present, so the login result also
        // reaches RealNameAuthFragment, which receives the same bundle.
        Bundle bundle = fragment.getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putParcelable("extra_login_result_data", loginResult);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        fragment.setResult(Activity.RESULT_OK, intent);

        final int REALNAME_MODE = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        // This uses the same real-name rule as AccountChangeQqLoginCallback: status 1 and a
        // nonzero mode open RealNameAuthFragment, else exit.
        if(loginResult.getUserRealNameStatus() == 1 && REALNAME_MODE != 0){
            bundle.putInt("extra_real_name_type_2", REALNAME_MODE);
            bundle.putInt("extra_real_name_type_1", 1);
            fragment.addFragment(RealNameAuthFragment.newInstance(bundle));
        }else {
            fragment.exitActivity();
        }
    }

    @Override
    public final void onCancel() {
        fragment.dismissLoadingDialog();
        fragment.showShortToast(R.string.wa_sdk_login_cancel);
        // Unlike the QQ login callback, cancelling here ends the whole activity rather than
        // returning to the screen.
        fragment.setResultCode(Activity.RESULT_CANCELED);
        fragment.exitActivity();
    }

    @Override
    public final void onError(int code, String msg, Object waData, Throwable e) {
        fragment.dismissLoadingDialog();
        LogUtil.e(SdkConstants.TAG, "CNAccountLoginFragment--Login failed: " + msg);
        switch (code) {
        case -402: // network
            fragment.showShortToast(R.string.wa_sdk_network_error);
            break;
        case 4036: // 用户名或者密码错误
            fragment.showShortToast(R.string.wa_sdk_login_username_password_error);
            break;
        case 4057:
        case 4058:
            fragment.showShortToast(msg);
            break;
        case 4068:
        case 4069:
            fragment.showLongToast(msg);
            break;
        default:
            fragment.showShortToast(R.string.wa_sdk_login_faild);
            break;
        }
    }

}
