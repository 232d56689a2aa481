/*
 * Handles the reply to a password update sent from SetPasswordFragment. On success the response
 * data is parsed into a login result, which is stored in the fragment's arguments and set as the
 * OK result. It then opens the real-name screen or exits. Errors 4072 and 4073 end the activity
 * with that code as the result; other errors only show a toast, so the user can retry.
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

final class SetPasswordCallback implements WACallback{

    private SetPasswordFragment fragment ;

    SetPasswordCallback(SetPasswordFragment f){
        this.fragment = f ;
    }

    @Override
    public void onSuccess(int code,String message,Object result){
        // A null response is treated as a failure: it is logged with the message and shown as the
        // update-failed toast.
        WAResult response = (WAResult)result;
        fragment.dismissLoadingDialog() ;

        if(response == null){
            LogUtil.e(SdkConstants.TAG,"CNSetPwdFragment--Update password: "+message) ;
            fragment.showShortToast(R.string.wa_sdk_update_password_faild);
            return ;
        }

        // The response data is cast to String and parsed as a WINGA login. A null parse result
        // takes the same failure path as a null response.
        WALoginResult loginResult = CnUserApi.getInstance().parseLoginResult("WINGA",(String)response.getData()) ;

        if(loginResult == null){
            LogUtil.e(SdkConstants.TAG, "CNSetPwdFragment--Update password failed: "+message) ;
            fragment.showShortToast(R.string.wa_sdk_update_password_faild);
            return ;
        }
        Intent intent = new Intent() ;
        Bundle bundle = fragment.getArguments() ;
        if (bundle == null){
            bundle = new Bundle();
        }

        bundle.putParcelable("extra_login_result_data",loginResult);
        intent.putExtras(bundle) ;
        fragment.setResult(Activity.RESULT_OK, intent) ;

        //Change password success!
        int rnaState = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        // Same rule as the login callbacks: real-name status 1 with a non-zero loginRna opens
        // RealNameAuthFragment, with loginRna under type_2 and 1 under type_1. Any other pair
        // exits.
        if(loginResult.getUserRealNameStatus() == 1 && rnaState != 0){
            bundle.putInt("extra_real_name_type_2", rnaState);
            bundle.putInt("extra_real_name_type_1", 1);
            fragment.addFragment(RealNameAuthFragment.newInstance(bundle));
        }else{
            fragment.exitActivity();
        }
    }

    @Override
    public void onCancel(){
        fragment.dismissLoadingDialog() ;
    }

    @Override
    public void onError(int code, String message, Object result, Throwable exception) {
        fragment.dismissLoadingDialog();

        switch (code) {
            case -402:
                fragment.showShortToast(R.string.wa_sdk_network_error);
                break;
            // For these two codes the server message is shown, and the error code itself becomes
            // the activity result before the activity exits.
            case 4072:
            case 4073:
                fragment.showShortToast(message);
                fragment.setResultCode(code);
                fragment.exitActivity();
                break;
            // A 500 code shows the server-error string instead of the generic update-failed text.
            case 500:
                fragment.showShortToast(R.string.wa_sdk_server_error);
                break;
            default:{
                fragment.showShortToast(R.string.wa_sdk_update_password_faild);
            }
        }
    }
}
