package com.google.android.gms.games;

/**
 * Stand-in for Play Games services' GamesActivityResultCodes (com.google.android.gms.games), which
 * no registry serves: the result codes that Play Games screens return, cut to the one the SDK reads.
 */
public final class GamesActivityResultCodes {
    /** The player signed out of Play Games from the screen; the game must sign in again. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {}
}
