/*
 * Shows the mobile login screen, which switches between SMS code login (mode 1) and password login
 * (mode 2). Submit checks the field for the current mode and passes the name plus either the code
 * or the password to CnUserApi.signIn; PhoneLoginCallback finishes the flow. The code button and
 * PhoneLoginEditorActionListener both go through requestVerificationCode, which hands this
 * fragment's handler and code button to SmsCodeManager. handleMessage turns MSG_COUNT_DOWN
 * messages into a once-a-second countdown on that button. SmsCodeManager's code-sent flag is read
 * by the editor listener and cleared here when the countdown ends or the view is destroyed.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.cn.account.SmsCodeManager;

import java.util.Locale;

public final class AccountLoginFragment extends BaseFragment implements Handler.Callback {
    
    // 登录输入框
    private EditText userNameEdit, pwdEdit, codeEdit;
    // 切换模式按钮： 1. 验证码登录 2.密码登录
    private Button switchTypeButton;
    // 忘记密码
    private Button updateButton;
    // 获取验证码
    Button getCodeButton;
    private TableRow validateRow;
    private TableRow passwordRow;
    
    // 登录方式： 1. 验证码登录 2.密码登录
    int loginMode = 1;
    /**
     * Built with this fragment as its callback, so every message it delivers reaches handleMessage
     * on the looper of the thread that created the fragment.
     */
    private Handler handler = new Handler(this);
    
    /**
     * Both tasks are kept only so that onDestroyView can cancel them.
     */
    private AsyncTask loginTask, codeTask;


    /**
     * Arguments are set only when non-null, so getArguments() may later return null; the
     * forgot-password and submit branches of onClick both handle that case.
     */
    public static AccountLoginFragment newInstance(Bundle argsBundle) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        if (null != argsBundle) {
            fragment.setArguments(argsBundle);
        }
        return fragment;
    }
    
    private View rootView;
    /**
     * Once set, onCreateView returns the same rootView, so typed text, listeners and the state
     * that matches loginMode survive a return from another fragment.
     */
    private boolean inflated = false;

    // 基类的结果设置方法为 protected，供同包回调调用
    void applyResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
    }

    void applyResultCode(int resultCode) {
        setResultCode(resultCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflated) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_login, container, false);
        // 返回图标
        ImageButton backBtn = rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backBtn.setImageResource(R.drawable.wa_sdk_back);
        backBtn.setOnClickListener(this);
        // 标题
        TextView titleTxt = rootView.findViewById(R.id.tv_cn_user_titlebar_title);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(R.string.wa_sdk_mobile_login);
        // logo
        rootView.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        userNameEdit = rootView.findViewById(R.id.et_login_user_name);
        pwdEdit = rootView.findViewById(R.id.et_login_pwd);
        setAsciiOnlyFilter(pwdEdit);
        switchTypeButton = rootView.findViewById(R.id.btn_account_login_change_phone_type);
        switchTypeButton.setOnClickListener(this);
        updateButton = rootView.findViewById(R.id.btn_login_update_pwd);
        updateButton.setOnClickListener(this);
        // Hidden at start because the screen opens in code mode; only password mode shows it.
        updateButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_login_submit).setOnClickListener(this);
        validateRow = rootView.findViewById(R.id.tr_account_login_validate);
        passwordRow = rootView.findViewById(R.id.tr_account_login_userpwd);
        codeEdit = rootView.findViewById(R.id.edt_account_login_verification_code);
        getCodeButton = rootView.findViewById(R.id.btn_account_login_get_verification_code);
        getCodeButton.setOnClickListener(this);

        // Pre-fills the last user name that PhoneLoginCallback saved after a successful login.
        WALoginSession loginSession = new WALoginSession(getActivity());
        userNameEdit.setText(loginSession.getWAUserName());

        userNameEdit.setOnEditorActionListener(new PhoneLoginEditorActionListener(this));

        inflated = true;
        return rootView;
    }

    /**
     * Stops pending requests and countdown ticks so nothing touches the destroyed views. It also
     * clears the sent flag and restores the code button, so the reused view can request a code
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTask(loginTask);
        cancelTask(codeTask);
        handler.removeMessages(MSG_COUNT_DOWN);
        SmsCodeManager.getInstance().setCodeSent(false);
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The result code is set after the base back handling runs and before this fragment is
        // popped.
        setResultCode(Activity.RESULT_CANCELED);
        popBackFragment();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == viewId) {
            onBackPressed();
        } else if (R.id.btn_account_login_change_phone_type == viewId) {
            // Both secret fields are cleared on every switch, so a value typed before switching
            // away does not reappear when the user switches back.
            pwdEdit.setText("");
            codeEdit.setText("");
            if (loginMode != 1) {
                loginMode = 1;
                switchTypeButton.setText(R.string.wa_sdk_mobile_switch_accountpwd);
                validateRow.setVisibility(View.VISIBLE);
                passwordRow.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
            } else {
                loginMode = 2;
                switchTypeButton.setText(R.string.wa_sdk_mobile_switch_verificatecode);
                validateRow.setVisibility(View.GONE);
                passwordRow.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.VISIBLE);
            }
        } else if (R.id.btn_login_update_pwd == viewId) {
            // 忘记密码
            Bundle arguments = getArguments();
            if (null == arguments) {
                arguments = new Bundle();
            }
            arguments.putInt("extra_verification_type", 1);
            addFragment(FindOrUpdatePwdFragment.newInstance(arguments));
        } else if (R.id.btn_login_submit == viewId) {
            // 获取用户名
            String userName = userNameEdit.getText().toString().trim();
            if (StringUtil.isEmpty(userName)) {
                showShortToast(R.string.wa_sdk_user_name_is_empty);
                return;
            }
            // At most one of pwd and code is non-null when signIn is called: code in mode 1, the
            // password in mode 2.
            String pwd = null;
            String code = null;
            if (loginMode == 1) {
                // 验证码登录
                code = codeEdit.getText().toString().trim();
                if (StringUtil.isEmpty(code)) {
                    showShortToast(R.string.wa_sdk_validate_code_is_empty);
                    return;
                }
            } else {
                // 密码登录
                pwd = pwdEdit.getText().toString().trim();
                if (StringUtil.isEmpty(pwd)) {
                    showShortToast(R.string.wa_sdk_password_is_empty);
                    return;
                }
            }
            final Bundle args = getArguments();
            // Falls back to false both when there are no arguments and when the key is absent.
            boolean enableCache = false;
            if (null != args) {
                enableCache = args.getBoolean("extra_enable_cache", false);
            }
            // The dialog stays up until PhoneLoginCallback dismisses it, and that happens on every
            // outcome.
            showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);
            loginTask = CnUserApi.getInstance().signIn(userName, pwd, code, enableCache, new PhoneLoginCallback(this, userName));
        } else if (R.id.btn_account_login_get_verification_code == viewId) {
            requestVerificationCode();
        }
    }

    /**
     * Package-visible for PhoneLoginEditorActionListener. The name is sent unvalidated, and the
     * countdown length is 60 seconds.
     */
    final void requestVerificationCode() {
        String userName = userNameEdit.getText().toString().trim();
        codeTask = SmsCodeManager.getInstance().sendValidateCode(getActivity(), handler, getCodeButton, 8, userName, 1, 60);
    }

    private static final int MSG_COUNT_DOWN = 1;

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage see any other message type.
        if (MSG_COUNT_DOWN != msg.what) {
            return false;
        }
        // arg1 holds the seconds left. A message carrying 60 shows 59 and reposts 59 one second
        // later, and so on down to a message carrying 0. That message decrements to -1, which
        // re-enables the button, clears the sent flag and ends the chain because nothing is
        // reposted.
        int second = msg.arg1;
        if (--second < 0) {
            final Button button = (Button) msg.obj;
            // With a null button, the final tick leaves both the button and the sent flag
            // unchanged.
            if (null != button) {
                button.setEnabled(true);
                button.setText(R.string.wa_sdk_request_vaild_code);
                SmsCodeManager.getInstance().setCodeSent(false);
            }
        } else {
            final Button button = (Button) msg.obj;
            if (null != button) {
                button.setEnabled(false);
                button.setText(String.format(Locale.getDefault(), getString(R.string.wa_sdk_request_validate_code_need_time), String.valueOf(second)));
            }
            // The button travels in obj, so every tick updates the same button that the first
            // message carried.
            Message countDownMsg = handler.obtainMessage(MSG_COUNT_DOWN, second, 0);
            countDownMsg.obj = button;
            handler.sendMessageDelayed(countDownMsg, 1000);
        }
        return true;
    }
}
