package com.wa.sdk;

/**
 * 常量类
 */
public class WAConstants {

    /**
     * Built from the interface build string, so the tag changes with the SDK interface version,
     * for example WA_INTERFACE_3.8.5.
     */
    public static final String TAG = "WA_INTERFACE_" + WASdkInterfaceVersion.BUILD;

    // ===============================第三方渠道名称====================================
    /** 第三方渠道 - 广告 */
    public static final String CHANNEL_AD = "AD";
    /** 第三方渠道 - AppFlyer */
    public static final String CHANNEL_APPSFLYER = "APPSFLYER";
    /** 第三方渠道 - 百度 */
    public static final String CHANNEL_BAIDU = "BAIDU";
    /** 第三方渠道 - facebook */
    public static final String CHANNEL_FACEBOOK = "FACEBOOK";
    /** 第三方渠道 - google */
    public static final String CHANNEL_GOOGLE = "GOOGLE";
    /** 第三方渠道 - 华为 */
    public static final String CHANNEL_HUAWEI = "HUAWEI";
    /** 第三方渠道 - 小米 */
    public static final String CHANNEL_XIAOMI = "XIAOMI";
    /** 第三方渠道 - VIVO */
    public static final String CHANNEL_VIVO = "VIVO";
    /** 第三方渠道 - OPPO */
    public static final String CHANNEL_OPPO = "OPPO";
    /** 第三方渠道 - MEIZU */
    public static final String CHANNEL_MEIZU = "MEIZU";
    /** 第三方渠道 - apple */
    public static final String CHANNEL_APPLE = "APPLE";
    /** 第三方渠道 - QQ */
    public static final String CHANNEL_QQ = "QQ";
    /** 第三方渠道 - 微信 */
    public static final String CHANNEL_WECHAT = "WECHAT";
    /** 第三方渠道 - QIHU360 */
    public static final String CHANNEL_QIHU360 = "QIHU360";
    /** 第三方渠道 - WEBPAY */
    public static final String CHANNEL_WEBPAY = "WEBPAY";
    /** 第三方渠道 - 国内CSC */
    public static final String CHANNEL_CSC = "CSC";
    /** 第三方渠道 - 推送 */
    public static final String CHANNEL_PUSH = "PUSH";
    /** 第三方渠道 - 应用宝sdk */
    public static final String CHANNEL_YSDK = "YSDK";
    /** 第三方渠道 - 应用宝QQ渠道登录 */
    public static final String CHANNEL_YSDK_QQ = "YSDK_QQ";
    /** 第三方渠道 - 应用宝微信渠道登录 */
    public static final String CHANNEL_YSDK_WX = "YSDK_WX";
    /** 第三方渠道 - Chartboost */
    public static final String CHANNEL_CHARTBOOST = "CHARTBOOST";
    /** 第三方渠道 - 自有渠道 */
    public static final String CHANNEL_WA = "WINGA";
    /** 第三方渠道 - 自有渠道APW */
    public static final String CHANNEL_APW = "WAAPW";
    /** 第三方渠道 - 自有渠道Hup */
    public static final String CHANNEL_HUP = "WAHUP";
    /** 第三方渠道 - vk渠道 */
    public static final String CHANNEL_VK = "VK";
    /** 第三方渠道 - Instagram渠道 */
    public static final String CHANNEL_INSTAGRAM = "INSTAGRAM";
    /** 第三方渠道 - Twitter渠道 */
    public static final String CHANNEL_TWITTER = "TWITTER";
    /** 第三方渠道 - UC渠道 */
    public static final String CHANNEL_UC = "UC";



    // =================================货币标识====================================
    /** 美元USD */
    public static final String CURRENCY_USD = "USD";
    /** 欧元EUR */
    public static final String CURRENCY_EUR = "EUR";
    /** 日元JPY */
    public static final String CURRENCY_JPY = "JPY";
    /** 英镑GBP */
    public static final String CURRENCY_GBP = "GBP";
    /** 加元CAD */
    public static final String CURRENCY_CAD = "CAD";
    /** 朝鲜元KPW */
    public static final String CURRENCY_KPW = "KPW";
    /** 韩元KRW */
    public static final String CURRENCY_KRW = "KRW";
    /** 巴西BRL */
    public static final String CURRENCY_BRL = "BRL";
    /** 越南VND */
    public static final String CURRENCY_VND = "VND";
    /** 新台币TWD */
    public static final String TWD = "TWD";
    /** 人民币CNY */
    public static final String CURRENCY_CNY = "CNY";
    /**港币**/
    public static final String CURRENCY_HKD = "HKD";

    // =================================WA后台支付渠道状态====================================
    /** WA后台支付渠道 - 打开 */
    public static final int PAY_CHANNEL_STATUS_OPEN = 1;
    /** WA后台支付渠道 - 关闭 */
    public static final int PAY_CHANNEL_STATUS_CLOSED = -1;

    // =================================渠道支付方式====================================
    /** 支付方式 - 原生 */
    public static final int PAY_METHOD_NATIVE = 1;
    /** 支付方式 - H5网页 */
    public static final int PAY_METHOD_WEBVIEW = 2;
    /** 支付方式 - 外接平台支付 */
    public static final int PAY_METHOD_WS_PAYMENT_CENTER = 3;

    // =================================登录流程=======================================

    /** 登录流程-默认正常流程 */
    public static final int LOGIN_FLOW_TYPE_DEFAULT = 1;
    /** 登录流程-重新绑定 */
    public static final int LOGIN_FLOW_TYPE_REBIND = 2;

