/*
 * Singleton that opens CNAccountActivity for login and keeps the WAAccountCallback given to the
 * latest startAccountLogin call. Bind and real-name events raised elsewhere, such as in
 * BindAccountCallback, reach that same caller through the notify methods. Until startAccountLogin
 * has run, the notify methods do nothing because the stored callback is null.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;
import com.wa.sdk.wa.user.UserManager;

public class AccountLoginLauncher extends UserManager {

    /**
     * Double-checked locking: volatile makes the instance built inside the synchronized block
     * visible to threads that skip the lock.
     */
    private static volatile AccountLoginLauncher instance;
    private WAAccountCallback callback;

    private AccountLoginLauncher() {

    }

    public static AccountLoginLauncher getInstance() {
        if (instance == null) {
            synchronized (AccountLoginLauncher.class) {
                if (instance == null) {
                    instance = new AccountLoginLauncher();
                }
            }
        }
        return instance;
    }

    public final void startAccountLogin(Activity act, WAAccountCallback callback) {
        // Each call replaces the stored callback, so notifications go only to the most recent
        // caller.
        this.callback = callback;
        Intent intent = new Intent(act, CNAccountActivity.class);
        intent.putExtra("extra_page_type", 1);
        int reqCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
        // The AccountLoginCallback is registered under the CNUILogin request code, and the
        // activity is then started with that same code. ChangeAccountLauncher uses this code too.
        WACallbackManager.getInstance().registerCallbackImpl(reqCode, new AccountLoginCallback(this, callback, act));
        act.startActivityForResult(intent, reqCode);
    }

    public final void notifyBoundAccountChanged(boolean success, WABindResult bindResult) {
        if (this.callback != null) {
            this.callback.onBoundAccountChanged(true, bindResult);
        }
    }

    public final void notifyRealNameAuthChanged(WAResult result) {
        if (this.callback != null) {
            this.callback.onRealNameAuthChanged(result);
        }
    }
}
