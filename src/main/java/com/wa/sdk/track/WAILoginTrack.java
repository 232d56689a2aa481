package com.wa.sdk.track;

import android.content.Context;

/**
 * Login funnel tracking of a tracking component, reached through LoginTrack.
 */
public interface WAILoginTrack {

    /**
     * Pairs with ghwPostLoginWay, which reports how this step ended.
     */
    void ghwInitiatedLoginWay(Context context);

    /**
     * @param loginWay the number of login ways, or an error code as text
     */
    void ghwPostLoginWay(Context context, String loginWay);

    /**
     * Pairs with ghwPostThirdPartyLogin for the same platform.
     */
    void ghwInitiatedPlatformLogin(Context context, String platform);

    /**
     * @param accountStatus "200" on success, "-1" on error
     */
    void ghwPostThirdPartyLogin(Context context, String platform, String accountStatus);

    /**
     * @param loginResult the WINGA login's result code
     */
    void ghwPostWingLogin(Context context, String loginResult);
}
