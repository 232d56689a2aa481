/*
 * Screen on which the user binds, unbinds and switches login platforms. onCreate loads the
 * supported platforms and the adapter. onViewCreated takes the login ways, either cached or
 * fetched through AccountsLoadCallback, and showAccounts filters them into the adapter and then
 * fetches the user's accounts once through AccountListCallback, which fills boundAccounts and
 * guestAccountIds. Row actions go through bindAccount and requestUnbindAccount, whose callbacks
 * update the row's views and the same maps. The package-visible fields are shared with those
 * callbacks and listeners, and loadCancelled tells the list and bind callbacks to ignore late
 * results.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.LoginManager;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.logintype.LoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;
import com.wa.sdk.wa.widget.WADialogBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Account manager fragment on which user can bind/unbind/switch logins.
 */
public final class AccountManagerFragment extends BaseFragment {
    
	/**
	 * Components of the "USR" module, looked up by platform name to decide which login types get a
	 * row.
	 */
	private final Map supportedPlatforms;
    AccountAdapter accountAdapter;
    /**
     * Platform name to bound account, filled by AccountListCallback and BindAccountCallback and
     * emptied per platform by UnbindAccountCallback.
     */
    final Map boundAccounts;
    ProgressBar progressBar;
    /**
     * Platform user ids of GUEST accounts matching this device's client id; requestUnbindAccount
     * checks it before allowing the last bound account to go.
     */
    final SortedSet guestAccountIds;
    Button createButton;
    private Button switchButton;
    /**
     * True once a non-empty account list has been applied; while false, showAccounts fetches the
     * list again.
     */
    boolean accountsLoaded;
    /**
     * Set when the user cancels the list or bind loading dialog. Only bindAccount clears it.
     */
    boolean loadCancelled;

    public AccountManagerFragment() {
        supportedPlatforms = new HashMap();
        boundAccounts = new HashMap();
        guestAccountIds = new TreeSet();
        accountsLoaded = false;
        loadCancelled = false;
    }