    // =================================实名认证======================================
    /** 登录实名检测配置-关 */
    public static final int LOGIN_REAL_NAME_AUTH_OFF = 0;
    /** 登录实名检测配置-开强制 */
    public static final int LOGIN_REAL_NAME_AUTH_ON_FORCE = 1;
    /** 登录实名检测配置-开提示 */
    public static final int LOGIN_REAL_NAME_AUTH_ON_TIP = 2;

    /** 支付实名检测配置-关 */
    public static final int PAYMENT_REAL_NAME_AUTH_OFF = 0;
    /** 支付实名检测配置-开 */
    public static final int PAYMENT_REAL_NAME_AUTH_ON = 1;

    /** 实名类型-未知 */
    public static final int REAL_NAME_TYPE_NONE = 0;
    /** 实名返回结果-未知 */
    public static final int REAL_NAME_STATUS_UNKNOWN = -1;
    /** 实名返回结果-已实名 */
    public static final int REAL_NAME_STATUS_YES = 0;
    /** 实名返回结果-未实名 */
    public static final int REAL_NAME_STATUS_NO = 1;
    /** 实名返回结果-已实名未成年 */
    public static final int REAL_NAME_STATUS_YES_MINOR = 2;
    /** 年龄-未知 */
    public static final int REAL_NAME_AGE_UNKNOWN = -1;

    /** 认证开启 */
    public static final int GAME_ADDICTION_OPEN = 1;
    /** 认证状态未知 */
    public static final int GAME_ADDICTION_UNKNOWN = -1;

    // =================================其它===================================================
    /** Gender 未知 */
    public static final int GENDER_UNKNOWN = 2;

    /** 女： 0  */
    public static final int GENDER_FEMALE = 0;
    /** 男： 1 */
    public static final int GENDER_MALE = 1;

    // ===================================sp键值对===============================================
    /** 国内国外 SP key */
    public static final String SP_KEY_WA_SDK_TYPE = "wa_sdk_type";
    /** 国外版 */
    public static final int WA_SDK_TYPE_FR = 0;
    /** 国内版 */
    public static final int WA_SDK_TYPE_CN = 1;

    // ===============================Facebook权限相关==================================
    /** 权限 - public_profile */
    public static final String FB_PERMISSION_PUBLIC_PROFILE = "public_profile";
    /** 权限 - user_friends */
    public static final String FB_PERMISSION_USER_FRIENDS = "user_friends";
    /** 权限 - publish_actions */
    public static final String FB_PERMISSION_PUBLISH_ACTIONS = "publish_actions";

    /** AD - 视频播放期间点x按钮控制 - 播放前 */
    public static final int CLOSE_AD_BEFORE_PLAY_VIDEO = 0;
    /** AD - 视频播放期间点x按钮控制 - 播放中 */
    public static final int CLOSE_AD_IN_PLAYING_VIDEO = 1;
    /** AD - 视频播放期间点x按钮控制 - 播放完 */
    public static final int CLOSE_AD_AFTER_PLAY_VIDEO = 2;

    // ===============================接口日志开关AndroidManifest==================================
    /** 接口-日志 */
    public static final String COM_WA_SDK_INTERFACE_ENABLE_AND = "com.wa.sdk.interface.ENABLE_AND";
    /** 接口-日志上传 */
    public static final String COM_WA_SDK_INTERFACE_ENABLE_IM = "com.wa.sdk.interface.ENABLE_IM";

    // ========================================渠道配置==================================================
    /** 渠道配置 */
    public static final String CHANNEL_CONFIG_MARK = "com.wa.sdk.CHANNEL_CONFIG_MARK";

    /** 打开通知 Action  */
    public static final String ACTION_NOTIFICATION_OPENED = "com.wa.sdk.push.intent.NOTIFICATION_OPENED";

    // ========================================邀请平台json字段==========================================
    /** 请求类型 - 请求 */
    public static final String REQUEST_REQUEST = "REQUEST";
    /** 请求类型 - 索要礼物 */
    public static final String REQUEST_GIFT_ASK = "GIFT_ASK";
    /** 请求类型 - 赠送礼物 */
    public static final String REQUEST_GIFT_SEND = "GIFT_SEND";
    /** 请求类型 - 邀请 */
    public static final String REQUEST_INVITE = "INVITE";

    // ========================================SDK模块==========================================
    /** SDK Module -通用 */
    public static final String MODULE_COMMON = "CMN";
    /** SDK Module -账号 */
    public static final String MODULE_USER = "USR";
    /** SDK Module -支付 */
    public static final String MODULE_PAY = "PAY";
    /** SDK Module - 推送 */
    public static final String MODULE_PUSH = "PUSH";
    /** SDK Module - 核心 */
    public static final String MODULE_CORE = "CORE";
    /** SDK Module - 分享 */
    public static final String MODULE_SOCIAL = "SOC";
    /** SDK Module - 数据追踪 */
    public static final String MODULE_TRACK = "TRA";
    /** SDK Module - 广告 */
    public static final String MODULE_AD = "AD";
    /** SDK Module - 国内csc */
    public static final String MODULE_CSC = "CSC";
    /** SDK Module - 登录csc */
    public static final String MODULE_LOGIN_TRACK = "LOGINCSC";
    /** SDK Module - App Wall*/
    public static final String MODULE_APP_WALL = "APW";
    /** SDK Module - HUP*/
    public static final String MODULE_HUP = "HUP";
    /**
     * Constants only; the private constructor prevents instantiation.
     */
    private WAConstants() {
    }
}
