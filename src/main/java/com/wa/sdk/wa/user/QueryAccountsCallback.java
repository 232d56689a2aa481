/*
 * Receives the bound-account list fetched before a bind, chooses which existing login to bind
 * against, and then calls bindPlatformAccount, which opens the target platform's login. Errors and
 * cancels from the query go to the bind callback, with the result dropped.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

final class QueryAccountsCallback implements WACallback<WAAccountResult> {
    private WAAccountManager manager;
    private String platform;
    private String userId;
    private Activity activity;
    private WABindCallback bindCallback;
    private String extraParam;
    private String targetPlatform;

    QueryAccountsCallback(WAAccountManager manager,
                          String platform,
                          String userId,
                          Activity activity,
                          WABindCallback bindCallback,
                          String targetPlatform,
                          String extraParam) {
        this.manager = manager;
        this.platform = platform;
        this.userId = userId;
        this.activity = activity;
        this.bindCallback = bindCallback;
        this.targetPlatform = targetPlatform;
        this.extraParam = extraParam;
    }

    @Override
    public final void onError(int code, String msg, WAAccountResult result, Throwable throwable) {
        if (bindCallback != null) {
            bindCallback.onError(code, msg, null, throwable);
        }
    }

    @Override
    public final void onCancel() {
        if (bindCallback != null) {
            bindCallback.onCancel();
        }
    }

    @Override
    public final void onSuccess(int code, String msg, WAAccountResult result) {
        // By default the bind is made against the current login platform and user id.
        String preferPlatform = platform;
        String preferPlatformId = userId;
        List<WAAccount> accounts = result.getAccounts();
        List nonGuestAccounts = new ArrayList();
        SortedSet<String> guestAccountIds = new TreeSet<>();
        // A GUEST account whose platform user id equals this device's client id is set aside. All
        // other accounts, including guests from other devices, are kept in their order.
        for (WAAccount account : accounts) {
            if ("GUEST".equals(account.getPlatform())) {
                if (account.getPlatformUserId().equals(WACoreProxy.getClientId(activity))) {
                    guestAccountIds.add(account.getPlatformUserId());
                    continue;
                }
            }
            nonGuestAccounts.add(account);
        }
        // Example: with accounts [GUEST for this device, FACEBOOK] and a matching client id, a
        // current platform of FACEBOOK is kept. A current platform of GOOGLE becomes GUEST. In
        // both cases the id stays the current user id.
        if (guestAccountIds.contains(WASdkProperties.getInstance().getClientId())) {
            preferPlatform = platform;
            preferPlatformId = userId;
            List list = new ArrayList();
            for (WAAccount account : (List<WAAccount>) nonGuestAccounts) {
                list.add(account.getPlatform());
            }
            if (!list.contains(preferPlatform)) {
                preferPlatform = "GUEST";
            }
        } else if (nonGuestAccounts.size() > 0) {
            WAAccount account = (WAAccount) nonGuestAccounts.get(0);
            preferPlatform = account.getPlatform();
            preferPlatformId = account.getPlatformUserId();
        }
        // A cancelBinding during the query stops the flow before the login UI opens.
        if (manager.cancelled) {
            if (bindCallback != null) {
                bindCallback.onCancel();
            }
        } else {
            // userId is the current user. preferPlatformId and preferPlatform become
            // BindLoginCallback's preUserId and prePlatform.
            manager.bindPlatformAccount(activity, targetPlatform, userId, preferPlatformId, preferPlatform, extraParam, bindCallback);
        }
    }
}
