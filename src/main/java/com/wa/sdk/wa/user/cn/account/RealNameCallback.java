/*
 * Maps the result of the real-name dialog opened by RealNameLauncher onto a WACallback. RESULT_OK
 * reports a WACertificationInfo built from the stored login session, and RESULT_CANCELED reports a
 * cancel. Every other code reports error 400 with a localized message. A null callback silences
 * all three cases.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.wa.R;

final class RealNameCallback implements WACallbackManagerImpl.Callback {

    private RealNameLauncher owner;
    private WACallback callback;
    private Activity activity;

    RealNameCallback(RealNameLauncher owner, WACallback callback, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final boolean onActivityResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (this.callback != null) {
                    // Certification data is read from a new WALoginSession when the result
                    // arrives, not captured at launch.
                    WACertificationInfo certificationInfo = RealNameLauncher.buildCertificationInfo(activity);
                    this.callback.onSuccess(200, "Real Name success", certificationInfo);
                }
                break;
            case Activity.RESULT_CANCELED:
                if (this.callback != null) {
                    this.callback.onCancel();
                }
                break;
            default:
                if (this.callback != null) {
                    this.callback.onError(400,
                            activity.getString(R.string.wa_sdk_real_name_auth_error),
                            null, null);
                }
                break;
        }
        // Unlike the login callbacks, this one returns false for every result.
        return false;
    }
}
