/*
 * Adapts Google login to the WA user interface: initialize prepares GoogleLoginManager, while
 * login, logout and account lookup are all delegated to the GoogleAccountLogin singleton.
 */
package com.wa.sdk.gg.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

public final class WAGGUser extends WAIUser {

    @Override
    public void initialize(Context context) {
        GoogleLoginManager.getInstance().initialize(context);
    }

    @Override
    public void login(Activity activity, boolean isAutomaticLogin, WACallback<WALoginResult> callback, String extra) {
        // The extra argument is passed on as the organization.
        GoogleAccountLogin.getInstance().login(activity, isAutomaticLogin, callback, extra);
    }

    @Override
    public void logout() {
        GoogleAccountLogin.getInstance().logout();
    }

    @Override
    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
        // The activity is not used; only the cached user is reported.
        GoogleAccountLogin.getInstance().getAccountInfo(callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns false; no activity result is handled here.
        return false;
    }
}
