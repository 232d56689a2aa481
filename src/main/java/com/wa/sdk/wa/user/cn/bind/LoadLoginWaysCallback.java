/*
 * Receives the asynchronous login-way list requested by LoginWayFragment. Every outcome clears
 * loadingLoginWays and hides the progress bar if the view exists; success fills the list, error
 * shows a toast and leaves the page open, and cancel closes the activity as cancelled.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.logintype.LoginTypeResult;

/**
 * LoadLoginWays
 */
final class LoadLoginWaysCallback implements WACallback {
    private LoginWayFragment host;

    LoadLoginWaysCallback(LoginWayFragment hostTarget) {
        host = hostTarget;
    }

    @Override
    public void onSuccess(int code, String message, Object handle) {
        LoginTypeResult result = (LoginTypeResult) handle;
        // Clearing the flag matters when the view is created after this callback, since
        // onCreateView reads it to set the bar's visibility.
        host.loadingLoginWays = false;
        if (host.loadingBar != null) {
            host.loadingBar.setVisibility(View.GONE);
        }
        host.populateLoginWays(result.getLoginTypes());
    }

    @Override
    public void onError(int code, String message, Object handle, Throwable ex) {
        host.loadingLoginWays = false;
        if (host.loadingBar != null) {
            host.loadingBar.setVisibility(View.GONE);
        }
        host.cancelLoadingDialog();
        host.showShortToast(R.string.wa_sdk_load_login_method_error);
    }

    @Override
    public void onCancel() {
        host.loadingLoginWays = false;
        if (host.loadingBar != null) {
            host.loadingBar.setVisibility(View.GONE);
        }
        host.cancelLoadingDialog();

        host.setResultCode(Activity.RESULT_CANCELED);
        host.exitActivity();
    }
}
