/*
 * Lets the user switch to another account. The user can sign in with a mobile number and SMS code,
 * with an account and password, or by tapping a QQ, WeChat or guest icon built from the login ways
 * that LoginManager supplies. The submit path passes the inputs to CnUserApi.signIn. The code
 * button is passed to SmsCodeManager together with the handler, and its countdown runs as a chain
 * of `what == 1` messages that handleMessage re-posts once a second. The two running tasks are
 * kept in fields so that onDestroyView can cancel them. Once the icons have been added,
 * onCreateView returns the same root view again instead of inflating a new one.
 */
package com.wa.sdk.wa.user.cn.bind;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.LoginManager;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.cn.account.SmsCodeManager;
import com.wa.sdk.wa.user.logintype.LoginType;

import java.util.Collection;
import java.util.Locale;

public final class AccountChangeFragment extends BaseFragment implements Handler.Callback{

    private View rootView ;
    ProgressBar progressBar ;
    private EditText accountInput ;
    private EditText verificationCodeInput ;
    private EditText passwordInput ;
    Button getCodeButton ;
    private Button submitButton ;
    private Button changePhoneTypeButton ;
    private Button changePasswordButton ;
    private TableRow accountValidateRow ;
    private TableRow passwordRow ;
    private LinearLayout loginBox ;
    /**
     * Kept so onDestroyView can cancel the code request if it is still running when the view goes
     * away.
     */
    private AsyncTask codeRequestTask ;
    /**
     * Holds the task returned by signIn; onDestroyView cancels it.
     */
    private AsyncTask loginTask ;

    // 1: mobile number with verification code, 2: account with password
    int loginMode = 1 ;

    /**
     * Built with this fragment as its Handler.Callback, so every message sent to it, including the
     * countdown ticks, arrives in handleMessage.
     */
    private Handler handler = new Handler(this) ;

    /**
     * Set to true in onCreateView when the login-way list is empty and a fetch is started.
     */
    boolean accountsLoading = false;
    /**
     * Set by addAccountIcons once a non-empty list has been processed. After that, onCreateView
     * returns the existing rootView, so the icons are not added to loginBox a second time.
     */
    private boolean accountsLoaded = false;

    public static AccountChangeFragment newInstance(Bundle data){
        AccountChangeFragment fragment = new AccountChangeFragment() ;
        fragment.setArguments(data);
        return fragment ;
    }

    @Override
    public void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        // CnUserApi is initialised only when it has no login session yet, so an existing session
        // is left untouched.
        if(CnUserApi.getInstance().getLoginSession() == null) {
            CnUserApi.getInstance().init(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view keeps its listeners and field references, so none of the setup below
        // runs again for it.
        if(accountsLoaded) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_change, container, false) ;
        ImageButton btnBack = (ImageButton)rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        btnBack.setImageResource(R.drawable.wa_sdk_back);
        btnBack.setOnClickListener(this);
        TextView tvTitle = (TextView)rootView.findViewById(R.id.tv_cn_user_titlebar_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.wa_sdk_account_switch_title);
        rootView.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE) ;
        progressBar = (ProgressBar)rootView.findViewById(R.id.pb_cn_account_change_loading) ;
        accountInput = (EditText)rootView.findViewById(R.id.edt_account_change_mobile) ;
        verificationCodeInput = (EditText)rootView.findViewById(R.id.edt_account_change_verification_code) ;
        passwordInput = (EditText)rootView.findViewById(R.id.edt_account_change_pwd) ;

        getCodeButton =  (Button)rootView.findViewById(R.id.btn_account_change_get_verification_code) ;
        getCodeButton.setOnClickListener(this);
        submitButton = (Button)rootView.findViewById(R.id.btn_account_change_submit) ;
        submitButton.setOnClickListener(this);
        changePhoneTypeButton = (Button)rootView.findViewById(R.id.btn_account_change_change_phone_type) ;
        changePhoneTypeButton.setOnClickListener(this);
        changePasswordButton = (Button)rootView.findViewById(R.id.btn_account_change_change_pwd) ;
        changePasswordButton.setOnClickListener(this);
        // Hidden because the default mode is 1 (code login); the mode toggle in onClick shows it
        // only in password mode.
        changePasswordButton.setVisibility(View.GONE) ;
        accountValidateRow = (TableRow)rootView.findViewById(R.id.tr_account_change_account_validate) ;
        passwordRow = (TableRow)rootView.findViewById(R.id.tr_account_change_account_pwd) ;
        loginBox = (LinearLayout)rootView.findViewById(R.id.ll_account_change_box) ;
        accountInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        WALoginSession loginSession = new WALoginSession(getActivity()) ;
        // Pre-fills the account field with the user name stored in the login session.
        accountInput.setText(loginSession.getWAUserName());

