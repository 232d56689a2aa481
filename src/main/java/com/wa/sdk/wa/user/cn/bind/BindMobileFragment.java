/*
 * Shows the form that binds a phone number, with fields for the number, the SMS code and a new
 * password. The code button and BindMobileEditorListener both go through requestVerificationCode,
 * which checks the number, starts a 60-second countdown on handler and sends the request with
 * BindMobileSendCodeCallback. The fields, the handler and the counting flag are package-visible so
 * that callback and the listeners can use them. Confirm checks the number, the code and the
 * password strength, then calls CnUserApi.bindMobile with BindCallback, which sets the result and
 * decides whether real-name authentication follows. Back applies a similar real-name decision
 * using the login data in the arguments.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.CnUserApi;

import java.util.Locale;

public final class BindMobileFragment extends AccountFormFragment implements Handler.Callback {
    private EditText userNameEdit;
    EditText pwdEdit, codeEdit;
    Button getCodeButton;

    /**
     * Read once in onCreate, so each countdown tick can format the label without looking up the
     * string again.
     */
    private String countdownFormat;
    
    Handler handler = new Handler(this);
    
    /**
     * Both tasks are kept only so that onDestroyView can cancel them.
     */
    private AsyncTask sendCodeTask = null;
    private AsyncTask bindTask = null;
    
    /**
     * Package-visible. It is set true by BindMobileSendCodeCallback only after a code is sent, and
     * cleared when the countdown ends.
     */
    boolean counting = false;

    // 基类的结果设置方法为 protected，供同包回调调用
    void applyResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
    }

    void applyResultCode(int resultCode) {
        setResultCode(resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countdownFormat = getString(R.string.wa_sdk_request_validate_code_need_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wa_sdk_fragment_cn_bind_mobile,
            container, false);
        // 返回图标
        ImageButton backBtn = rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backBtn.setImageResource(R.drawable.wa_sdk_back);
        backBtn.setOnClickListener(this);
        // 标题
        TextView titleTxt = rootView.findViewById(R.id.tv_cn_user_titlebar_title);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(R.string.wa_sdk_mobile_bind);
        // logo
        rootView.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        userNameEdit = rootView.findViewById(R.id.et_bind_mobile_user_name);
        getCodeButton = rootView.findViewById(R.id.btn_bind_mobile_get_verification_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = rootView.findViewById(R.id.et_bind_mobile_verification_code);
        pwdEdit = rootView.findViewById(R.id.et_bind_mobile_pwd);
        setAsciiOnlyFilter(pwdEdit);
        rootView.findViewById(R.id.btn_bind_mobile_confirm).setOnClickListener(this);
        ToggleButton tbtnPwdVisibility = rootView.findViewById(R.id.tbtn_bind_mobile_pwd_visibility);
        tbtnPwdVisibility.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        userNameEdit.setOnEditorActionListener(new BindMobileEditorListener(this));
        return rootView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Bundle bundle = getArguments();
        // Four outcomes follow. With no login-data key, the result is cancelled and the activity
        // exits. A key holding null also cancels. Real-name status 1 with a nonzero RNA type opens
        // RealNameAuthFragment instead of exiting. Any other login data exits with the result code
        // left as it was.
        if (null != bundle && bundle.containsKey("extra_login_result_data")) {
            WALoginResult loginResult = bundle.getParcelable("extra_login_result_data");
            // 查询实名认证类型
            int loginRnaType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
            if (null == loginResult) {
                setResultCode(Activity.RESULT_CANCELED);
            } else if (loginResult.getUserRealNameStatus() == 1
                && loginRnaType != 0) {
                // 开启实名认证
                bundle.putInt("extra_real_name_type_2", loginRnaType);
                bundle.putInt("extra_real_name_type_1", 1);
                addFragment(RealNameAuthFragment.newInstance(bundle));
                // Returning here skips exitActivity, so the activity stays open for the
                // authentication fragment.
                return;
            }
        } else {
            setResultCode(Activity.RESULT_CANCELED);
        }
        exitActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending tick stops the countdown chain, since each tick is posted only by
        // handleMessage.
        handler.removeMessages(MSG_COUNT_DOWN);
        cancelTask(sendCodeTask);
        cancelTask(bindTask);
    }
    
    static final int MSG_COUNT_DOWN = 1;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_COUNT_DOWN) {
            popBackFragment();
            return false;
        }
        // Counts down the same way as the initial message set up in requestVerificationCode. The
        // message carrying 0 decrements to -1, which re-enables the button and clears counting;
        // that flag was set by a successful send.
        int second = msg.arg1;
        if (--second < 0) {
            if (null != getCodeButton) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                counting = false;
            }
        } else {
            if (null != getCodeButton) {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(second)));
            }
            // No button travels with the message; each tick reads the getCodeButton field.
            handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNT_DOWN, second, 0), 1000);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == viewId) {
            onBackPressed();
        } else if (R.id.btn_bind_mobile_get_verification_code == viewId) {
            requestVerificationCode();
        } else if (R.id.btn_bind_mobile_confirm == viewId) {
            String mobile = userNameEdit.getText().toString().trim();
            // validateMobile shows its own toast, so this branch only returns.
            if (!validateMobile(mobile)) {
                return;
            }
            final String code = codeEdit.getText().toString().trim();
            if (StringUtil.isEmpty(code)) {
                showShortToast(R.string.wa_sdk_validate_code_is_empty);
                return;
            }
            String userPwd = pwdEdit.getText().toString().trim();
            // Every non-OK status gets the same toast; the specific failure is not shown.
            int result = checkPasswordStrength(userPwd);
            if (result != VALIDATE_PSW_OK) {
                // 密码格式不正确
                showShortToast(R.string.wa_sdk_please_enter_right_psw);
                return;
            }
            final Bundle args = getArguments();
            // Defaults to verification type 3 and no cache when the keys are absent.
            int verifyType = args.getInt("extra_verification_type", 3);
            boolean isCache = args.getBoolean("extra_enable_cache", false);
            
            // bindTask is stored only so that onDestroyView can cancel it.
            bindTask = CnUserApi.getInstance().bindMobile(mobile, mobile, userPwd, code, verifyType, 
                    isCache, new BindCallback(this, args));
        }
    }
    
    final void requestVerificationCode() {
        final String phone = userNameEdit.getText().toString().trim();
        if (!validateMobile(phone)) {
            return;
        }
        // Uses the same default of 3 that confirm uses when the arguments lack the key.
        int style = 3;
        Bundle argsBundle = getArguments();
        if (null != argsBundle) {
            style = argsBundle.getInt("extra_verification_type", 3);
        }
        // The countdown starts before the send request. BindMobileSendCodeCallback stops it on cancel
        // or error.
        getCodeButton.setEnabled(false);
        // The label reads 60 at once. The first message arrives after one second and shows 59, the
        // message carrying 1 shows 0 at about 60 s, and the one carrying 0 re-enables the button
        // at about 61 s.
        getCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, "60"));
        final int count = 60;
        handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNT_DOWN, count, 0), 1000);
        sendCodeTask = CnUserApi.getInstance().sendValidateCode(phone, style, new BindMobileSendCodeCallback(this));
    }
}
