/*
 * Receives the result of the user's account list request for the account manager screen. On
 * success it splits the returned accounts into the fragment's bound-account map and its
 * device-guest id set, then refreshes the list adapter. A result that arrives after the user
 * cancelled the loading dialog is dropped.
 */
package com.wa.sdk.wa.user.ui.accountswitch;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.R;

import java.util.Iterator;
import java.util.List;

final class AccountListCallback implements WACallback {
	
	private AccountManagerFragment fragment;
	
	AccountListCallback(AccountManagerFragment fragment) {
		
		this.fragment = fragment;
	}
	
	/**
	 * Always closes the loading dialog first. Only acts when the load was not cancelled and at
	 * least one account came back.
	 */
	@Override
    public final void onSuccess(int code, String message, Object data) {
		WAAccountResult result = (WAAccountResult) data;
        fragment.dismissLoadingDialog();
        if (!fragment.loadCancelled) {
            List accounts = result.getAccounts();
            if (accounts != null && !accounts.isEmpty()) {
                // Only a GUEST account whose platform user id equals this device's client id
                // counts as the device guest. A GUEST account with any other id falls to the else
                // branch and is stored in boundAccounts under the key "GUEST".
                for (Iterator it = accounts.iterator(); it.hasNext();) {
                    WAAccount account = (WAAccount) it.next();
                    if ("GUEST".equals(account.getPlatform())
                    		&& WACoreProxy.getClientId(fragment.getActivity()).equals(
                            account.getPlatformUserId())) {
                        fragment.guestAccountIds.add(account.getPlatformUserId());
                    } else {
                        // The map is keyed by platform, so a later account of the same platform
                        // replaces an earlier one.
                        fragment.boundAccounts.put(account.getPlatform(), account);
                    }
                }

                // Set only for a non-empty result, so an empty list leaves it false and the next
                // showAccounts call fetches again.
                fragment.accountsLoaded = true;
                fragment.accountAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCancel() {
    	fragment.dismissLoadingDialog();
    }

    @Override
    public final void onError(int code, String message, Object data,
    		Throwable e) {
        // Codes -202 and 4014 share the need-login message; every other code gets the generic read
        // error.
        switch (code) {
        case -202:
        case 4014:
        	fragment.showShortToast(R.string.wa_sdk_need_login);
        	break;
        default:
        	fragment.showShortToast(R.string.wa_sdk_read_account_error);
        	break;
        }
        fragment.accountAdapter.notifyDataSetChanged();
        fragment.dismissLoadingDialog();
    }
}
