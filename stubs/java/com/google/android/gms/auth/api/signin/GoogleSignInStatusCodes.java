package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInStatusCodes
 * (com.google.android.gms.auth.api.signin): the codes the sign-in stand-in gives and their names.
 */
public final class GoogleSignInStatusCodes {
    public static final int INTERNAL_ERROR = 8;
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {}

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case SIGN_IN_CANCELLED:
                return "Sign in action cancelled";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
