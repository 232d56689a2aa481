package com.wa.sdk.wa.user;

/**
 * Gives the platform of the current login ("WINGA", "GUEST", "QQ", ...), as kept in the login
 * session of LoginManager.
 */
final class LoginPlatformHolder {

    private LoginPlatformHolder() {
    }

    /**
     * Reads the session on each call; nothing is cached here.
     */
    static String getLoginPlatform() {
        return LoginManager.getInstance().getLoginSession().getLoginPlatform();
    }
}
