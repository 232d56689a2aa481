/*
 * Implements the WAIUser API mostly by forwarding each call to a manager. Login and observers go
 * to LoginManager, binding and account lookups to WAAccountManager, and the user-center notice to
 * UserCenter. The account, real-name and switch screens go to their launchers.
 * showUserCenterNoticeUI and canOpenRealNameAuth add their own checks on online parameters, login
 * state and the cached login session.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.account.AccountLoginLauncher;
import com.wa.sdk.wa.user.cn.account.ChangeAccountLauncher;
import com.wa.sdk.wa.user.cn.account.RealNameLauncher;
import com.wa.sdk.wa.user.widget.LoginUi;
import com.wa.sdk.wa.user.widget.NoticeDialog;

import java.util.List;

public final class WASdkUser extends WAIUser {

    @Override
    public void initialize(Context context) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * userId and token are not passed on, so this matches the six-argument overload below with an
     * empty deviceId.
     */
    @Override
    public void loginWA(String userId, String token, String platform, String platformUserId, String platformToken, WACallback callback, String extraInfo) {
        LoginManager.getInstance().login(platform, platformUserId, platformToken, callback, extraInfo, "");
    }

    /**
     * Uses LoginManager's five-argument login, with no device id given.
     */
    @Override
    public void loginWA(String platform, String platformUserId, String platformToken, WACallback callback, String extraInfo) {
        LoginManager.getInstance().login(platform, platformUserId, platformToken, callback, extraInfo);
    }

    @Override
    public void loginWA(String platform, String platformUserId, String platformToken, WACallback callback, String extraInfo, String deviceId) {
        LoginManager.getInstance().login(platform, platformUserId, platformToken, callback, extraInfo, deviceId);
    }

    @Override
    public void loginUI(Activity activity, boolean exitOnDismiss, WACallback callback) {
        LoginUi.login(activity, exitOnDismiss, "", callback);
    }

    /**
     * The option flag is not used; only the activity, callback and old user id reach LoginManager.
     */
    @Override
    public void login(Activity activity, boolean option, WACallback callback, String oldUserId) {
        LoginManager.getInstance().login(activity, callback, oldUserId);
    }

    @Override
    public void switchAccount(Activity activity, WACallback callback) {

    }

    @Override
    public void registerUserObserver(WAUserObserver observer) {
        LoginManager.getInstance().addObserver(observer);
    }

    @Override
    public void unregisterUserObserver(WAUserObserver observer) {
        LoginManager.getInstance().removeObserver(observer);
    }

    /**
     * Only LoginManager's resetLoginPlatform is called here, not WALoginSession.reset.
     */
    @Override
    public void clearLoginCache() {
        LoginManager.getInstance().resetLoginPlatform();
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logout();
    }

    /**
     * The activity is ignored, so this behaves the same as logout().
     */
    @Override
    public void logout(Activity activity) {
        logout();
    }

    @Override
    public void bindingAccount(Activity activity, String platform, String token, WABindCallback callback) {
        WAAccountManager.getInstance().bindAccount(activity, platform, token, callback);
    }

    @Override
    public void queryBoundAccount(boolean option, WACallback callback) {
        WAAccountManager.getInstance().fetchAccounts(option, callback);
    }

    @Override
    public void unBindAccount(String platform, String userId, WACallback callback) {
        WAAccountManager.getInstance().unbindAccount(platform, userId, callback);
    }

    @Override
    public void createNewAccount(WACallback callback) {
        // Forwards to WAAccountManager.createNewAccount.
        WAAccountManager.getInstance().createNewAccount(callback);
    }

    @Override
    public List queryWAUserIdAndWaite(String tag, List filterList) {
        return WAAccountManager.getInstance().queryUserIds(tag, filterList);
    }

    @Override
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
        WAAccountManager.getInstance().startAccountActivity(activity, callback);
    }

    @Override
    public void openCNAccountManager(Activity activity, WAAccountCallback callback) {
        WAAccountManager.getInstance().startCnAccountActivity(activity, callback);
    }

    @Override
    public boolean isBoundPlatformAccount() {
        return WAAccountManager.getInstance().isBoundPlatformAccount();
    }

    @Override
    public void getUserCenterNoticeData(WACallback callback) {
        UserCenter.getInstance().openUserCenter(callback);
    }

    /**
     * The checks run in order: a user-center status of 0 fails with 4059 "User center close", then
     * a missing login fails with -202. Each failure reports through onError with a
     * WAUserCenterResult, skips a null callback, and returns before any dialog is created.
     */
    @Override
    public void showUserCenterNoticeUI(Context context, final WACallback callback) {
        final UserCenter userCenter = UserCenter.getInstance();
        if (WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatus() == 0) {
            final WAUserCenterResult result = new WAUserCenterResult(4059, "User center close");
            if(null != callback){
                callback.onError(result.getCode(), result.getMessage(), result, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            final WAUserCenterResult result = new WAUserCenterResult(-202, "Not login yet");
            if(null != callback){
                callback.onError(result.getCode(), result.getMessage(), result, null);
            }
            return;
        }
        // The dismiss listener is attached before show, so any dismissal of the shown dialog
        // reaches CancelCallbackListener. Loading is shown before the request starts, and
        // UserCenterCallback receives the dialog along with the caller's callback.
        final NoticeDialog noticeDialog = new NoticeDialog(context);
        noticeDialog.setDismissListener(
            new CancelCallbackListener(userCenter, callback)
        );
        noticeDialog.show();
        noticeDialog.showLoading();
        userCenter.openUserCenter(
            new UserCenterCallback(userCenter, noticeDialog, callback)
        );
    }

    @Override
    public void queryUserCertificationInfo(Activity activity, WACallback callback) {
        LoginManager.getInstance().queryCertificationInfo(activity, callback);
    }

    /**
     * AccountLoginLauncher is a shared instance, while RealNameLauncher below is created fresh on
     * each call.
     */
    @Override
    public void openAccountCenter(Activity activity, WAAccountCallback callback) {
        AccountLoginLauncher.getInstance()
                .startAccountLogin(activity, callback);
    }

    @Override
    public void openRealNameAuthManager(Activity activity, WACallback callback) {
        new RealNameLauncher().startRealName(activity, callback);
    }

    /**
     * Returns true only when the SDK reports a login and the cached real-name status equals
     * WAConstants.REAL_NAME_STATUS_NO. When logged out it returns false without reading the
     * session.
     */
    @Override
    public boolean canOpenRealNameAuth(Activity activity) {
        if (WASdkProperties.getInstance().isLogin()) {
            WALoginSession loginSession = new WALoginSession(activity);
            // getLoginData returns null when the platform or token is missing, even while logged
            // in.
            WALoginResult result = loginSession.getLoginData();
            return result != null && result.getUserRealNameStatus() == WAConstants.REAL_NAME_STATUS_NO;
        }
        return false;
    }

    @Override
    public void openAccountSwitchManager(Activity activity, WACallback callback) {
        ChangeAccountLauncher.getInstance()
                .startChangeAccount(activity, callback);
    }

    @Override
    public boolean canOpenAccountSwitch() {
        return ChangeAccountLauncher.getInstance().isChangeAccountEnabled();
    }

    /**
     * Any non-zero enableBindAccount value from the online client parameters counts as enabled;
     * only 0 disables.
     */
    @Override
    public boolean canOpenAccountManager() {
        return WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0;
    }
}
