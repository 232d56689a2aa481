/*
 * Holds preference file names and keys, relative request paths, property names and numeric
 * settings as compile-time constants shared across the SDK. The class has no state and cannot be
 * instantiated.
 */
package com.wa.sdk.common;

public final class WAConfig {
    /**
     * Private and empty, so the constants are reached only through the class name.
     */
    private WAConfig() {
    }

    // --- SharedPreferences Config ---
    // SharePreference
    public static final String SHARE_PRE_CONFIG = "wa_sdk_config";
    /**
     * These two are names of preference files; the SP_KEY_ constants are entry keys inside such
     * files, not file names.
     */
    public static final String SHARE_PRE_LOGIN_CONFIG = "wa_sdk_login_config";

    /**
     * Stored entries are looked up by the exact string, so changing any key value leaves data
     * saved under the old value unreachable.
     */
    public static final String SP_KEY_CLIENT_ID = "wa_sdk_client_id";
    public static final String SP_KEY_PATCH_VERSION = "wa_sdk_patch_version";
    public static final String SP_KEY_PATCH_ID = "wa_sdk_patch_id";
    public static final String SP_KEY_USER_CENTER_STATUS = "wa_sdk_user_center_status";
    public static final String SP_KEY_FB_SECRET_KEY = "wa_sdk_fb_secret_key";
    public static final String SP_KEY_CUSTOMER_SERVICE_SWITCH = "wa_sdk_customer_service_switch";

    public static final String SP_KEY_LOGIN_PLATFORM = "wa_sdk_login_platform";
    public static final String SP_KEY_LOGIN_PLATFORM_TOKEN = "wa_sdk_login_platform_token";
    public static final String SP_KEY_LOGIN_PLATFORM_REFRESH_TOKEN = "wa_sdk_login_platform_refresh_token";
    public static final String SP_KEY_LOGIN_PLATFORM_USER_ID = "wa_sdk_login_platform_user_id";
    public static final String SP_KEY_LOGIN_WA_USER_ID = "wa_sdk_login_wa_sdk_user_id";
    public static final String SP_KEY_LOGIN_WA_USER_NAME = "wa_sdk_login_wa_sdk_user_name";
    public static final String SP_KEY_LOGIN_WA_TOKEN = "wa_sdk_login_wa_token";
    public static final String SP_KEY_LOGIN_FLOW = "wa_sdk_login_flow";
    public static final String SP_KEY_ENABLE_EXTEND = "wa_sdk_enable_extend";
    public static final String SP_KEY_ENABLE_PATCH = "wa_sdk_enable_patch";
    public static final String SP_KEY_ENABLE_BIND_ACCOUNT = "wa_sdk_enable_bind_account";
    public static final String SP_KEY_ENABLE_UNBIND_ACCOUNT = "wa_sdk_enable_unbind_account";

    public static final String SP_KEY_PAY_REORDER_DELAY = "wa_sdk_pay_order_delay";

    public static final String SP_KEY_AD_VIDEO_CACHE_COUNT = "wa_sdk_ad_video_cache_count";
    public static final String SP_KEY_AD_VIDEO_CACHE_EXPIRED_TIME = "wa_sdk_ad_video_cache_expired_time";

    public static final String FB_OPEN_GRAPH_CREATE_OBJECT_KEY = "fbsdk:create_object";

    // --- Other Config ---
    public static final int PREVENT_MULTIPLE_TAP_TIME = 1000;
    /**
     * These numbers carry no unit in this class; their meaning is fixed wherever they are read.
     */
    public static final int PAY_REORDER_DELAY_DEFAULT = 3;
    public static final int PAYMENT_REPORT_TIME = 15;

    // --- URL Config ---
    public static final String URL_CREATE_ORDER = "/v3/pay/create_order.do";

    /**
     * Both paths start with "/" and carry no host, so a base address has to be prefixed before a
     * request is made.
     */
    public static final String URL_YSDK_QUERY_PAY = "/v1/pay/ysdk_query_pay.do";

    //华为支付公钥
    public static final String PROPERTY_HW_GAME_PUBLIC_KEY = "hwGamePublicKey";
    /**
     * These are property names under which public keys are looked up, not the key values
     * themselves.
     */
    public static final String PROPERTY_HW_PAY_PUBLIC_KEY = "hwPayRsaPublic";

    // 实名制开关
    public static final String SP_KEY_LOGIN_REAL_NAME_AUTH_SWITCH = "sp_key_login_real_name_auth_switch";
    /**
     * These switch keys use an "sp_key_" prefix rather than "wa_sdk_", so their stored entry names
     * follow a different pattern from the keys above.
     */
    public static final String SP_KEY_PAYMENT_REAL_NAME_AUTH_SWITCH = "sp_key_payment_real_name_auth_switch";

    public static final String SP_KEY_ANONYMOUS_AUTO_LOGIN_SWITCH = "sp_key_anonymous_auto_login_switch";
    public static final String SP_KEY_ANONYMOUS_LOGIN_BIND_ALERT_SWITCH = "sp_key_anonymous_login_bind_alert_switch";

    public static final String SP_KEY_IS_RECHARGE_CENTER_PAY = "sp_key_is_recharge_center_pay";
    public static final String SP_KEY_RECHARGE_CENTER_ICON = "sp_key_recharge_center_icon";
}
