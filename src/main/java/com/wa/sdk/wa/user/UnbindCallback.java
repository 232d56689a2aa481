/*
 * Checks an unbind request against the freshly fetched bound-account list, and only then starts
 * UnbindAccountTask. Query errors and cancels pass to the caller unchanged. The unbind task
 * reports through UnbindRetryCallback, which can validate the session and retry once.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;

import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class UnbindCallback implements WACallback<WAAccountResult> {
    final WACallback callback;
    final String platform;
    final WAAccountManager manager;
    final String userId;

    UnbindCallback(WAAccountManager manager, WACallback callback, String accountPlatformType, String platformUserId) {
        this.manager = manager;
        this.callback = callback;
        this.platform = accountPlatformType;
        this.userId = platformUserId;
    }

    @Override
    public final void onError(int code, String msg, WAAccountResult result, Throwable tr) {
        if (callback != null) {
            callback.onError(code, msg, result, tr);
        }
    }

    @Override
    public final void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onSuccess(int code, String msg, WAAccountResult result) {
        List<WAAccount> accounts = result.getAccounts();
        // A null or empty account list gives error -209.
        if (accounts == null || accounts.isEmpty()) {
            if (callback != null) {
                callback.onError(-209, "No account bound!", null, null);
                return;
            }
            return;
        }
        // Accounts are keyed by platform, so two bound accounts on one platform count once. This
        // device's GUEST account is kept apart and does not count.
        SortedMap<String, WAAccount> accountMap = new TreeMap<>();
        SortedSet<String> guestAccountIds = new TreeSet<>();
        for (WAAccount account : accounts) {
            if ("GUEST".equals(account.getPlatform()) && account.getPlatformUserId().equals(WACoreProxy.getClientId(WASdkProperties.getInstance().getApplicationContext()))) {
                guestAccountIds.add(account.getPlatformUserId());
            } else {
                accountMap.put(account.getPlatform(), account);
            }
        }
        int size = accountMap.size();
        // A single bound account may only be unbound while this device's guest account is also bound
        if (size <= 1 && (size != 1 || !guestAccountIds.contains(WASdkProperties.getInstance().getClientId()))) {
            if (callback != null) {
                callback.onError(-210, "Account not allow to unbind", null, null);
            }
            return;
        }
        boolean unbindCancelled = false;
        if (unbindCancelled) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // The task is stored in the manager's unbindTask field. Its arguments are the platform and
        // platform user id given to unbindAccount.
        UnbindAccountTask unbindTask = new UnbindAccountTask(manager, new UnbindRetryCallback(this));
        manager.unbindTask = unbindTask;
        unbindTask.execute(platform, userId);
    }
}