        //init account icons
        Collection<LoginType> loginTypes = LoginManager.getInstance().getLoginWays();
        // With no login ways cached yet, the progress bar is shown and the list is fetched
        // asynchronously, and LoginMethodCallback receives the result. Otherwise the icons are
        // added at once.
        if(loginTypes.isEmpty()) {
            accountsLoading = true ;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            LoginManager.getInstance().fetchLoginWays(new LoginMethodCallback(this));
        } else {
            addAccountIcons(loginTypes);
        }
        return rootView ;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        popBackFragment() ;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId() ;

        if(R.id.ibtn_cn_user_titlebar_back == id){
            onBackPressed();
        }else if(R.id.btn_account_change_get_verification_code == id){
            requestVerificationCode();
        }else if(R.id.btn_account_change_change_phone_type == id){
            // Both inputs are cleared before the mode changes, so a code or password typed in one
            // mode is not sent under the other.
            passwordInput.setText("");
            verificationCodeInput.setText("");
            // Toggles between the two modes. For example, from mode 1 it sets mode 2, hides the
            // code row, shows the password row and the change-password button, and the button text
            // offers switching back to code login.
            if(loginMode != 1){
                loginMode = 1 ;
                changePhoneTypeButton.setText(R.string.wa_sdk_mobile_switch_accountpwd);
                accountValidateRow.setVisibility(View.VISIBLE);
                passwordRow.setVisibility(View.GONE);
                changePasswordButton.setVisibility(View.GONE);
            }else{
                loginMode = 2 ;
                changePhoneTypeButton.setText(R.string.wa_sdk_mobile_switch_verificatecode);
                accountValidateRow.setVisibility(View.GONE);
                passwordRow.setVisibility(View.VISIBLE);
                changePasswordButton.setVisibility(View.VISIBLE);
            }
        }else if(R.id.btn_account_change_change_pwd == id){
            // The fragment's own arguments bundle is reused when present, so the verification type
            // written next also stays in these arguments.
            Bundle bundle = getArguments();
            if(bundle == null){
                bundle = new Bundle();
            }

            bundle.putInt("extra_verification_type", 1);
            addFragment(FindOrUpdatePwdFragment.newInstance(bundle));
        }else if(R.id.btn_account_change_submit == id){
            // The account is trimmed; an empty value stops the submit with a toast before anything
            // is sent.
            String account = accountInput.getText().toString().trim();
            if(StringUtil.isEmpty(account)){
                showShortToast(R.string.wa_sdk_user_name_is_empty);
                return ;
            }

            // Only one of these two becomes non-null: the code in mode 1, the password in mode 2.
            // The other reaches signIn as null.
            String validateCode = null ;
            String pwd = null ;

            //mobile number with verification code
            if(loginMode == 1){
                validateCode = verificationCodeInput.getText().toString().trim();
                if(StringUtil.isEmpty(validateCode)){
                    showShortToast(R.string.wa_sdk_validate_code_is_empty);
                    return;
                }
            }else{
                pwd = passwordInput.getText().toString().trim();
                if(StringUtil.isEmpty(pwd)){
                    showShortToast(R.string.wa_sdk_password_is_empty) ;
                    return ;
                }
            }

            showLoadingDialog(getString(R.string.wa_sdk_logining),false,false,null);

            // The returned task is stored for cancellation. The callback also receives the account
            // string that was submitted.
            loginTask = CnUserApi.getInstance().signIn(account, pwd, validateCode, true, new AccountLoginCallback(this,account));
        }
    }

    /**
     * Reads the trimmed mobile number and hands SmsCodeManager this fragment's handler and the
     * code button along with the other arguments. Focus moves to the code field only when a task
     * comes back non-null.
     */
    final void requestVerificationCode(){
        String mobile = accountInput.getText().toString().trim();
        codeRequestTask = SmsCodeManager.getInstance().sendValidateCode(getActivity(), handler, getCodeButton, 8, mobile, 1, 60);
        if(codeRequestTask!=null){
            verificationCodeInput.setFocusable(true);
            verificationCodeInput.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTask(codeRequestTask) ;
        // Pending countdown messages are removed, the sent flag reset and the button restored, so
        // a new or reused view starts with an enabled button.
        handler.removeMessages(1) ;
        // Resets the sent flag in the SmsCodeManager instance returned by getInstance, so a later
        // request on a new view can proceed.
        SmsCodeManager.getInstance().setCodeSent(false);
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        cancelTask(loginTask) ;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages with any other `what` return false, so the Handler falls back to its own
        // handleMessage for them.
        if(msg.what != 1){
            return false ;
        }

        // arg1 is the value shown on the previous tick. For example, arg1 = 3 shows 2 and posts
        // arg1 = 2 one second later. arg1 = 0 gives -1, which restores the button, clears the sent
        // flag and posts nothing more, which ends the chain.
        int count = msg.arg1 - 1 ;

        // The button travels in msg.obj. A null button skips the UI changes, but the countdown
        // keeps being re-posted until it runs out.
        Button button = (Button)msg.obj ;

        if(count < 0){
            if(button != null){
                button.setEnabled(true);
                button.setText(R.string.wa_sdk_request_vaild_code);
                SmsCodeManager.getInstance().setCodeSent(false);
            }
        }else{
            if(button != null){
                button.setEnabled(false);
                button.setText(String.format(Locale.getDefault(),getString(R.string.wa_sdk_request_validate_code_need_time), String.valueOf(count)));
            }

            // The next tick carries the new count in arg1 and the same button in obj.
            Message m = handler.obtainMessage(1,count,0) ;
            m.obj = button ;
            handler.sendMessageDelayed(m,1*1000) ;
        }

        return true ;
    }

    void addAccountIcons(Collection<LoginType> loginTypes) {
        if(loginTypes == null || loginTypes.isEmpty()) {
            return;
        }
        // The arguments bundle must be set; a missing key defaults to 1.
        int marker = getArguments().getInt("account_switch_page_from_mark",1);
        // With marker 1 only QQ and WECHAT icons are added. Any other marker also allows GUEST.
        // Icons appear in the collection's iteration order.
        if(marker == 1) {
            for(LoginType loginType : loginTypes) {
                if("QQ".equals(loginType.getPlatform()) || "WECHAT".equals(loginType.getPlatform())) {
                    addAccountIcon(loginType.getPlatform()) ;
                }
            }
        } else {
            for(LoginType loginType : loginTypes) {
                if("QQ".equals(loginType.getPlatform()) ||
                        "WECHAT".equals(loginType.getPlatform())||
                        "GUEST".equals(loginType.getPlatform())
                        ) {
                    addAccountIcon(loginType.getPlatform()) ;
                }
            }
        }

        // Marked as loaded even when no entry matched, as long as the list was non-empty.
        accountsLoaded = true;
    }

    /**
     * Builds a 35dp square icon with a 16dp right margin and appends it to loginBox. A platform
     * other than the three handled here still gets an empty ImageView with no click listener.
     */
    private void addAccountIcon(String platform) {
        ImageView icon = new ImageView(getActivity()) ;
        int size = getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_35dp) ;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size) ;
        params.rightMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_16dp) ;
        icon.setLayoutParams(params);
        if("QQ".equals(platform)) {
            icon.setImageResource(R.drawable.wa_sdk_ic_cn_qq);
            icon.setOnClickListener(new QqLoginClickListener(this));
        } else if("WECHAT".equals(platform)) {
            icon.setImageResource(R.drawable.wa_sdk_ic_cn_wechat);
            icon.setOnClickListener(new WechatLoginClickListener(this));
        } else if("GUEST".equals(platform)) {
            icon.setImageResource(R.drawable.wa_sdk_ic_cn_anonymous);
            icon.setOnClickListener(new GuestLoginClickListener(this));
        }

        loginBox.addView(icon);
    }

    final void loginWithQq() {
        // This loading dialog takes a cancel listener, unlike the submit path's dialog, which is
        // shown with both flags false.
        showLoadingDialog(getString(R.string.wa_sdk_logining), new AccountChangeQqLoginCancelListener(this));
        // The extra JSON argument sets mustAuth to "1". The result arrives in
        // AccountChangeQqLoginCallback.
        WAUserProxy.login(getActivity(), "QQ", new AccountChangeQqLoginCallback(this), "{\"mustAuth\":\"1\"}");
    }
}
