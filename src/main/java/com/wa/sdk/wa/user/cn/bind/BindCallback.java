/*
 * Handles the result of CnUserApi.bindMobile started from BindMobileFragment. On success it
 * returns RESULT_OK with the fragment's arguments. It then opens RealNameAuthFragment when the
 * login data has real-name status 1 and the online client parameter's login RNA type is nonzero,
 * and otherwise exits the activity. Cancel does nothing, and errors map to toasts.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;

final class BindCallback implements WACallback {
    
    private BindMobileFragment owner;
    /**
     * This is the fragment's argument bundle captured at confirm time; the real-name keys are
     * written into it before it goes to RealNameAuthFragment.
     */
    private Bundle arguments;
    
    BindCallback(BindMobileFragment owner, Bundle arguments) {
        this.owner = owner;
        this.arguments = arguments;
    }
    
    @Override
    public void onSuccess(int code, String resultMsg, Object obj) {
        WAResult openResult = (WAResult) obj;
        // A null result object is treated as a failed bind even though onSuccess was called, and
        // no result is set.
        if (null == openResult) {
            owner.showShortToast(R.string.wa_sdk_bind_faild);
            return;
        }
        // 设置返回结果
        Intent intent = new Intent();
        intent.putExtras(owner.getArguments());
        owner.applyResult(Activity.RESULT_OK, intent);
        // 判断实名认证状态
        WALoginResult loginResult = arguments.getParcelable("extra_login_result_data");
        if (null == loginResult) {
            loginResult = new WALoginSession(owner.getActivity()).getLoginData();
        }
        if (null == loginResult) {
            // Replaces the RESULT_OK code set just above with 1 when no login data can be found
            // anywhere, then exits.
            owner.applyResultCode(1);
            owner.exitActivity();
            return;
        }
        // 查询实名认证类型
        int loginRnaType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        // 判断是否开启实名认证
        if (loginResult.getUserRealNameStatus() == 1
            && loginRnaType != 0) {
            // 开启实名认证
            arguments.putInt("extra_real_name_type_2", loginRnaType);
            arguments.putInt("extra_real_name_type_1", 1);
            owner.addFragment(RealNameAuthFragment.newInstance(arguments));
        } else {
            owner.exitActivity();
        }
    }
    
    @Override
    public void onCancel() {
        // do nothing
    }
    
    @Override
    public void onError(int resultCode, String resultMsg, Object obj, Throwable t) {
        switch (resultCode) {
            case -402:
                // 连接错误
                owner.showShortToast(R.string.wa_sdk_network_error);
                break;
            case 500:
                // error server，显示错误信息
                owner.showShortToast(R.string.wa_sdk_server_error);
                break;
            // Code 4033 shows the server's message text as it is; any code not listed falls back
            // to the generic bind failure text.
            case 4033:
                owner.showShortToast(resultMsg);
                break;
            default:
                owner.showShortToast(R.string.wa_sdk_bind_faild);
                break;
        }
    }
}
