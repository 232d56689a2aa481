/*
 * Finishes the login started by AccountLoginFragment's submit, and every outcome first dismisses
 * the loading dialog that submit showed. On success it parses the result data into a
 * WALoginResult, saves the phone as the last user name and returns RESULT_OK with the login data
 * in the extras. It then opens RealNameAuthFragment or exits, using the same real-name rule as
 * after binding. Cancel sets RESULT_CANCELED and keeps the screen; errors map to toasts.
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
import com.wa.sdk.wa.WAConstants;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.CnUserApi;

final class PhoneLoginCallback implements WACallback {
    
    private AccountLoginFragment owner;
    /**
     * The trimmed name captured at submit time; this value is saved, not whatever the field holds
     * when the response arrives.
     */
    private String phone;
    
    PhoneLoginCallback(AccountLoginFragment owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }
    
    @Override
    public void onSuccess(int code, String resultMsg, Object obj) {
        WAResult openResult = (WAResult) obj;
        // Dismissing first means the dialog also closes on the early failure returns below.
        owner.dismissLoadingDialog();
        if (null == openResult) {
            LogUtil.e(WAConstants.TAG, "CNAccountLoginFragment--Login failed: " + resultMsg);
            owner.showShortToast(R.string.wa_sdk_login_faild);
            return;
        }
        // The result data is cast to String before parsing, and a null parse result is treated as
        // a failed login.
        WALoginResult loginResult = CnUserApi.getInstance().parseLoginResult("WINGA", (String) openResult.getData());
        if (null == loginResult) {
            LogUtil.e(WAConstants.TAG, "CNAccountLoginFragment--Login failed: " + resultMsg);
            owner.showShortToast(R.string.wa_sdk_login_faild);
            return;
        }
        // 保存登录信息到本地
        CnUserApi.getInstance().getLoginSession().saveWAUserName(phone);

        Intent intent = new Intent();
        // The real-name keys are put into this bundle after putExtras has taken its contents. They
        // therefore reach RealNameAuthFragment but are not in the result intent.
        Bundle bundle = owner.getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putParcelable("extra_login_result_data", loginResult);
        intent.putExtras(bundle);
        owner.applyResult(Activity.RESULT_OK, intent);

        // 查询实名认证类型
        int loginRnaType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        // 判断是否开启实名认证
        if (loginResult.getUserRealNameStatus() == 1
            && loginRnaType != 0) {
            // 开启实名认证
            bundle.putInt("extra_real_name_type_2", loginRnaType);
            bundle.putInt("extra_real_name_type_1", 1);
            owner.addFragment(RealNameAuthFragment.newInstance(bundle));
        } else {
            owner.exitActivity();
        }
    }

    @Override
    public void onCancel() {
        owner.dismissLoadingDialog();
        // Only the result code changes; the login screen stays open.
        owner.applyResultCode(Activity.RESULT_CANCELED);
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object obj, Throwable tr) {
        owner.dismissLoadingDialog();
        LogUtil.e(WAConstants.TAG, "CNAccountLoginFragment--Login failed: " + resultMsg);
        switch (resultCode) {
            case -402:
                owner.showShortToast(R.string.wa_sdk_network_error);
                break;
            // 4068 and 4069 show the server message as a long toast, 4057 and 4058 as a short one,
            // and 4036 shows the fixed user name or password text.
            case 4068:
            case 4069:
                owner.showLongToast(resultMsg);
                break;
            case 4057:
            case 4058:
                owner.showShortToast(resultMsg);
                break;
            case 4036:
                owner.showShortToast(R.string.wa_sdk_login_username_password_error);
                break;
            default:
                owner.showShortToast(R.string.wa_sdk_login_faild);
                break;
        }
    }
}
