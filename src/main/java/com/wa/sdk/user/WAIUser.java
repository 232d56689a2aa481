/*
 * Defines the contract that each platform's user component fulfils for WAUserProxy. Subclasses
 * must supply initialize, onActivityResult, login and logout. Every other operation has a default
 * that does nothing or returns a fixed value, so a platform overrides only what it supports.
 * Callbacks handed to a default method are never invoked by that default.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.user.observer.WAUserObserver;

import java.util.List;
import java.util.Map;

/**
 * Internal user module interface.
 */
abstract public class WAIUser {

    abstract public void initialize(Context context);

    abstract public boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * WAUserProxy.login always passes reLogin as false. realExtInfo arrives unchanged, or, for
     * platforms whose name starts with "YSDK", wrapped in a JSON object together with the platform
     * name.
     */
    abstract public void login(Activity activity, boolean reLogin, WACallback<WALoginResult> callback, String realExtInfo);

    abstract public void logout();

    /**
     * The three loginWA overloads differ only in extra fields (icon and gender, or
     * predefineSourceId), and each defaults to doing nothing.
     */
    public void loginWA(String openId, String token, String nickname, WACallback<WALoginResult> callback, String realExtInfo) {
    }

    public void loginWA(String openId, String token, String nickname, String icon, String gender, WACallback<WALoginResult> callback, String realExtInfo) {
    }

    public void loginWA(String openId, String token, String nickname, WACallback<WALoginResult> callback, String realExtInfo, String predefineSourceId) {
    }

    /**
     * Separate from the abstract logout(). WAUserProxy.logout(Activity) calls this overload on
     * every registered user component, so a platform that implements only the no-argument form
     * ignores Activity-based logouts.
     */
    public void logout(Activity activity) {
    }

    public void clearLoginCache() {
    }

    public void entryLoginInit(Context context, Intent intent) {
    }

    public void bindingAccount(Activity activity, String platform, String extra, WABindCallback callback) {
    }

    public void unBindAccount(String platform, String platformUserId, WACallback<WAResult> callback) {
    }

    public void createNewAccount(WACallback<WALoginResult> callback) {
    }

    /**
     * The three can* checks default to false, so WAUserProxy reports these screens as unavailable
     * unless the WINGA subclass overrides them.
     */
    public boolean canOpenAccountManager() {
        return false;
    }

    public boolean canOpenAccountSwitch() {
        return false;
    }

    public boolean canOpenRealNameAuth(Activity activity) {
        return false;
    }

    /**
     * Unlike the can* checks, this defaults to true, so a component that does not override it
     * reports a bound platform account. WAUserProxy returns false only when the WINGA component
     * itself is missing.
     */
    public boolean isBoundPlatformAccount() {
        return true;
    }

    public void queryBoundAccount(boolean refreshFlag, WACallback<WAAccountResult> callback) {
    }

    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
    }

    public void switchAccount(Activity activity, WACallback<WALoginResult> callback) {
    }

    public void openAccountManager(Activity activity, WAAccountCallback callback) {
    }

    public void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callback) {
    }

    public void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> call) {
    }

    public void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback) {
    }

    public void setSuspendWindowChangeAccountListener(Activity activity, WACallback<WALoginResult> callback) {
    }

    public void setSessionInvalidListener(WACallback<WAResult> callback) {
    }

    public void submitRoleData(Activity activity, Map<String, Object> extras) {
    }

    public void openAccountCenter(Activity activity, WAAccountCallback callback) {
    }

    public void registerUserObserver(WAUserObserver observer) {
    }

    public void unregisterUserObserver(WAUserObserver observer) {
    }

    public void getUserCenterNoticeData(WACallback<WAUserCenterResult> callback) {
    }

    public void showUserCenterNoticeUI(Context context, WACallback<WAUserCenterResult> callback) {
    }

    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {

    }

    public void openCNAccountManager(Activity activity, WAAccountCallback callback) {

    }

    public void loginUI(Activity activity, boolean isSwitchAccount, WACallback<WALoginResult> callback) {

    }

    /**
     * The default returns null rather than the users passed in, so callers must handle null.
     */
    public List<WAUser> queryWAUserIdAndWaite(String platform, List<WAUser> users) {
        return null;
    }

}
