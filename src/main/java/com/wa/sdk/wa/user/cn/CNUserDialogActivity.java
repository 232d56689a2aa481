/*
 * Hosts the CN login and real-name dialogs in a window whose width depends on orientation, and
 * picks what to show from the dialog-type extra of the launching intent. For the login type, it
 * chooses a path from the cached login platform and token: a fast sign-in task, a guest login, a
 * QQ or WeChat login through WAUserProxy, or LoginWayFragment. Each login path shows a loading
 * dialog and passes this activity to a callback object. That callback sets the activity result and
 * then either pushes a further fragment or calls exit. The real-name type needs both real-name
 * type extras; without them, and for any unknown type, the activity finishes with RESULT_CANCELED.
 */
package com.wa.sdk.wa.user.cn;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.bind.LoginWayFragment;
import com.wa.sdk.wa.user.cn.bind.RealNameAuthFragment;

public class CNUserDialogActivity extends BaseActivity {

    /**
     * Key under which the login callbacks store the WALoginResult, both in the result intent and
     * in the extras handed to later fragments.
     */
    public static final String EXTRA_LOGIN_RESULT_DATA = "extra_login_result_data";
    public static final int RESULT_NEXT_TIME = 2;
    public static final int RESULT_ERROR = 1;
    /**
     * onCreate reads this extra with a default of 0, and no case matches 0, so a launch without it
     * cancels and exits.
     */
    public static final String EXTRA_DIALOG_TYPE = "extra_dialog_type";
    public static final int DIALOG_TYPE_LOGIN = 1;
    public static final int DIALOG_TYPE_REAL_NAME = 2;

    /**
     * The real-name dialog opens only when both keys are present; the callbacks set TYPE_1 to 1
     * and TYPE_2 to the online loginRna value before pushing RealNameAuthFragment.
     */
    public static final String EXTRA_REAL_NAME_TYPE_1 = "extra_real_name_type_1";
    public static final String EXTRA_REAL_NAME_TYPE_2 = "extra_real_name_type_2";
    public static final String EXTRA_VERIFICATION_CODE = "extra_verification_code";
    public static final String EXTRA_MOBILE = "extra_mobile";
    public static final String EXTRA_VERIFICATION_CODE_TYPE = "extra_verification_type";
    public static final String EXTRA_REAL_NAME_ERROR_CODE = "extra_real_name_error_code";
    public static final String EXTRA_REAL_NAME_ERROR_MESSAGE = "extra_real_name_error_mesage";
    public static final String EXTRA_LOGIN_PLATFORM = "extra_login_platform";
    public static final String EXTRA_GHW_TOKEN = "extra_ghw_token";
    public static final String EXTRA_ENABLE_CACHE = "extra_enable_cache";
    public static final String EXTRA_EXT_INFO = "extra_ext_info";

    /**
     * Handle of the fast sign-in task; only the WINGA cached branch assigns it, and onDestroy
     * cancels it if it has not already been cancelled.
     */
    private AsyncTask loginTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params;

        setContentView(R.layout.wa_sdk_activity_cn_user_dialog);

        // Set here, before any branch below can add a fragment to the stack.
        fragmentContainerId = R.id.wa_sdk_fl_cn_user_dialog_container;
        params = getWindow().getAttributes();
        // Portrait fills the screen width; any other orientation uses 60% of it, e.g. 1920 px
        // gives (int)(0.6 * 1920) = 1152 px. Height always wraps the content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Portrait
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            //Landscape
            params.width = (int) (0.6F * this.getResources().getDisplayMetrics().widthPixels);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // Initialised early so the login calls below find CnUserApi's login session.
        CnUserApi.getInstance().init(this);

