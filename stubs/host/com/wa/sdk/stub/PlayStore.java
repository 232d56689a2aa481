package com.wa.sdk.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.google.android.gms.auth.api.signin.SignInHub;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in's own helper (host and tests): puts a Play Store on the Robolectric device, the way a
 * device would have one: the package com.android.vending with its in-app billing service
 * (PlayBillingService) and its install-referrer service (InstallReferrerService), both bindable
 * by their actions. It also lets whoever plays the device answer Google sign-in.
 */
public final class PlayStore {
    static final String PLAY_STORE = "com.android.vending";
    private static final long PLAY_STORE_VERSION = 83000000L;

    private PlayStore() {}

    /**
     * Installs the Play Store into the application's device; the install-referrer service will
     * answer installReferrer. Returns the billing service, for setPaid and answerBuyFlow.
     */
    public static PlayBillingService install(Application app, String installReferrer) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PLAY_STORE;
        info.setLongVersionCode(PLAY_STORE_VERSION);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLAY_STORE;
        pm.installPackage(info);
        PlayBillingService billing = new PlayBillingService(app);
        register(app, pm, "com.android.vending.billing.InAppBillingService.BIND",
                "com.google.android.finsky.billing.iab.InAppBillingService", billing);
        register(app, pm, "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService",
                new InstallReferrerService(installReferrer));
        return billing;
    }

    /**
     * Answers the Google sign-in screen that the activity started for result next: with the
     * account of this name, or, for a null name, as cancelled. False if the next screen the
     * activity started for result is not the sign-in screen.
     */
    public static boolean answerSignIn(Activity activity, String name) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
        if (next == null || !SignInHub.isSignInIntent(next.intent)) {
            return false;
        }
        shadow.getNextStartedActivityForResult();
        if (name == null) {
            shadow.callOnActivityResult(next.requestCode, Activity.RESULT_CANCELED, null);
        } else {
            shadow.callOnActivityResult(next.requestCode, Activity.RESULT_OK,
                    SignInHub.answer(activity, next.intent, name));
        }
        return true;
    }

    private static void register(Application app, ShadowPackageManager pm, String action, String service, IBinder binder) {
        ComponentName component = new ComponentName(PLAY_STORE, service);
        pm.addServiceIfNotPresent(component);
        pm.addIntentFilterForService(component, new IntentFilter(action));
        // Bound by action and package (billing) or by action and component (install referrer).
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(PLAY_STORE), component, binder);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(component), component, binder);
    }
}
