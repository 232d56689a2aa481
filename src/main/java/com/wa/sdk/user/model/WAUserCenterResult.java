/*
 * Carries the user center data of a WINGA account as a WAResult: the raw info string, the account
 * name and password, the app and server names and the recharge center domain. The fields start
 * null and are filled through setters, while the code and message come from WAResult.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * User center (WINGA account) data: account name and password, app and server names and the
 * recharge center domain.
 */
public class WAUserCenterResult extends WAResult {

    private String userCenterInfo;
    private String userName;
    private String password;
    private String appName;
    private String serverName;
    private String rechargeCenterDomain;

    /**
     * Builds the result step by step; the code and message are left to WAResult.
     */
    public WAUserCenterResult() {
    }

    /**
     * Sets the code and message through WAResult and leaves every field of this class null.
     */
    public WAUserCenterResult(int code, String message) {
        super(code, message);
    }

    public String getUserCenterInfo() {
        return userCenterInfo;
    }

    public void setUserCenterInfo(String userCenterInfo) {
        this.userCenterInfo = userCenterInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRechargeCenterDomain() {
        return rechargeCenterDomain;
    }

    public void setRechargeCenterDomain(String rechargeCenterDomain) {
        this.rechargeCenterDomain = rechargeCenterDomain;
    }

    @Override
    public String toString() {
        // password is the only field left out of this text; the other fields come first, then the
        // WAResult text.
        return "WAUserCenterResult{" +
                "userCenterInfo='" + userCenterInfo + '\'' +
                ", userName='" + userName + '\'' +
                ", appName='" + appName + '\'' +
                ", serverName='" + serverName + '\'' +
                ", rechargeCenterDomain='" + rechargeCenterDomain + '\'' +
                "} " + super.toString();
    }
}