        Intent intent = getIntent();
        Bundle bundle;
        // A missing extra reads as 0 and falls to the default case, which cancels and exits.
        int dialogType = intent.getIntExtra(EXTRA_DIALOG_TYPE, 0);
        switch (dialogType) {
            case DIALOG_TYPE_LOGIN:
                boolean enableCache = intent.getBooleanExtra(EXTRA_ENABLE_CACHE, false);
                String platform = CnUserApi.getInstance().getLoginSession().getLoginPlatform();
                String token = CnUserApi.getInstance().getLoginSession().getToken();
                WALoginSession session = CnUserApi.getInstance().getLoginSession();
                // Each cached branch needs the enable-cache extra and a non-empty saved token. The
                // platform must match exactly, since equals is case-sensitive and a null platform
                // matches none of them.
                if ("WINGA".equals(platform) && enableCache && !StringUtil.isEmpty(token)) {
                    showLoadingDialog(getString(R.string.wa_sdk_logining), new WinGaCancelListener(this));
                    // Only this branch stores its task, so onDestroy can cancel only the fast
                    // sign-in.
                    loginTask = CnUserApi.getInstance().fastSignIn(token, new WinGaLoginCallback(this));
                } else if ("GUEST".equals(platform) && enableCache && !StringUtil.isEmpty(token)) {
                    guestLogin();
                } else if ("QQ".equals(platform) && enableCache && !StringUtil.isEmpty(token)) {
                    showLoadingDialog(getString(R.string.wa_sdk_logining), new QqCancelListener(this));
                    // Ext info defaults to an empty string when the intent carries no extras; that
                    // same bundle, possibly null, goes to the callback.
                    String extInfo = "";
                    bundle = getIntent().getExtras();
                    if (bundle != null) {
                        extInfo = bundle.getString(EXTRA_EXT_INFO, "");
                    }
                    WAUserProxy.login(this, "QQ", new QqLoginCallback(this, bundle), extInfo);
                } else if ("WECHAT".equals(platform) && enableCache && !StringUtil.isEmpty(token)) {
                    showLoadingDialog(getString(R.string.wa_sdk_logining), new WechatCancelListener(this));
                    String extInfo = "";
                    bundle = getIntent().getExtras();
                    if (bundle != null) {
                        extInfo = bundle.getString(EXTRA_EXT_INFO, "");
                    }
                    WAUserProxy.login(this, "WECHAT", new WechatLoginCallback(this, bundle), extInfo);
                } else if (StringUtil.isEmpty(token) && StringUtil.isEmpty(session.getLastLoginPlatform()) && WASdkOnlineParameter.getInstance().getClientParameter().getAutoGuestLogin() == 0) {
                    guestLogin();
                } else {
                    // Reached when the cache is disabled, when the token is empty but a last
                    // platform is known, or when the platform is unrecognised.
                    addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
                }
                break;
            case DIALOG_TYPE_REAL_NAME:
                bundle = intent.getExtras();
                // The fragment receives the whole launching bundle, including both type values.
                if (bundle != null && bundle.containsKey(EXTRA_REAL_NAME_TYPE_1) && bundle.containsKey(EXTRA_REAL_NAME_TYPE_2)) {
                    addFragmentToStack(RealNameAuthFragment.newInstance(bundle));
                } else {
                    LogUtil.e(SdkConstants.TAG, "CNUserDialogActivity--Real name error: unknown real name type");
                    setResult(RESULT_CANCELED);
                    exit();
                }
                break;
            default:
                setResult(RESULT_CANCELED);
                exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginTask != null) {
            if (!loginTask.isCancelled()) {
                loginTask.cancel(true);
            }
        }
    }

    /**
     * Repeats the onCreate sizing with the new orientation, so the width follows rotation when
     * configuration changes are delivered here instead of recreating the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager.LayoutParams params;

        params = getWindow().getAttributes();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Portrait
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            //Landscape
            params.width = (int) (0.6F * this.getResources().getDisplayMetrics().widthPixels);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Back goes to the top fragment instead of finishing the activity directly.
     */
    @Override
    public void onBackPressed() {
        handleBackPressedByTopFragment();
    }

    /**
     * Finishes with no transition animation on either side.
     */
    @Override
    public void exit() {
        overridePendingTransition(R.anim.wa_sdk_anim_none, R.anim.wa_sdk_anim_none);
        finish();
    }

    /**
     * Guest login passes empty strings for the two middle fields and null as the loading dialog's
     * listener.
     */
    private void guestLogin() {
        showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);
        String extInfo = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extInfo = bundle.getString(EXTRA_EXT_INFO, "");
        }
        CnUserApi.getInstance().login(
                "GUEST",
                "",
                "",
                new GuestLoginCallback(this, bundle),
                extInfo
        );
    }

    /**
     * Every activity result is also forwarded to WACommonProxy after the base handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WACommonProxy.onActivityResult(this, requestCode, resultCode, data);
    }
}
