/*
 * Handles the result of a WeChat login started from the account-change screen. On success it
 * stores the login result in the fragment's arguments, sets it as the OK result, and then either
 * opens the real-name screen or exits the activity. Errors dismiss the dialog and show a toast;
 * the screen stays open.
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

final class AccountChangeWechatLoginCallback implements WACallback {

    private AccountChangeFragment fragment ;

    AccountChangeWechatLoginCallback(AccountChangeFragment f) {
        this.fragment = f ;
    }

    @Override
    public void onSuccess(int code, String message, Object result) {
        WALoginResult loginResult = (WALoginResult) result;
        fragment.dismissLoadingDialog() ;

        WALoginSession loginSession = new WALoginSession(fragment.getActivity()) ;
        loginSession.resetWAUserName();
        Bundle bundle = fragment.getArguments() ;
        if(bundle == null) {
            bundle = new Bundle() ;
        }

        bundle.putParcelable("extra_login_result_data", loginResult);
        Intent intent = new Intent() ;
        intent.putExtras(bundle) ;
        fragment.setResult(Activity.RESULT_OK, intent) ;

        // Example: real-name status 1 and loginRna 3 put type_2 = 3 and type_1 = 1 and open
        // RealNameAuthFragment. Status 1 with loginRna 0, or any other status, exits the activity.
        int pushType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        //login-success！
        if(loginResult.getUserRealNameStatus() == 1 && pushType != 0){
            bundle.putInt("extra_real_name_type_2", pushType);
            bundle.putInt("extra_real_name_type_1", 1);
            fragment.addFragment(RealNameAuthFragment.newInstance(bundle));
        }else{
            fragment.exitActivity();
        }
    }

    @Override
    public void onError(int code, String msg, Object result, Throwable exception) {
        fragment.dismissLoadingDialog() ;
        // Only -402 and 4068/4069 have their own messages; the server text for 4068/4069 is shown
        // as a long toast.
        switch(code){
            case -402:
                fragment.showShortToast(R.string.wa_sdk_network_error);
                break ;
            case 4068:
            case 4069:
                fragment.showLongToast(msg);
                break ;
            default:{
                fragment.showShortToast(R.string.wa_sdk_login_faild);
            }
        }
    }

    @Override
    public void onCancel() {
        fragment.dismissLoadingDialog() ;
    }
}