    public static AccountManagerFragment newInstance(Bundle args) {
        AccountManagerFragment fragment = new AccountManagerFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any view exists, so onViewCreated can check it and
        // reuse its items.
        supportedPlatforms.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        accountAdapter = new AccountAdapter(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_account_manager, container, false);
        FragmentActivity activity = getActivity();
        if (activity instanceof WAAccountActivity) {
            ((WAAccountActivity) activity).setTitleText(R.string.wa_sdk_account_manager);
        }
        final ListView listView = (ListView) root.findViewById(R.id.wa_sdk_lv_account_list);
        listView.setAdapter(accountAdapter);
        progressBar = (ProgressBar) root.findViewById(R.id.pb_account_manager_loading);
        createButton = (Button) root.findViewById(R.id.wa_sdk_btn_account_create);
        createButton.setOnClickListener(this);
        switchButton = (Button) root.findViewById(R.id.wa_sdk_btn_account_switch);
        switchButton.setOnClickListener(this);
        // With no client parameter the two buttons keep the visibility set in the layout. With
        // one, a flag value of exactly 1 shows the button and any other value hides it.
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        if (clientParameter != null) {
            int visibility = 1 == clientParameter.getEnableNewAccount() ? View.VISIBLE : View.GONE;
            createButton.setVisibility(visibility);
            visibility = 1 == clientParameter.getEnableChangeAccount() ? View.VISIBLE : View.GONE;
            switchButton.setVisibility(visibility);
        }
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (accountAdapter == null) {
            return;
        }

        final Collection loginTypes = LoginManager.getInstance().getLoginWays();
        // With no cached login ways, a fetch starts only when the adapter has no rows yet. If rows
        // are already there, for example after returning from the switch screen, the bar is just
        // hidden.
        if ((loginTypes == null || loginTypes.isEmpty())) {
            if (accountAdapter.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                LoginManager.getInstance().fetchLoginWays(
                		new AccountsLoadCallback(this));
                return;
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            showAccounts(loginTypes);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.wa_sdk_btn_account_create) {
            // The create button stays disabled while the warning or creation is in progress. The
            // warning's cancel listener, its negative button and each outcome of
            // CreateAccountCallback re-enable it.
            createButton.setEnabled(false);
            new WADialogBuilder(getActivity(), true, new CreateWarningCancelListener(this))
                    .setTitle(R.string.wa_sdk_warning)
                    .setMessage(R.string.wa_sdk_warning_new_account)
                    .setNegativeButton(R.string.wa_sdk_cancel, new DismissCreateAccountListener(this))
                    .setPositiveButton(R.string.wa_sdk_ok, new ConfirmCreateAccountListener(this))
                    .show();
        } else if (v.getId() == R.id.wa_sdk_btn_account_switch) {
        	FragmentActivity activity = getActivity();
            // The switch screen is pushed only when hosted by WAAccountActivity; in any other host
            // the click does nothing.
            if (activity instanceof WAAccountActivity) {
            	WAAccountActivity waActivity = (WAAccountActivity) activity;
            	AccountSwitchFragment switchFragment = new AccountSwitchFragment();
            	switchFragment.setArguments(null);
            	waActivity.addFragmentToStackWithAnimation(switchFragment);
            }
        }
    }

    /**
     * Show the login platforms that can be bound. Empty, WINGA, GUEST and
     * unsupported platforms are skipped.
     * 
     * @param accounts
     *            Login types to be shown
     */
    void showAccounts(Collection accounts) {
        if (accounts == null) {
        	return;
        }
    	
        // The rows are rebuilt from scratch each time, and the adapter is notified once after the
        // loop.
        accountAdapter.clearItems(false);
        for (Iterator it = accounts.iterator(); it.hasNext();) {
            LoginType loginType = (LoginType) it.next();
            String platform = loginType.getPlatform();
            if (StringUtil.isEmpty(platform)
            		|| "WINGA".equals(platform)
            		|| "GUEST".equals(platform)
            		|| !supportedPlatforms.containsKey(platform)) {
                continue;
            }
            
            accountAdapter.addItem(loginType, false);
        }

        accountAdapter.notifyDataSetChanged();

        // The account list is fetched only until one non-empty result has been applied, so later
        // calls only rebuild the login-type rows.
        if (!accountsLoaded) {
            fetchAccountList();
        }
    }

    /**
     * Fetch the accounts of the current user.
     */
    private void fetchAccountList() {
        // Cancelling this dialog only sets loadCancelled; the request keeps running and
        // AccountListCallback drops its result.
        showLoadingDialog(null, true, false, new LoadingCancelListener(this));
        WAAccountManager.getInstance().fetchAccounts(false,
        		new AccountListCallback(this));
    }

    /**
     * Unbind the given platform account from the current user.
     * 
     * @param platform
     *            Platform of the account
     * @param platformUserId
     *            User id on that platform
     */
    void unbindAccount(String platform, String platformUserId, TextView statusText,
            Button operationButton) {
        // This result object is handed to UnbindAccountCallback, which later adds the code and
        // message and reports it to the account listeners.
        WABindResult bindResult = new WABindResult();
        bindResult.setPlatform(platform);
        bindResult.setPlatformUserId(platformUserId);

        // Cancelling the dialog only re-enables the button. The unbind still completes and its
        // callback still updates the row.
        showLoadingDialog(null, true, false, new ButtonReenableCancelListener(this, operationButton));
        operationButton.setEnabled(false);
        WAAccountManager.getInstance().unbindAccount(platform, platformUserId,
        		new UnbindAccountCallback(this, platform, operationButton, statusText, bindResult));
    }

    /**
     * Masks an account id for display by keeping a few characters at each end. Ids that are null
     * or shorter than 3 come back unchanged.
     */
    final static String maskAccountId(String accountId) {
        if (accountId == null || accountId.length() < 3) {
            return accountId;
        }
        StringBuilder maskedAccountId = new StringBuilder(accountId);
        // Three to five characters keep one at each end, so "abcde" becomes "a***e". Six to eight
        // keep two, so "abcdefgh" becomes "ab****gh".
        if (accountId.length() < 6) {
            for (int index = 1; index < maskedAccountId.length() - 1; index++) {
                maskedAccountId = maskedAccountId.replace(index, index + 1, "*");
            }
        } else if (accountId.length() < 9) {
            for (int index = 2; index < maskedAccountId.length() - 2; index++) {
                maskedAccountId = maskedAccountId.replace(index, index + 1, "*");
            }
        } else {
            // Nine or more keep the first three and last four, so "abcdefghi" becomes "abc**fghi".
            for (int index = 3; index < maskedAccountId.length() - 4; index++) {
                maskedAccountId = maskedAccountId.replace(index, index + 1, "*");
            }
        }

        // Extra stars are removed after index 3 to cap the length at 11, which leaves exactly four
        // stars. "abcdefghijkl" becomes "abc*****ijkl", then delete(3, 4) gives "abc****ijkl".
        if (maskedAccountId.length() > 11) {
            maskedAccountId = maskedAccountId.delete(3, maskedAccountId.length() + 3 - 11);
        }
        return maskedAccountId.toString();
    }

    /**
     * Bind an account of the given platform, unless one is already bound.
     */
    void bindAccount(String platform, TextView statusText, Button operationButton) {
        // An already bound platform is ignored, so a second tap cannot start a duplicate bind.
        if (boundAccounts.containsKey(platform)) {
            return;
        }
        // Cleared here so that an earlier cancelled list load does not make BindAccountCallback
        // ignore this bind's success.
        loadCancelled = false;
        showLoadingDialog("", true, false, new BindLoadingCancelListener(this, operationButton));
        operationButton.setEnabled(false);
        WAAccountManager.getInstance().bindAccount(getActivity(), platform, "",
        		new BindAccountCallback(this, statusText, operationButton, platform));
    }

    /**
     * Unbind a bound account. The only bound account may be unbound after a warning
     * when the device's guest account is still there; otherwise it is refused.
     */
    void requestUnbindAccount(String platform, String platformUserId, TextView statusText,
            Button operationButton) {
        // Example: with FACEBOOK and GOOGLE bound, FACEBOOK is unbound at once. With only FACEBOOK
        // bound and this device's guest id in guestAccountIds, the last-account warning is shown
        // first. With only FACEBOOK bound and no device guest, the refusal dialog is shown.
        if (boundAccounts.isEmpty() || !boundAccounts.containsKey(platform)) {
            return;
        }
        if (boundAccounts.size() > 1) {
            unbindAccount(platform, platformUserId, statusText, operationButton);
            return;
        }
        if (boundAccounts.size() == 1
        		&& guestAccountIds.contains(WACoreProxy.getClientId(getActivity()))) {
            new WADialogBuilder(getActivity())
                    .setTitle(R.string.wa_sdk_warning)
                    .setMessage(R.string.wa_sdk_warning_last_account)
                    .setNegativeButton(R.string.wa_sdk_cancel, new LastAccountCancelListener(this))
                    .setPositiveButton(R.string.wa_sdk_ok, new ConfirmUnbindListener(this, platform,
                    		platformUserId, statusText, operationButton))
                    .show();
            return;
        }
        new WADialogBuilder(getActivity())
                .setTitle(R.string.wa_sdk_unbind_account)
                .setMessage(R.string.wa_sdk_error_not_allow_unbind)
                .setPositiveButton(R.string.wa_sdk_ok, new UnbindNotAllowedListener(this))
                .show();
    }
}
