package com.wa.sdk.wa.track;

/**
 * SDK-internal event names sent unchanged (without the "ghw_self_" prefix). TrackManager reads
 * every static field by reflection, together with those of WAEventType.
 */
public class ReservedEvents {

    // Login funnel, sent by LoginTrack
    public static final String GHW_INITIATED_LOGIN_WAY = "ghw_initiated_login_way";
    /**
     * These values are the event names the server receives, so renaming one changes the reported
     * event.
     */
    public static final String GHW_POST_LOGIN_WAY = "ghw_post_login_way";
    public static final String GHW_INITIATED_PLATFORM_LOGIN = "ghw_initiated_platform_login";
    public static final String GHW_POST_THIRD_PARTY_LOGIN = "ghw_post_third_party_login";
    public static final String GHW_POST_WING_LOGIN = "ghw_post_wing_login";

    /**
     * Holds only constants and is never instantiated.
     */
    private ReservedEvents() {
    }
}
