package com.wa.sdk.track;

/**
 * Names of the events the SDK defines. TrackManager reads every static field by reflection and
 * sends these names unchanged; other event names get the "ghw_self_" prefix.
 */
public final class WAEventType {

    public static final String STARTUP = "ghw_startup";
    public static final String LOGIN = "ghw_login";
    public static final String INITIATED_PAYMENT = "ghw_initiated_payment";
    public static final String PAYMENT = "ghw_payment";
    public static final String USER_CREATE = "ghw_user_create";
    public static final String USER_INFO_UPDATE = "ghw_user_info_update";
    public static final String USER_IMPORT = "ghw_user_import";

    /**
     * The private constructor stops instances. TrackManager reads every static field here by
     * reflection, so add only event names.
     */
    private WAEventType() {
    }
}
