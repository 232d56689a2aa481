package com.wa.sdk.stub;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * Stand-in for the Play Store's install-referrer service (not served by any registry), behind the
 * real installreferrer client's AIDL interface: answers the referrer it was given, with the time
 * the stand-in was installed as the install time. PlayStore.install registers it.
 */
public class InstallReferrerService extends IGetInstallReferrerService.Stub {
    private final String referrer;
    private final long installSeconds = System.currentTimeMillis() / 1000;

    public InstallReferrerService(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        answer.putLong("install_begin_timestamp_seconds", installSeconds);
        return answer;
    }
}
