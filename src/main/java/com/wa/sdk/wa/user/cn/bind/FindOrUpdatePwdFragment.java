/*
 * Verifies a mobile number by code before a password change. requestCode starts a 60-second
 * countdown on the get-code button, driven by handler messages with what 1 that reschedule
 * themselves in handleMessage, and starts sendCodeTask, whose SendCodeCallback sets or clears
 * codeSent and may stop the countdown early. The next button checks both fields and starts
 * verifyTask, and VerifyCodeCallback opens SetPasswordFragment on success. codeSent blocks the IME
 * next action from asking for another code.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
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

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CnUserApi;

import java.util.Locale;

/**
 * 修改密码 手机验证页。
 */
public final class FindOrUpdatePwdFragment extends AccountFormFragment implements Handler.Callback {
    Button getCodeButton;
    EditText codeEdit;
    private EditText mobileEdit;

    /*
        Handler 发送验证码 用
     */
    Handler handler = new Handler(this);
    /**
     * Countdown label format that takes the remaining seconds as a string; read in onCreate
     * because getString needs an attached fragment.
     */
    private String countdownFormat;
    /**
     * Held so onDestroyView can cancel a send-code request still running; each requestCode
     * replaces it.
     */
    private AsyncTask sendCodeTask = null;
    /**
     * Package-visible so VerifyCancelListener can cancel it from the loading dialog.
     */
    AsyncTask verifyTask = null;

    /**
     * 表示验证码是否发送成功，
     */
    boolean codeSent = false;

    public FindOrUpdatePwdFragment() {
    }

    public static FindOrUpdatePwdFragment newInstance(Bundle args) {
        FindOrUpdatePwdFragment fragment = new FindOrUpdatePwdFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countdownFormat = getString(R.string.wa_sdk_request_validate_code_need_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_find_or_update_pwd, container, false);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);

        // 标题
        TextView title = (TextView) view.findViewById(R.id.tv_cn_user_titlebar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.wa_sdk_update_psw);
        View logoView = view.findViewById(R.id.iv_cn_user_titlebar_logo);
        logoView.setVisibility(View.GONE);

        mobileEdit = (EditText) view.findViewById(R.id.et_find_or_update_pwd_mobile);
        getCodeButton = (Button) view.findViewById(R.id.btn_find_or_update_pwd_get_verification_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText) view.findViewById(R.id.et_find_or_update_pwd_verification_code);

        View next = view.findViewById(R.id.btn_find_or_update_pwd_next);
        next.setOnClickListener(this);
        mobileEdit.setOnEditorActionListener(new ImeSendCodeListener(this));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the queued tick ends the self-rescheduling countdown, so it stops once the view
        // is gone.
        handler.removeMessages(1);

        cancelTask(sendCodeTask);
        cancelTask(verifyTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 发送错误码
        setResultCode(Activity.RESULT_CANCELED);
        popBackFragment();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1 is a countdown tick; any other message pops this page instead.
        if (msg.what != 1) {
            popBackFragment();
            return false;
        }

        // arg1 holds the seconds shown on the previous tick: requestCode shows 60 and posts 60,
        // the tick carrying 1 shows 0, and the one carrying 0 yields -1 and restores the button
        // about 61 seconds after the click.
        int leftTime = msg.arg1;
        leftTime--;
        if (leftTime < 0) {
            if (getCodeButton != null) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                // Clearing codeSent here lets the IME action request a code again once the
                // countdown ends.
                codeSent = false;
            }
        } else {
            if (getCodeButton != null) {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(leftTime)));
            }
            handler.sendMessageDelayed(handler.obtainMessage(1, leftTime, 0), 1000L);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            // 返回
            onBackPressed();
        } else if (R.id.btn_find_or_update_pwd_get_verification_code == id) {
            // 获取验证码
            requestCode();
        } else if (R.id.btn_find_or_update_pwd_next == id) {// 验证手机/邮箱 验证码
            String mobile = mobileEdit.getText().toString().trim();
            // An invalid number stops here; an empty code is rejected with a toast without any
            // request.
            if (validateMobile(mobile)) {
                String code = codeEdit.getText().toString().trim();
                if (StringUtil.isEmpty(code)) {
                    showShortToast(R.string.wa_sdk_validate_code_is_empty);
                    return;
                }
                verifyCode(mobile, code);
            }
        }
    }

    final void requestCode() {
        String mobile = mobileEdit.getText().toString().trim();
        if (validateMobile(mobile)) {
            Bundle args = getArguments();
            // Code type from the arguments, 1 when there are none or the key is absent; verifyCode
            // reads it the same way.
            int verificationType = args != null ? args.getInt("extra_verification_type", 1) : 1;
            // set button state:
            getCodeButton.setEnabled(false);
            // The button is disabled and the countdown started before the request goes out, so
            // taps during the wait start nothing; SendCodeCallback undoes this on error or cancel.
            getCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(60)));
            handler.sendMessageDelayed(handler.obtainMessage(1, 60, 0), 1000L);
            sendCodeTask = CnUserApi.getInstance().sendValidateCode(mobile, verificationType,
                    new SendCodeCallback(this));
        }
    }

    private void verifyCode(final String mobile, final String code) {
        Bundle args = getArguments();
        int verificationType = args != null ? args.getInt("extra_verification_type", 1) : 1;
        // Cancelling this dialog cancels verifyTask through VerifyCancelListener;
        // VerifyCodeCallback closes it on every outcome.
        showLoadingDialog(getString(R.string.wa_sdk_verify_verification_code), new VerifyCancelListener(this));
        verifyTask = CnUserApi.getInstance().validateCode(mobile, code, verificationType,
                new VerifyCodeCallback(this, mobile, code));
    }


}
