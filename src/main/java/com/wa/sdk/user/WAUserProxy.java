/*
 * Static entry point for user operations. Each call asks WAComponentFactory for a WAIUser
 * component under the "USR" module and forwards to it. The platform comes from the caller's
 * argument, from the fixed "WINGA" platform, or, for logout and entryLoginInit, from every
 * component registered for the module in WASdkProperties. The class keeps no state of its own, so
 * components are looked up again on each call. When a lookup returns null, the method reports an
 * error through the callback (-102 on login paths, 400 on channel-based queries), logs, or returns
 * false, depending on the method.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;

import java.util.Map;

public final class WAUserProxy {
    /**
     * Module key passed with every platform name to WAComponentFactory and WASdkProperties.
     */
    private static final String MODULE = "USR";

    /**
     * Builds a component just to test for it: true only when the factory returns one for this
     * platform.
     */
    public static boolean isAvailable(String platform) {
        return (WAIUser) WAComponentFactory.createComponent(platform, MODULE) != null;
    }

    /**
     * Stores the flow type in the shared WASdkProperties singleton; no user component is contacted
     * here.
     */
    public static void setLoginFlowType(int loginFlow) {
        WASdkProperties.getInstance().setLoginFlowType(loginFlow);
    }

    /**
     * Picks the active channel. The first registered user platform other than WINGA, WECHAT and QQ
     * wins. The manifest metadata under WAConstants.CHANNEL_CONFIG_MARK decides only when every
     * registered platform is one of those three. For example, with {WINGA, QQ} registered and a
     * manifest value present, the manifest value is returned.
     */
    public static String getCurrChannel() {
        String currentChannel = "";
        Map<String, WAComponent> channels = WASdkProperties.getInstance().getComponentsByModule(MODULE);
        // With no registered user components, "" is returned at once and the manifest is never
        // consulted.
        if (channels.isEmpty()) {
            return currentChannel;
        }
        // When several platforms outside the excluded three are registered, the result depends on
        // the map's iteration order.
        for (String channel : channels.keySet()) {
            if ((!channel.equals("WINGA"))
                    && (!channel.equals("WECHAT"))
                    && (!channel.equals("QQ"))) {
                currentChannel = channel;
                return currentChannel;
            }
        }

        // Reached only when every registered key is WINGA, WECHAT or QQ.
        Context context = WASdkProperties.getInstance().getApplicationContext();
        String manifestChannel = WAUtil.getMataDataFromManifest(context, WAConstants.CHANNEL_CONFIG_MARK);
        // An empty or missing manifest value leaves the result as "".
        if (!StringUtil.isEmpty(manifestChannel)) {
            currentChannel = manifestChannel;
            return currentChannel;
        }
        return currentChannel;
    }

    /**
     * 登录
     *
     * @param platform WAConstants.CHANNEL_WINGA or other specified channel
     * @param callback listen for login result
     */
    public static void login(Activity activity, String platform, final WACallback<WALoginResult> callback, String realExtInfo) {
        // The platform is used as given. A missing component is reported as -102 through the
        // callback rather than thrown.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent(platform, MODULE);
        if (impl != null) {
            StringBuffer sb = new StringBuffer();
            // Builds a JSON object for YSDK platforms, appending realExtInfo raw, so it must
            // already be a JSON value. Platform "YSDK_QQ" with realExtInfo {"a":1} gives
            // {"platform":"YSDK_QQ","realExtInfo":{"a":1}}. An empty realExtInfo gives
            // "realExtInfo":"" instead.
            if (platform.startsWith("YSDK")) {//YSDK 需要携带平台表示
                sb.append("{");
                sb.append("\"platform\":" + "\"" + platform + "\"");
                if (StringUtil.isEmpty(realExtInfo)) {
                    sb.append("," + "\"realExtInfo\":" + "\"\"");
                } else {
                    sb.append("," + "\"realExtInfo\":" + realExtInfo);
                }
                sb.append("}");
            }
            // The buffer stays empty for non-YSDK platforms, so their realExtInfo passes through
            // unchanged; reLogin is always false from this entry point.
            impl.login(activity, false, callback, (sb.length() > 0 ? sb.toString() : realExtInfo));
        } else {
            if (callback != null) {
                // The error carries a message naming the platform, with null data and throwable.
                callback.onError(-102, "Login api not supported for " + platform + " platform : load api failed", null, null);
            }
        }
    }

    public static void loginUI(Activity activity, boolean isSwitchAccount, WACallback<WALoginResult> callback) {
        // UI login always goes to the WINGA component, and isSwitchAccount is passed through as
        // is.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA",
                MODULE);
        if (impl != null) {
            impl.loginUI(activity, isSwitchAccount, callback);
        } else {
            if (callback != null) {
                callback.onError(-102, "Login api not supported ui login : load api failed", null, null);
            }
        }
    }

    /**
     * Does nothing, not even logging, when the WINGA component is missing.
     */
    public static void clearLoginCache() {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA",
                MODULE);
        if (impl != null) {
            impl.clearLoginCache();
        }
    }

    /**
     * 登出
     */
    public static void logout() {
        // Logs out of every registered user platform, not only the current channel, re-creating
        // each component from its stored platform and module.
        Map<String, WAComponent> users = WASdkProperties.getInstance().getComponentsByModule(MODULE);
        for (WAComponent component : users.values()) {
            WAIUser impl = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(),
                    component.getModule());
            // A null from the factory skips that platform without stopping the loop.
            if (impl != null) {
                impl.logout();
            }
        }
    }


    /**
     * Same sweep as logout(), but it calls the Activity overload, whose WAIUser default does
     * nothing.
     */
    public static void logout(Activity activity) {
        Map<String, WAComponent> users = WASdkProperties.getInstance().getComponentsByModule(MODULE);
        for (final WAComponent component : users.values()) {
            final WAIUser impl = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(),
                    component.getModule());
            if (impl != null) {
                impl.logout(activity);
            }
        }
    }

    /**
     * 绑定账号
     *
     * @param activity Current Activity
     * @param callback bind result
     */
    public static void bindingAccount(Activity activity, String platform, String extra, WABindCallback callback) {
        // Binding, bound-account queries and unbinding all run through WINGA. The platform
        // argument is forwarded as data rather than used to choose the component.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            impl.bindingAccount(activity, platform, extra, callback);
        } else {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA account manager not supported");
            }
        }
    }

    public static void queryBoundAccount(WACallback<WAAccountResult> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            // refreshFlag is always true from this entry point.
            impl.queryBoundAccount(true, callback);
        } else {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA account manager not supported");
            }
        }
    }

    /**
     * @param platform bind platform ID,
     */
    public static void unBindAccount(String platform, String platformUserId, WACallback<WAResult> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            impl.unBindAccount(platform, platformUserId, callback);
        } else {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA account manager not supported");
            }
        }
    }

    /**
     * 1.如果是360渠道，外部请直接调用
     * 2.其他渠道则第一步先调用Logout, 然后根据切换的平台调用登陆
     */
    public static void switchAccount(Activity activity, String platform, final WACallback<WALoginResult> callback) {
        // QIHU360 uses its own component's switchAccount. Any other platform is switched by
        // logging out of all user platforms and then logging in to the target platform.
        if (("QIHU360").equals(platform)) {
            WAIUser impl = (WAIUser) WAComponentFactory.createComponent(platform, MODULE);
            if (impl != null) {
                impl.switchAccount(activity, callback);
            } else {
                LogUtil.e("WA_INTERFACE_3.8.5", "Login platform QIHU360 not supported!");
                if (callback != null) {
                    // A missing QIHU360 component is both logged and reported as -102, matching
                    // the login path's code.
                    callback.onError(-102, "Login platform QIHU360 not supported!", null, null);
                }
            }
        } else {
            // Every registered platform's logout() is called before the new login is requested.
            logout();
            // The wrapper forwards success and errors unchanged but turns a cancel into
            // onError(-203, ...), so switchAccount callers never receive onCancel. realExtInfo is
            // null here, so a YSDK target gets "realExtInfo":"" in its JSON.
            login(activity, platform, new WACallback<WALoginResult>() {
                @Override
                public void onSuccess(int code, String message, WALoginResult data) {
                    if (callback != null) {
                        callback.onSuccess(code, message, data);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onError(-203, "Login failed!", null, null);
                    }
                }

                @Override
                public void onError(int code, String message, WALoginResult data, Throwable e) {
                    if (callback != null) {
                        callback.onError(code, message, data, e);
                    }
                }
            }, null);
        }
    }

    /**
     * 创建WA新账户
     *
     * @param callback 新账户注册结果回调
     */
    public static void createNewAccount(WACallback<WALoginResult> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            impl.createNewAccount(callback);
        } else {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA account manager not supported");
            }
        }
    }

    /**
     * 打开WA账户管理界面
     *
     * @param activity Current activity
     * @param callback listen for action
     */
    public static void openAccountManager(Activity activity, WAAccountCallback callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            impl.openAccountManager(activity, callback);
        } else {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA account manager not supported");
            }
        }
    }

    /**
     * 判定当前帐号是否为平台帐号
     */
    public static boolean isBoundPlatformAccount() {
        // False when WINGA is missing; otherwise the component's answer, which defaults to true in
        // WAIUser.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl == null) {
            return false;
        }
        return impl.isBoundPlatformAccount();
    }

    /**
     * 获取当前帐号数据
     */
    public static void getAccountInfo(Activity activity, String channel, final WACallback<WAUser> callback) {
        // The per-channel methods from here on share one pattern: the channel picks the component,
        // and a missing one gets code 400 through the callback, if any, and is always logged.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent(channel, MODULE);
        if (impl != null) {
            impl.getAccountInfo(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400, "Platform \"" + channel + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Get account info failed: Platform \"" + channel + "\" not found");
        }
    }

    /**
     * 查询loginUser认证状态（是否需要认证）
     */
    public static void queryLoginUserAuthenticateState(Activity activity, String channel, final WACallback<Integer> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent(channel, MODULE);
        if (impl != null) {
            impl.queryLoginUserAuthenticateState(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400, "Platform \"" + channel + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Query loginUser authenticate state failed: Platform \"" + channel + "\" not found");
        }
    }

    /**
     * 切换帐号
     */
    public static void setSuspendWindowChangeAccountListener(Activity activity, String channel, final WACallback<WALoginResult> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent(channel, MODULE);
        if (impl != null) {
            impl.setSuspendWindowChangeAccountListener(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400, "Platform \"" + channel + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Set suspend window change account listener failed: Platform \"" + channel + "\" not found");
        }
    }

    /**
     * Session过期监听
     */
    public static void setSessionInvalidListener(String channel, final WACallback<WAResult> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent(channel, MODULE);
        if (impl != null) {
            impl.setSessionInvalidListener(callback);
        } else {
            if (callback != null) {
                callback.onError(400, "Platform \"" + channel + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Set session invalid listener failed: Platform \"" + channel + "\" not found");
        }
    }


    /**
     * 提交游戏数据
     */
    public static void submitRoleData(String channel, Activity activity, Map<String, Object> extras) {
        // This method takes no callback, so a missing channel is only logged.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent(channel, MODULE);
        if (impl != null) {
            impl.submitRoleData(activity, extras);
        } else {
            LogUtil.e("WA_INTERFACE_3.8.5", "Submit role data failed: Platform \"" + channel + "\" not found");
        }
    }


    /**
     * Hands the Intent to every registered user component; components that do not override
     * entryLoginInit ignore it.
     */
    public static void entryLoginInit(Context context, Intent intent) {
        Map<String, WAComponent> users = WASdkProperties.getInstance().getComponentsByModule(MODULE);
        for (WAComponent component : users.values()) {
            WAIUser impl = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(),
                    component.getModule());
            if (impl != null) {
                impl.entryLoginInit(context, intent);
            }
        }
    }

    /**
     * 获取用户中心公告数据
     */
    public static void getUserCenterNotice(WACallback<WAUserCenterResult> callback) {
        // Notice data and the notice dialog both come only from the WINGA component, and each
        // reports 400 when it is missing.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            impl.getUserCenterNoticeData(callback);
        } else {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA get user center Notice not supported");
        }
    }

    /**
     * 用户中心公告弹框调用
     */
    public static void showUserCenterNoticeUI(Context context, WACallback<WAUserCenterResult> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl != null) {
            impl.showUserCenterNoticeUI(context, callback);
        } else {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA show user center ui not supported");
        }
    }


    /**
     * 查询loginUser实名认证状态（是否需要认证）
     */
    public static void queryUserCertificationInfo(Activity activity, String channel, final WACallback<WACertificationInfo> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent(channel, MODULE);
        if (impl != null) {
            impl.queryUserCertificationInfo(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400, "Platform \"" + channel + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Query loginUser authenticate state failed: Platform \"" + channel + "\" not found");
        }
    }

    // Logs when the WINGA user component is missing; otherwise hands on to it.
    public static void openAccountCenter(Activity activity, WAAccountCallback callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA AccountCenter not supported");
        } else {
            impl.openAccountCenter(activity, callback);
        }
    }

    // Logs when the WINGA user component is missing; otherwise hands on to it.
    public static void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA RealNameAuth not supported");
        } else {
            impl.openRealNameAuthManager(activity, callback);
        }
    }

    /**
     * False when the WINGA component is missing.
     */
    public static boolean canOpenRealNameAuth(Activity activity) {
        // Logs and returns false without a component; an unoverridden WAIUser default would also
        // return false.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA RealNameAuth not supported");
            return false;
        }
        return impl.canOpenRealNameAuth(activity);
    }

    // Logs when the WINGA user component is missing; otherwise hands on to it.
    public static void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callback) {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA AccountSwitch not supported");
        } else {
            impl.openAccountSwitchManager(activity, callback);
        }
    }

    /**
     * False when the WINGA component is missing.
     */
    public static boolean canOpenAccountSwitch() {
        // As with canOpenRealNameAuth, a missing component and an unoverridden WAIUser default
        // both give false.
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA canOpenAccountSwitch not supported");
            return false;
        }
        return impl.canOpenAccountSwitch();
    }

    /**
     * False when the WINGA component is missing.
     */
    public static boolean canOpenAccountManager() {
        WAIUser impl = (WAIUser) WAComponentFactory.createComponent("WINGA", MODULE);
        if (impl == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "WAUserProxy--" + "WA canOpenAccountManager not supported");
            return false;
        }
        return impl.canOpenAccountManager();
    }
}
