/*
 * Builds and drives the SDK's login dialog, which holds a privacy-consent panel, a grid of login
 * platforms and a loading spinner. The static login entry point constructs the dialog and then
 * takes one of three paths: it fetches login ways through LoginFlowCallback, retries the last
 * saved platform when auto-login is on, or shows the grid. The listener classes in this package
 * read and write its package-private fields to toggle panels, set agreed and start logins. A
 * platform login goes through loginWithPlatform to a WAIUser component, and DialogCallback
 * forwards that component's result to the caller's callback. Each time the dialog is shown, the
 * online policy URL and time are copied into the saved prefs.
 */
package com.wa.sdk.wa.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.LoginManager;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.logintype.LoginType;
import com.wa.sdk.wa.user.loginform.LoginTypeAdapter;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class LoginUi extends Dialog {
    /**
     * Components registered for the "USR" module, looked up by platform name; a login type appears
     * in the grid only if its platform is a key here.
     */
    private final Map moduleComponents = new HashMap();
    /**
     * The caller's callback; it may be null, so every use checks it first.
     */
    WACallback callback;
    LoginTypeAdapter platformAdapter;
    WALoginSession session;
    WASharedPrefHelper prefs;
    LoadingDialog loadingDialog;
    /**
     * agreed is overwritten from prefs in the constructor and afterwards tracks the privacy
     * checkbox.
     */
    boolean autoLogin = false, agreed = false;
    private String loginExtra = "";
    /**
     * Every platform login this dialog starts shares this callback.
     */
    private WACallback loginCallback = new DialogCallback(this);
    LinearLayout privacyLayout;
    LinearLayout loginLayout;
    private LinearLayout checkboxLayout;
    String onlinePolicyUrl;//隐私政策 在线协议 url
    private String savedPolicy;//隐私政策 本地存储 url
    private String onlinePolicyTime;//在线协议 隐私政策更新时间
    private String savedPolicyTime;//隐私政策 本地存储 更新时间
    private Boolean showPolicy = false;//是否需要显示隐私政策
    private boolean policyUpdated = true;//隐私政策是否更新
    ImageButton backButton;
    private TextView rejectView, agreeView, readPrivacyView;
    CheckBox privacyCheckBox;
    private ProgressBar progressBar;


    /**
     * Looks the theme up by name at runtime; if the style is missing, getIdentifier returns 0 and
     * Dialog falls back to its default theme.
     */
    private LoginUi(Context context) {
        this(context, context.getResources().getIdentifier(
                "WASdkLoginDialogTheme", "style", context.getPackageName()));
    }

    /**
     * Wires every listener to this instance and loads cached and online policy info from the
     * "wa_sdk_config" prefs. It then decides which panel is visible and fills the grid from any
     * login ways LoginManager already holds.
     */
    private LoginUi(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.wa_sdk_layout_login_form);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        session = new WALoginSession(context);

        privacyLayout = findViewById(R.id.ll_privacy);
        loginLayout = findViewById(R.id.ll_login);
        checkboxLayout = findViewById(R.id.ll_cb);
        backButton = findViewById(R.id.wa_sdk_ibtn_login_form_left);
        rejectView = findViewById(R.id.wa_sdk_tv_privacy_reject);
        agreeView = findViewById(R.id.wa_sdk_tv_privacy_agree);
        readPrivacyView = findViewById(R.id.wa_sdk_tv_read_privacy);
        privacyCheckBox = findViewById(R.id.cb_privacy);
        checkboxLayout.setOnClickListener(new CheckboxClickListener(this));
        privacyCheckBox.setOnCheckedChangeListener(new AgreeCheckedListener(this));
        rejectView.setOnClickListener(new DeclineClickListener(this));
        agreeView.setOnClickListener(new AgreeClickListener(this));
        readPrivacyView.setOnClickListener(new PrivacyReadClickListener(this, context));

        GridView gvLoginForm = findViewById(R.id.wa_sdk_gv_login_form);
        platformAdapter = new LoginTypeAdapter(getContext());
        gvLoginForm.setAdapter(platformAdapter);
        gvLoginForm.setOnItemClickListener(new PlatformItemClickListener(this, context));

        backButton.setOnClickListener(new CancelClickListener(this));
        progressBar = findViewById(R.id.pb_login_form_loading);

        PrivacyTextView tvPrivacy = findViewById(R.id.tv_privacy);
        tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setOnClickListener(new PrivacyPolicyClickListener(this, context));
        TextView tvPrivacy1 = findViewById(R.id.tv_privacy1);
        tvPrivacy1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy1.setOnClickListener(new PrivacyPolicyLinkClickListener(this, context));

        //缓存的本地隐私政策信息
        prefs = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        savedPolicy = prefs.getString("privacy_and_cookie_policy", "");
        savedPolicyTime = prefs.getString("privacy_and_cookie_policy_time", "");

        //接口返回的在线隐私政策信息
        onlinePolicyUrl = prefs.getString("online_privacy_and_cookie_policy", "");
        onlinePolicyTime = prefs.getString("online_privacy_and_cookie_policy_time", "");

        // With no stored answer, the user counts as agreed.
        agreed = prefs.getBoolean("agree_privacy_and_cookie_policy_time", true);

        // PrivacyLayoutListener switches between the full and the short policy link once the text
        // is laid out and its width is known.
        tvPrivacy.getViewTreeObserver().addOnGlobalLayoutListener(new PrivacyLayoutListener(this, tvPrivacy, tvPrivacy1));

        // Example: with a URL set, online time "B" and saved time "A", the consent panel appears;
        // show() then saves "B", so the next dialog finds matching times and shows only the
        // checkbox row.
        if (TextUtils.isEmpty(onlinePolicyUrl)) {//没有隐私政策网址，不显示
            showPolicy = false;
        } else if (!TextUtils.isEmpty(onlinePolicyUrl) && !TextUtils.equals(onlinePolicyTime, savedPolicyTime)) {//有隐私政策网址，且没有保存过本地数据，/或者隐私政策有更新
            showPolicy = true;
            policyUpdated = true;
        } else if (!TextUtils.isEmpty(onlinePolicyUrl) && TextUtils.equals(onlinePolicyTime, savedPolicyTime)) {//隐私政策没有更新
            showPolicy = true;
            policyUpdated = false;
        }

        // The checked-change listener is already attached, so this also writes the same value back
        // to agreed and prefs.
        privacyCheckBox.setChecked(agreed);


        if (showPolicy && policyUpdated) {//有新的隐私政策，显示协议同意界面
            backButton.setVisibility(View.INVISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            checkboxLayout.setVisibility(View.VISIBLE);
        } else if (showPolicy && !policyUpdated) {//隐私政策已同意，不再显示
            backButton.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            checkboxLayout.setVisibility(View.VISIBLE);//隐私政策未更新 显示底部打勾
        } else {//没隐私政策，不显示
            backButton.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            checkboxLayout.setVisibility(View.GONE);
        }

        // Must run before markAvailablePlatforms, which filters against this map.
        moduleComponents.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        if (platformAdapter != null) {
            // Fills the grid from login ways LoginManager already holds; a null collection is
            // ignored, and if the grid stays empty, login() fetches the ways.
            markAvailablePlatforms(LoginManager.getInstance().getLoginWays());
        }

        // Only cancel reports onCancel to the caller; the dismiss after a successful login does
        // not trigger it.
        setOnCancelListener(new DialogCancelListener(this));
    }

    /**
     * Entry point. With an empty grid, it shows the spinner, tracks the attempt and fetches login
     * ways asynchronously, and LoginFlowCallback continues from there. With a filled grid, it goes
     * straight to auto-login or show(). In the auto-login path the dialog is shown only if the
     * saved platform is no longer offered.
     */
    public static void login(Activity activity, boolean autoLogin, String extra, WACallback callback) {
        LoginUi dialog = new LoginUi(activity);
        dialog.callback = callback;
        dialog.autoLogin = autoLogin;
        dialog.loginExtra = extra;
        // Taps outside don't cancel the dialog; the back key and CancelClickListener still do.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.platformAdapter.isEmpty()) {
            dialog.showLoading();
            LoginTrack.getInstance().ghwInitiatedLoginWay(dialog.getActivity());
            LoginManager.getInstance().fetchLoginWays(new LoginFlowCallback(dialog, callback));
        } else {
            String lastLoginPlatform = dialog.session.getLastLoginPlatform();
            if (dialog.autoLogin && !StringUtil.isEmpty(lastLoginPlatform)) {
                dialog.loginWithPlatform(lastLoginPlatform);
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Each show copies the online policy URL and time into the saved keys, so the consent panel
     * appears only in the first dialog built after the online time changes.
     */
    @Override
    public final void show() {
        super.show();
        prefs.saveString("privacy_and_cookie_policy", onlinePolicyUrl);
        prefs.saveString("privacy_and_cookie_policy_time", onlinePolicyTime);
    }


    /**
     * Adds each login type whose platform has a USR component, mapping "GUEST" to the "WINGA" key
     * for the lookup. Example: types GUEST and X with components {WINGA} add only GUEST. The added
     * item still carries "GUEST", which loginWithPlatform maps again.
     */
    void markAvailablePlatforms(Collection platforms) {
        if (platforms == null) {
            return;
        }

        String platform;
        for (Object object : platforms) {
            platform = ((LoginType) object).getPlatform();
            if ("GUEST".equals(platform)) {
                platform = "WINGA";
            }
            if (moduleComponents.containsKey(platform)) {
                platformAdapter.addItem((LoginType) object, false);
            }
        }

        platformAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a login on one platform. Empty input reports 400. A platform LoginManager no longer
     * offers resets its login platform and falls back to showing the dialog. Otherwise it creates
     * the platform's WAIUser and logs in with loginCallback; a missing component or user reports
     * -102. The spinner is hidden before the fallback and before the -102 error.
     */
    void loginWithPlatform(String platform) {
        if (StringUtil.isEmpty(platform)) {
            if (callback != null) {
                callback.onError(400, "Platform is null", null, null);
            }
            return;
        }

        if (!LoginManager.getInstance().hasLoginWay(platform)) {
            LoginManager.getInstance().resetLoginPlatform();
            hideLoading();
            show();
            return;
        }

        String componentPlatform = platform;
        // GUEST logins use the WINGA component, as in markAvailablePlatforms.
        if ("GUEST".equals(platform)) {
            componentPlatform = "WINGA";
        }

        if (WASdkProperties.getInstance().isComponentSupported(componentPlatform, "USR")) {
            WAComponent component = WASdkProperties.getInstance().getComponent(componentPlatform, "USR");
            if (null != component) {
                WAIUser user = (WAIUser) WAComponentFactory.createComponent(
                        component.getPlaf(), component.getModule());
                if (null != user) {
                    showLoading();
                    // The result comes back through DialogCallback.
                    user.login(getActivity(), false, loginCallback, loginExtra);
                    return;
                }
            }
        }

        hideLoading();
        if (callback != null) {
            callback.onError(-102,
                    "Login are not supported by platform: \"" + platform + "\"",
                    null, null);
        }
    }

    /**
     * An Activity is itself a ContextWrapper, so it is checked first. Only one level of wrapping
     * is unwrapped; a context nested deeper, or one with no Activity, throws RuntimeException.
     */
    final Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }

        throw new RuntimeException("Unable to get Activity.");
    }

    /**
     * Reuses a spinner that is already showing, so repeated calls don't stack dialogs.
     */
    private void showLoading() {
        if (null == loadingDialog || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.showLoadingDialog(getContext(), null);
        }
    }

    /**
     * Does nothing when no spinner is showing; clearing the reference makes the next showLoading
     * create a fresh one.
     */
    void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
