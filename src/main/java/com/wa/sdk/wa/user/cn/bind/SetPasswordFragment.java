/*
 * Collects and confirms a new password, then sends it through CnUserApi.updatePassword together
 * with the mobile number, verification code and cache flag taken from the fragment's arguments.
 * SetPasswordCallback handles the reply. Both inputs accept ASCII only, and the back button
 * reports RESULT_CANCELED before popping the fragment.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CnUserApi;

public final class SetPasswordFragment extends AccountFormFragment{

    private EditText newPwdInput ;
    private EditText confirmPwdInput ;

    private AsyncTask firstTask = null;
    private AsyncTask secondTask = null ;

    public static SetPasswordFragment newInstance(Bundle bundle){
        SetPasswordFragment f = new SetPasswordFragment() ;
        // A null bundle leaves the arguments unset; onClick then falls back to empty values.
        if(bundle != null) {
            f.setArguments(bundle);
        }
        return f ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wa_sdk_fragment_cn_set_pwd, container, false) ;
        ImageButton btnBack = (ImageButton)v.findViewById(R.id.ibtn_cn_user_titlebar_back);
        btnBack.setImageResource(R.drawable.wa_sdk_back);
        btnBack.setOnClickListener(this);
        TextView tvTitle = (TextView)v.findViewById(R.id.tv_cn_user_titlebar_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.wa_sdk_rest_password);
        v.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        newPwdInput = (EditText)v.findViewById(R.id.et_set_pwd_new);
        confirmPwdInput = (EditText)v.findViewById(R.id.et_set_pwd_confirm);

        // The ASCII-only filter comes from AccountFormFragment and is applied to both fields.
        setAsciiOnlyFilter(newPwdInput);
        setAsciiOnlyFilter(confirmPwdInput);

        v.findViewById(R.id.btn_set_pwd_submit).setOnClickListener(this);

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        cancelTask(firstTask);
        cancelTask(secondTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancelled result is set before the fragment is popped, so leaving with back is
        // reported as a cancel.
        setResultCode(Activity.RESULT_CANCELED);
        popBackFragment() ;
    }

    @Override
    public void onClick(View v){
        int id = v.getId() ;

        if(R.id.ibtn_cn_user_titlebar_back == id){
            onBackPressed();
        }else if(R.id.btn_set_pwd_submit == id){
            // Checks run in this order: new password empty, strength, confirmation empty,
            // mismatch. The first one that fails shows its toast and stops the submit. For
            // example, a strong password confirmed with a different string passes the first three
            // checks and stops at the mismatch toast.
            String pwd = newPwdInput.getText().toString().trim();
            if(StringUtil.isEmpty(pwd)){
                showShortToast(R.string.wa_sdk_new_password_is_empty);
                return ;
            }

            // Any value from checkPasswordStrength other than VALIDATE_PSW_OK rejects the
            // password.
            if(checkPasswordStrength(pwd) != VALIDATE_PSW_OK){
                showShortToast(R.string.wa_sdk_please_enter_right_psw);
                return;
            }

            String confirmPwd = confirmPwdInput.getText().toString().trim();
            if(StringUtil.isEmpty(confirmPwd)){
                showShortToast(R.string.wa_sdk_please_enter_confirm_password) ;
                return ;
            }

            if(!confirmPwd.equals(pwd)){
                showShortToast(R.string.wa_sdk_password_is_diff) ;
                return ;
            }

            showLoadingDialog(getString(R.string.wa_sdk_update_password_loading), false, false, null);
            // Without arguments, the mobile number and code stay empty and the cache flag stays
            // false.
            String cellPhone = "";
            String code = "";
            boolean isCache = false;
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                isCache = bundle.getBoolean("extra_enable_cache", false);
                cellPhone = bundle.getString("extra_mobile", "");
                code = bundle.getString("extra_verification_code", "");
            }

            // The first argument is passed as null and the type as 1; the mobile number and code
            // are the ones stored in the arguments.
            CnUserApi.getInstance().updatePassword(null, cellPhone, pwd, code, 1, isCache, new SetPasswordCallback(this));
        }
    }
}
