/*
 * Singleton that validates phone input and starts the two network steps of mobile binding through
 * CnUserApi: requesting an SMS code, then binding the number with that code. sendValidateCode also
 * disables the request button and posts a delayed handler message carrying a count of 60;
 * SmsCodeCallback undoes this on failure. The codeSent flag is written only by SmsCodeCallback and
 * read by callers through isCodeSent. Both request methods return null when input is rejected, so
 * callers must handle a null task.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.cn.bind.ResultListener;

import java.util.Locale;

public class SmsCodeManager {

    private static volatile SmsCodeManager instance;
    /**
     * False until an SMS request succeeds, and reset to false on cancel or error.
     */
    private boolean codeSent = false;

    public static SmsCodeManager getInstance() {
        if (instance == null) {
            synchronized (SmsCodeManager.class) {
                if (instance == null) {
                    instance = new SmsCodeManager();
                }
            }
        }
        return instance;
    }

    public final AsyncTask sendValidateCode(Activity activity, Handler handler, Button getSMSBtn, int sendType,
                                            String mobile, int flag, int ticket) {
        String mobileText = mobile;

        // The empty check comes before the format check, so an empty number shows the empty-mobile
        // toast rather than the wrong-phone one.
        if (StringUtil.isEmpty(mobileText)) {
            ToastUtils.showShortToast(activity, R.string.wa_sdk_mobile_is_empty);
            return null;
        }
        if (!WAUtil.verifyMobile(mobileText)) {
            Toast.makeText(activity, R.string.wa_sdk_please_enter_right_phone, Toast.LENGTH_SHORT).show();
            return null;
        }
        String timeNeedStr = activity.getString(R.string.wa_sdk_request_validate_code_need_time);
        // The button is disabled before the request is sent, so it cannot be tapped again while
        // this request is pending.
        getSMSBtn.setEnabled(false);
        // The need-time string is filled with "60", which matches the arg1 of the message posted
        // below.
        timeNeedStr = String.format(Locale.getDefault(), timeNeedStr, "60");
        getSMSBtn.setText(timeNeedStr);
        // A message with what 1, arg1 60 and the button as obj is posted one second later.
        // SmsCodeCallback is built with the same what value 1, so it can remove this message.
        Message msg = handler.obtainMessage(1, 60, 0);
        msg.obj = getSMSBtn;
        handler.sendMessageDelayed(msg, 1000);
        return CnUserApi.getInstance().sendValidateCode(mobileText, sendType, new SmsCodeCallback(this, activity, getSMSBtn, handler, 1));
    }

    public final boolean isCodeSent() {
        return this.codeSent;
    }

    public final void setCodeSent(boolean codeSent) {
        this.codeSent = codeSent;
    }

    public final AsyncTask bindMobileAccount(Activity activity, String mobile, String validateCode,
                                             int sendType, ResultListener bindCallback) {

        String mobileText = mobile;
        if (StringUtil.isEmpty(mobileText)) {
            ToastUtils.showShortToast(activity, R.string.wa_sdk_mobile_is_empty);
            return null;
        }
        if (!WAUtil.verifyMobile(mobileText)) {
            Toast.makeText(activity, R.string.wa_sdk_please_enter_right_phone, Toast.LENGTH_SHORT).show();
            return null;
        } else {
            String validateCodeText = validateCode;
            // The validation code is only checked for emptiness, and only after the mobile number
            // passes both of its checks.
            if (StringUtil.isEmpty(validateCodeText)) {
                ToastUtils.showShortToast(activity, R.string.wa_sdk_validate_code_is_empty);
                return null;
            }
            // The bind reply is handled by BindAccountCallback, which reports to bindCallback and
            // notifies one of the account managers.
            return CnUserApi.getInstance().bindMobile(mobileText, mobileText, "", validateCodeText,
                    sendType, true, new BindAccountCallback(this, activity, bindCallback));
        }
    }
}
