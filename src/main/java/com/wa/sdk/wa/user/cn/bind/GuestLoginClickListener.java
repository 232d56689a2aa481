/*
 * Starts a guest login when the guest icon is tapped. It shows a non-cancelable-style loading
 * dialog and calls CnUserApi.login with platform GUEST, empty credentials and the caller's extra
 * info; AccountChangeGuestLoginCallback handles the outcome.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.os.Bundle;
import android.view.View;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CnUserApi;

final class GuestLoginClickListener implements View.OnClickListener {

    private AccountChangeFragment fragment ;

    GuestLoginClickListener(AccountChangeFragment f){
        this.fragment = f ;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoadingDialog(fragment.getString(R.string.wa_sdk_logining), false, false, null);
        Bundle bundle = fragment.getArguments() ;
        // The extra info falls back to an empty string when there are no arguments or the key is
        // absent.
        String extra = "" ;
        if(bundle != null) {
            extra = bundle.getString("extra_ext_info", "");
        }
        CnUserApi.getInstance().login("GUEST", "", "", new AccountChangeGuestLoginCallback(fragment), extra);

    }
}
