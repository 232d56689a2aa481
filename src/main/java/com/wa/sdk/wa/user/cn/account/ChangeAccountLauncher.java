/*
 * Singleton that opens CNAccountActivity with page type 3 for switching accounts and routes the
 * activity result to a ChangeAccountCallback. Unlike AccountLoginLauncher it keeps no callback of
 * its own: the caller's WACallback lives only in the registered ChangeAccountCallback.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;
import com.wa.sdk.wa.user.UserManager;

public class ChangeAccountLauncher extends UserManager {

    private static volatile ChangeAccountLauncher instance;

    private ChangeAccountLauncher() {

    }

    public static ChangeAccountLauncher getInstance() {
        if (instance == null) {
            synchronized (ChangeAccountLauncher.class) {
                if (instance == null) {
                    instance = new ChangeAccountLauncher();
                }
            }
        }
        return instance;
    }

    public final void startChangeAccount(Activity activity, WACallback callback) {
        Intent intent = new Intent(activity, CNAccountActivity.class);
        intent.putExtra("extra_page_type", 3);
        int reqCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
        // The callback is registered under the same CNUILogin request code as the login flow, and
        // the activity is then started with that code.
        WACallbackManager.getInstance().registerCallbackImpl(reqCode, new ChangeAccountCallback(this, callback, activity));
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Any non-zero enableChangeAccount client parameter counts as enabled, and 0 disables the
     * feature.
     */
    public static boolean isChangeAccountEnabled() {
        return WASdkOnlineParameter.getInstance().getClientParameter().getEnableChangeAccount() != 0;
    }
}
