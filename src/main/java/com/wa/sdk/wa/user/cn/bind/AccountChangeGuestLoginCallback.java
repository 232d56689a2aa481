/*
 * Handles the result of a guest login started from the account-change screen. On success it puts
 * the login result into the fragment's arguments, sets it as the OK result, and asks a new
 * AccountBindCache to query bound accounts. It then opens a real-name screen, opens a bind-mobile
 * tip screen or exits, depending on the client's online parameters and the login result. Errors
 * are mapped by code to toast messages, and the screen stays open.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.accountbind.AccountBindCache;

final class AccountChangeGuestLoginCallback implements WACallback {

    private AccountChangeFragment fragment ;

    AccountChangeGuestLoginCallback(AccountChangeFragment f){
        this.fragment = f ;
    }

    @Override
    public void onSuccess(int code,String message,Object result){
        // The result is assumed to be a WALoginResult; any other type would fail the cast.
        WALoginResult loginResult = (WALoginResult)result;
        fragment.dismissLoadingDialog() ;

        WALoginSession loginSession = new WALoginSession(fragment.getActivity()) ;
        loginSession.resetWAUserName();
        Intent intent = new Intent() ;
        // The fragment's own arguments are extended in place, so the keys added below also go to
        // whichever fragment is opened next.
        Bundle bundle = fragment.getArguments() ;
        if (bundle == null){
            bundle = new Bundle();
        }
        bundle.putParcelable("extra_login_result_data",loginResult);
        intent.putExtras(bundle) ;
        fragment.setResult(Activity.RESULT_OK, intent) ;
        AccountBindCache loginCache = new AccountBindCache();
        loginCache.queryBoundAccounts();

        //login-success
        WAParameterResult parameter = WASdkOnlineParameter.getInstance().getClientParameter();
        // With guestLoginBindAlert 0, the mobile-binding check is skipped. For example, with the
        // alert set to 1, a result without a bound mobile goes to BindMobileTipsFragment whatever
        // its real-name status. A bound or unchecked result with real-name status 1 and loginRna 2
        // gets type_2 = 2 and type_1 = 1 and opens RealNameAuthFragment. Any other combination
        // exits.
        if(parameter.getGuestLoginBindAlert() == 0) {
            int pushType = parameter.getLoginRna();
            if(loginResult.getUserRealNameStatus() == 1 && pushType != 0) {
                bundle.putInt("extra_real_name_type_2", pushType);
                bundle.putInt("extra_real_name_type_1", 1);
                fragment.addFragment(RealNameAuthFragment.newInstance(bundle));
            } else {
                fragment.exitActivity();
            }
        } else {
            if(loginResult.isBindMobile()) {
                int pushType = parameter.getLoginRna();
                if(loginResult.getUserRealNameStatus() == 1 && pushType != 0) {
                    bundle.putInt("extra_real_name_type_2", pushType);
                    bundle.putInt("extra_real_name_type_1", 1);
                    fragment.addFragment(RealNameAuthFragment.newInstance(bundle));
                } else {
                    fragment.exitActivity();
                }
            } else {
                fragment.addFragment(BindMobileTipsFragment.newInstance(bundle));
            }
        }
    }

    @Override
    public void onError(int code, String msg, Object result, Throwable exception) {
        fragment.dismissLoadingDialog() ;

        // -402 and 4036 show fixed strings; 4057/4058 show the server's message briefly and
        // 4068/4069 show it as a long toast. Every other code shows the generic login-failed text.
        switch(code){
            case -402:
                fragment.showShortToast(R.string.wa_sdk_network_error);
                break ;
            case 4036:
                fragment.showShortToast(R.string.wa_sdk_login_username_password_error);
                break ;
            case 4057:
            case 4058:
                fragment.showShortToast(msg);
                break;
            case 4068:
            case 4069:
                fragment.showLongToast(msg);
                break ;
            default: {
                fragment.showShortToast(R.string.wa_sdk_login_faild);
            }
        }
    }

    @Override
    public void onCancel() {
        fragment.dismissLoadingDialog() ;
    }
}
