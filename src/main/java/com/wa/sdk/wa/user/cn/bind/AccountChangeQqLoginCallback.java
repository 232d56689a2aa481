/*
 * Handles the result of a QQ login started from the account-change screen, and closes the loading
 * dialog on every path. On success it stores the login result in the fragment's arguments and
 * returns it as RESULT_OK. It then opens the real-name form or closes the activity, depending on
 * the result's real-name status and the server's login real-name mode. Cancel only dismisses the
 * dialog, so the user stays on the screen, and errors pick a toast by code.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;

final class AccountChangeQqLoginCallback implements WACallback {
    private AccountChangeFragment fragment;

    AccountChangeQqLoginCallback(AccountChangeFragment ccf) {
        this.fragment = ccf;
    }

    @Override
    public final void onSuccess(int code, String msg, Object waData) {
        WALoginResult loginResult = (WALoginResult) waData;

        fragment.dismissLoadingDialog();
        // Clears the stored username in the login session, unlike the password login callback,
        // which saves one.
        new WALoginSession(fragment.getActivity()).resetWAUserName();

        Bundle bundle = fragment.getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putParcelable("extra_login_result_data",
                loginResult);

        Intent result = new Intent();
        result.putExtras(bundle);
        fragment.setResult(Activity.RESULT_OK, result);
        final int REALNAME_MODE = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        // Example: status 1 with mode 2 pushes the form with type_1 = 1 and type_2 = 2, while mode
        // 0 exits at once whatever the status.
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
    }

    @Override
    public final void onError(int code, String msg, Object waData, Throwable e) {
        fragment.dismissLoadingDialog();
        switch (code) {
            case -402:
                fragment.showShortToast(R.string.wa_sdk_network_error);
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
