/*
 * Starts the real-name verification dialog and builds the certification summary that is reported
 * when it succeeds. startRealName passes the current session's login data to CNUserDialogActivity
 * and registers a RealNameCallback under the CNRealName request code. That callback later calls
 * buildCertificationInfo.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

public final class RealNameLauncher {

    public final void startRealName(final Activity act, WACallback callback) {
        // The session is created from the activity, so the login data it supplies is read at
        // launch time.
        WALoginSession loginSession = new WALoginSession(act);

        Intent intent = new Intent(act, CNUserDialogActivity.class);
        intent.putExtra("extra_dialog_type", 2);
        intent.putExtra("extra_real_name_type_1", 3);
        intent.putExtra("extra_real_name_type_2", 0);
        intent.putExtra("extra_login_result_data", loginSession.getLoginData());

        // The same request code is used both to register the callback and to launch the activity.
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNRealName.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new RealNameCallback(this, callback, act));
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies only age and real-name status from the session, so other WACertificationInfo fields
     * keep their defaults.
     */
    public static WACertificationInfo buildCertificationInfo(Activity act) {
        WALoginSession loginSession = new WALoginSession(act);
        WACertificationInfo certificationInfo = new WACertificationInfo();
        certificationInfo.setAge(loginSession.getAge());
        certificationInfo.setUserRealNameStatus(loginSession.getUserRealNameStatus());
        return certificationInfo;
    }
}
