/*
 * Shows the account center: a title bar, three buttons for binding, switching and real-name
 * verification, and a list of accounts bound to the current login. When the view is created, the
 * buttons are wired to onClick and greyed out according to the online client parameters and the
 * session's real-name status. The fragment then shows a loading dialog and fetches the accounts.
 * BoundAccountsCallback receives the result and passes it to showBoundAccounts, which fills the
 * boundAccounts field that the switch-account branch of onClick later reads. The real-name button
 * starts a dialog activity for a result, and RealNameResultCallback handles that result and calls
 * refreshButtons again.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import java.util.ArrayList;
import java.util.List;

public final class AccountCenterFragment extends BaseFragment {
    private Button bindButton;
    private Button changeButton;
    TextView boundAccountsText;
    LinearLayout boundAccountsLayout;
    /**
     * Filled only by showBoundAccounts from a non-empty fetch result. Until that happens it is
     * empty, so a guest who taps switch before the fetch returns is sent to the warning page.
     */
    List boundAccounts = new ArrayList();
    private Button realNameButton;

    public static AccountCenterFragment newInstance(Bundle bundle) {
        AccountCenterFragment fragment = new AccountCenterFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_center, container, false);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.tv_cn_user_titlebar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.wa_sdk_account_center_title);
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);
        this.bindButton = (Button) view.findViewById(R.id.btn_account_center_account_bind);
        this.bindButton.setOnClickListener(this);
        this.changeButton = (Button) view.findViewById(R.id.btn_account_center_account_change);
        this.changeButton.setOnClickListener(this);
        this.realNameButton = (Button) view.findViewById(R.id.btn_account_center_real_name_auth);
        this.realNameButton.setOnClickListener(this);
        this.boundAccountsText = (TextView) view.findViewById(R.id.tv_account_center_binded_list);
        // Kept hidden until the fetch result arrives; showBoundAccounts makes it visible whether
        // or not any accounts came back.
        this.boundAccountsText.setVisibility(View.GONE);
        this.boundAccountsLayout = (LinearLayout) view.findViewById(R.id.ll_account_center_binded_list);
        // Runs before the fetch because the button states depend only on the online parameters and
        // the login session, not on the fetched accounts.
        refreshButtons();
        // BoundAccountsCallback dismisses this dialog on success, cancel and error alike.
        showLoadingDialog(null, false, false, null);
        // Every outcome of the fetch arrives in BoundAccountsCallback, which holds this fragment
        // and updates its list.
        WAAccountManager.getInstance().fetchAccounts(true, new BoundAccountsCallback(this));
        return view;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Removes this fragment from the back stack once the base class has handled the press.
        popBackFragment();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            // The title-bar back button goes through onBackPressed, so it takes the same path as
            // the device back key.
            onBackPressed();
        } else if (R.id.btn_account_center_account_bind == id) {
            Bundle bundle = new Bundle();
            // A mark of 1 tells the bind page it was opened from here. PlatformBindCallback and
            // BindCancelRunnable read this key and, when it is 1, notify AccountLoginLauncher
            // instead of WAAccountManager.
            bundle.putInt("account_bind_page_from_mark", 1);
            addFragment(AccountBindFragment.newInstance(bundle));
        } else if (R.id.btn_account_center_account_change == id) {
            // A guest login with no fetched bound accounts goes to the warning page. Any other
            // login, or a guest with at least one fetched account, goes to the account-switch
            // page.
            if (!"GUEST".equals(new WALoginSession(getActivity()).getLoginPlatform()) || !this.boundAccounts.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt("account_switch_page_from_mark", 1);
                addFragment(AccountChangeFragment.newInstance(bundle));
            } else {
                AccountChangeWarningFragment warningFragment = new AccountChangeWarningFragment();
                warningFragment.setArguments(null);
                addFragment(warningFragment);
            }
        } else if (R.id.btn_account_center_real_name_auth == id) {
            WALoginSession loginSession = new WALoginSession(getActivity());
            Intent intent = new Intent(getActivity(), CNUserDialogActivity.class);
            intent.putExtra("extra_dialog_type", 2);
            intent.putExtra("extra_real_name_type_1", 3);
            intent.putExtra("extra_real_name_type_2", 0);
            intent.putExtra("extra_login_result_data", loginSession.getLoginData());
            // The same request code is used to register the callback and to start the activity, so
            // the activity result is routed to RealNameResultCallback.
            int toRequestCode = WACallbackManagerImpl.RequestCodeOffset.CNRealName.toRequestCode();
            WACallbackManager.getInstance().registerCallbackImpl(toRequestCode, new RealNameResultCallback(this));
            // Started through the host activity rather than the fragment, so the result comes back
            // to the activity under exactly this request code.
            getActivity().startActivityForResult(intent, toRequestCode);
        }
    }

    /**
     * Only disables buttons and never re-enables them. RealNameResultCallback calls it again after
     * a successful verification so the real-name button can change to its finished state.
     */
    final void refreshButtons() {
        boolean finished = false;
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        if (clientParameter.getEnableBindAccount() == 0) {
            this.bindButton.setEnabled(false);
            this.bindButton.setBackgroundColor(getColorById(R.color.wa_sdk_user_manager_btn_disable_color));
        }
        if (clientParameter.getEnableChangeAccount() == 0) {
            this.changeButton.setEnabled(false);
            this.changeButton.setBackgroundColor(getColorById(R.color.wa_sdk_user_manager_btn_disable_color));
        }
        WALoginSession loginSession = new WALoginSession(getActivity());
        // A status of -1 disables the button without changing its text, and the return skips the
        // finished check below.
        if (loginSession.getUserRealNameStatus() == -1) {
            this.realNameButton.setEnabled(false);
            this.realNameButton.setBackgroundColor(getColorById(R.color.wa_sdk_user_manager_btn_disable_color));
            return;
        }
        // Status 1 leaves the button enabled. Any other value apart from -1, such as 0 or 2, shows
        // the finished text and disables the button.
        if (1 != loginSession.getUserRealNameStatus()) {
            finished = true;
        }
        if (finished) {
            this.realNameButton.setText(R.string.wa_sdk_real_name_auth_finish);
            this.realNameButton.setEnabled(false);
            this.realNameButton.setBackgroundColor(getColorById(R.color.wa_sdk_user_manager_btn_disable_color));
        }
    }

    // Lists the bound accounts; accounts of other platforms or without a shown name are skipped.
    static void showBoundAccounts(AccountCenterFragment fragment, List list) {
        fragment.boundAccountsText.setVisibility(View.VISIBLE);
        // On a null or empty list the fragment's boundAccounts is left as it was and a centered
        // 12sp "not bound" text is shown instead of items.
        if (list == null || list.isEmpty()) {
            fragment.boundAccountsText.setText(fragment.getString(R.string.wa_sdk_not_bind_any_account));
            fragment.boundAccountsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            fragment.boundAccountsLayout.setGravity(Gravity.CENTER);
            return;
        }
        fragment.boundAccountsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        fragment.boundAccountsLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Replaces the stored list with the fetched one; onClick uses it to decide whether a guest
        // may switch accounts.
        fragment.boundAccounts.clear();
        fragment.boundAccounts.addAll(list);
        for (WAAccount account : (List<WAAccount>) list) {
            TextView textView = new TextView(fragment.getActivity());
            // A WINGA account with an empty mobile number fails this test and also the next two,
            // so it reaches the continue and is not shown.
            if ("WINGA".equals(account.getPlatform()) && !StringUtil.isEmpty(account.getMobile())) {
                // The mobile number is shown only in the masked form that WAUtil.encryptMobile
                // returns.
                textView.setText(WAUtil.encryptMobile(account.getMobile()));
            } else if ("QQ".equals(account.getPlatform())) {
                textView.setText("QQ");
            } else if ("WECHAT".equals(account.getPlatform())) {
                // Fixed label used for WECHAT accounts.
                textView.setText("\u5fae\u4fe1");
            } else {
                // Skips building a view, so accounts on any other platform add nothing to the
                // layout.
                continue;
            }
            textView.setTextColor(fragment.getColorById(R.color.wa_sdk_color_white_alpha_cc));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts the 12dp resource to pixels to space the items side by side in the
            // horizontal row.
            layoutParams.rightMargin = fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_12dp);
            textView.setLayoutParams(layoutParams);
            fragment.boundAccountsLayout.addView(textView);
        }
    }
}
