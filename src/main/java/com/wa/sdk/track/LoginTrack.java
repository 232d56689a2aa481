/*
 * Forwards login-flow tracking events to a tracking component that WAComponentFactory creates on
 * demand for the "WINGA" platform and the "TRA" module. A lazily built singleton is the entry
 * point. A shared static field caches the login tracker that the component hands out. Each public
 * method fetches that tracker and drops the event silently when none can be obtained.
 */
package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.core.WAComponentFactory;

public class LoginTrack {
    private static volatile LoginTrack loginTrack;
    private static volatile WAILoginTrack waLoginTrackInstance;

    private LoginTrack() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static LoginTrack getInstance() {
        if (loginTrack == null) {
            synchronized (LoginTrack.class) {
                if (loginTrack == null)
                    loginTrack = new LoginTrack();
            }
        }
        return loginTrack;
    }

    /**
     * A null from the factory or from getLoginTrackInstance is not cached, so the lookup is tried
     * again on the next event.
     */
    private WAILoginTrack getWALoginTrack() {
        if (waLoginTrackInstance == null) {
            WAITrack waiTrack = (WAITrack) WAComponentFactory.createComponent("WINGA", "TRA");
            if (waiTrack == null)
                return null;
            waLoginTrackInstance = waiTrack.getLoginTrackInstance();
        }
        return waLoginTrackInstance;
    }

    public void ghwInitiatedLoginWay(Context context) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwInitiatedLoginWay(context);
        }
    }

    public void ghwPostLoginWay(Context context, String loginWay) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwPostLoginWay(context, loginWay);
        }
    }

    public void ghwInitiatedPlatformLogin(Context context, String platform) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwInitiatedPlatformLogin(context, platform);
        }
    }

    public void ghwPostThirdPartyLogin(Context context, String platform, String accountStatus) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwPostThirdPartyLogin(context, platform, accountStatus);
        }
    }

    public void ghwPostWingLogin(Context context, String loginResult) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwPostWingLogin(context, loginResult);
        }
    }
}
