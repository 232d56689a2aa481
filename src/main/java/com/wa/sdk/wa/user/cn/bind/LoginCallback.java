/*
 * Handles the login result for LoginWayFragment. Success puts the login result into the arguments,
 * sets it as the OK result and either opens the real-name screen or exits. Unlike the
 * account-change callbacks, an error also sets a result carrying the code and message, shows a
 * toast and exits the activity. Cancel only dismisses the dialog and marks the result as
 * cancelled.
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

final class LoginCallback implements WACallback {

    private LoginWayFragment fragment ;

    LoginCallback(LoginWayFragment f){
        this.fragment = f ;
    }

    @Override
    public void onSuccess(int code, String message, Object result) {
        WALoginResult loginResult = (WALoginResult) result;
        fragment.dismissLoadingDialog() ;
        Bundle bundle = fragment.getArguments() ;
        if(bundle == null) {
            bundle = new Bundle() ;
        }
        WALoginSession loginSession = new WALoginSession(fragment.getActivity()) ;
        loginSession.resetWAUserName();

        bundle.putParcelable("extra_login_result_data", loginResult);
        Intent intent = new Intent() ;
        intent.putExtras(bundle) ;
        fragment.setResult(Activity.RESULT_OK, intent) ;

        int rnaState = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        //login-success
        if(loginResult.getUserRealNameStatus() == 1 && rnaState != 0){
            bundle.putInt("extra_real_name_type_2", rnaState);
            bundle.putInt("extra_real_name_type_1", 1);
            fragment.addFragment(RealNameAuthFragment.newInstance(bundle));
        }else{
            fragment.exitActivity();
        }
    }

    @Override
    public void onError(int code, String msg, Object result, Throwable exception) {
        WALoginResult loginResult = (WALoginResult)result;
        fragment.dismissLoadingDialog() ;

        // When no result object came back, an empty one is created, so the caller always receives
        // the error code and message.
        if(loginResult == null){
            loginResult = new WALoginResult() ;
        }

        loginResult.setCode(code) ;
        loginResult.setMessage(msg) ;
        Bundle bundle = fragment.getArguments() ;
        if(bundle == null) {
            bundle = new Bundle();
        }

        bundle.putParcelable("extra_login_result_data", loginResult);
        Intent intent = new Intent() ;
        intent.putExtras(bundle) ;
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell
        // a failed login from a cancelled one.
        fragment.setResult(1, intent) ;

        switch (code){
            case -402:
                fragment.showShortToast(R.string.wa_sdk_network_error);
                break ;
            case 4068:
            case 4069:
                fragment.showLongToast(msg);
                break ;
            default: {
                fragment.showShortToast(R.string.wa_sdk_login_faild);
            }
        }
        // The activity exits after every error, once the toast has been shown.
        fragment.exitActivity() ;
    }

    @Override
    public void onCancel() {
        fragment.dismissLoadingDialog() ;
        // Only the result code is set here; the activity is not closed.
        fragment.setResultCode(Activity.RESULT_CANCELED);
    }
}
