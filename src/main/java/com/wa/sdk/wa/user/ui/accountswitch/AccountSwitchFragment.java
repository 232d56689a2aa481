/*
 * Shows the login platforms a player can switch to and starts a switch when one is picked. When
 * the view is created, the list is filled from LoginManager's cached login ways. If none are
 * cached, a progress bar is shown and the login ways are fetched, and FetchLoginWaysCallback fills
 * the list later. Only platforms found among the SDK's USR components are listed. Picking a row
 * calls switchAccount, which shows a loading dialog; SwitchLoginCallback closes it and, on
 * success, returns the login result through WAAccountActivity.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.LoginManager;
import com.wa.sdk.wa.user.loginform.LoginTypeAdapter;
import com.wa.sdk.wa.user.logintype.LoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class AccountSwitchFragment extends BaseFragment {

    LoginTypeAdapter adapter;
    ProgressBar progressBar;
    /**
     * Platform names of the USR module's components; showAccounts checks each platform against
     * these keys.
     */
    private final Map supportedPlatforms = new HashMap<>();
    /**
     * One callback instance serves every switchAccount call, so each switch result reaches the
     * same SwitchLoginCallback.
     */
    WACallback loginCallback = new SwitchLoginCallback(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.wa_sdk_fragment_switch_account, container, false);
        FragmentActivity activity = getActivity();
        if (activity instanceof WAAccountActivity) {
            ((WAAccountActivity) activity).setTitleText(R.string.wa_sdk_switch_account);
        }
        ListView listView = (ListView) view.findViewById(R.id.wa_sdk_lv_change_account_list);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_switch_account_loading);
        // The list width is fourteen level-3 text sizes, kept at least 50 px narrower than the
        // screen. For example, a 40 px text size gives 560 px; on a 580 px screen, 560 + 50
        // exceeds 580, so the width becomes 530.
        int standWidth = getResources().getDimensionPixelSize(R.dimen.wa_sdk_textSize_level3) * 14;
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        if (maxWidth <= standWidth + 50) {
            standWidth = maxWidth - 50;
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        if (layoutParams == null) {
            // WRAP_CONTENT for the height.
            layoutParams = new ViewGroup.LayoutParams(standWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = standWidth;
        }
        listView.setLayoutParams(layoutParams);
        adapter = new LoginTypeAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
        // Filled before the list is populated below, because showAccounts drops any platform
        // missing from this map.
        supportedPlatforms.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        if (adapter != null) {
            Collection<LoginType> loginTypes = LoginManager.getInstance().getLoginWays();
            if (loginTypes != null && !loginTypes.isEmpty()) {
                showAccounts(loginTypes);
            } else if (adapter.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                LoginManager.getInstance().fetchLoginWays(new FetchLoginWaysCallback(this));
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public final void onClick(View v) {
    }

    void showAccounts(Collection<LoginType> loginTypes) {
        if (loginTypes != null) {
            // Items are added without a refresh each time, and the list is redrawn once after the
            // loop; a null collection leaves the list untouched.
            for (final LoginType loginType : loginTypes) {
                String platformName = loginType.getPlatform();
                // WINGA and GUEST are only listed (as WINGA) when the login flow type is 1
                if ("WINGA".equals(platformName) || "GUEST".equals(platformName)) {
                    if (WAConstants.LOGIN_FLOW_TYPE_DEFAULT != WASdkProperties.getInstance().getLoginFlowType()) {
                        continue;
                    }
                    platformName = "WINGA";
                }
                // The check uses the mapped name, so a GUEST entry needs WINGA among the supported
                // platforms, while the LoginType that is added keeps its own platform.
                if (supportedPlatforms.containsKey(platformName)) {
                    adapter.addItem(loginType, false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    void switchAccount(String platform) {
        // The dialog stays up until SwitchLoginCallback dismisses it on success, cancel or error.
        showLoadingDialog(null, true, false, new SwitchCancelListener(this));
        WAUserProxy.switchAccount(getActivity(), platform, loginCallback);
    }

    void exitWithResult(int resultCode, Bundle data) {
        FragmentActivity activity = getActivity();
        // When the fragment is not hosted by a WAAccountActivity, nothing happens.
        if (activity instanceof WAAccountActivity) {
            WAAccountActivity waAccountActivity = (WAAccountActivity) activity;
            waAccountActivity.setResult(2, data);
            waAccountActivity.exit();
        }
    }
}
