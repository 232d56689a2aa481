/*
 * Carries the online parameters returned by the fetch, on top of the code and message held by
 * WAResult; ParameterLoadTask hands it to onSuccess or onError depending on that code. Each field
 * has a plain getter and setter with no checks, so any int (negatives included) and any string
 * (null included) is kept as given. Several switches are ints rather than booleans.
 * enableNewAccount and enableChangeAccount start at 1 and cpsDownloadUrl at "". Every other field
 * starts at its Java default of 0, false or null.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.model.WAResult;

public class WAParameterResult extends WAResult {
    /**
     * Channel ids and key strings are stored exactly as received and stay null until set.
     */
    private String fbSecretKey;
    private String afadChannelId;
    private String rycadChannelId;
    private String afadAppKey;
    /**
     * Both flags are real booleans and start false.
     */
    private boolean enableExtend;
    private boolean enableHotPatch;
    /**
     * Timing values are kept as plain ints, with no unit conversion in this class.
     */
    private int reorderLimitTime;
    private int paymentReportTime;
    private int heartBeatTime;
    /**
     * Starts as an empty string, so getCpsDownloadUrl returns "" rather than null until a setter
     * runs.
     */
    private String cpsDownloadUrl = "";

    private int enableNewAccount = 1; //是否允许新增账号 1:是 0:否
    private int enableChangeAccount = 1;  //是否允许账号切换 1:是 0:否
    /**
     * Both start at 0 and, like the account switches above, are stored as ints.
     */
    private int isTestDevice = 0;
    private int uploadPurchaseLog = 0;
    private String userAgreementUrl;

    private int adVideoCacheExpiredTime; //(小时为单位)
    private int adVideoCacheCount; //广告个数

    /**
     * Public-key strings are held as text; this class does no parsing or validation of them.
     */
    private String hwGamePublicKey;
    private String hwPayRsaPublic; //华为支付公钥
    /**
     * Unlike enableNewAccount and enableChangeAccount, these two start at 0.
     */
    private int enableBindAccount;
    private int enableUnbindAccount;
    private String privacyUrl;
    /**
     * Kept as a string; this class does not parse it as a time.
     */
    private String privacyUpdateTime;
    private int userCenterStatus;

    /**
     * The explicit 0 matches the Java default; the other ints below start at 0 implicitly.
     */
    private int isOpenKefu = 0;
    private int loginRna;
    private int paymentRna;
    private int autoGuestLogin;
    private int guestLoginBindAlert;
    private int isRechargeCenterPay;
    /**
     * Null until set, like the other strings without an initializer.
     */
    private String rechargeCenterIcon;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyUpdateTime() {
        return privacyUpdateTime;
    }

    public void setPrivacyUpdateTime(String privacyUpdateTime) {
        this.privacyUpdateTime = privacyUpdateTime;
    }

    public String getFbSecretKey() {
        return fbSecretKey;
    }

    public void setFbSecretKey(String fbSecretKey) {
        this.fbSecretKey = fbSecretKey;
    }

    public String getAfadChannelId() {
        return afadChannelId;
    }

    public void setAfadChannelId(String afadChannelId) {
        this.afadChannelId = afadChannelId;
    }

    public String getRycadChannelId() {
        return rycadChannelId;
    }

    public void setRycadChannelId(String rycadChannelId) {
        this.rycadChannelId = rycadChannelId;
    }

    public String getAfadAppKey() {
        return afadAppKey;
    }

    public void setAfadAppKey(String afadAppKey) {
        this.afadAppKey = afadAppKey;
    }

    /**
     * Returns false when the parameter was never set.
     */
    public boolean isEnableExtend() {
        return enableExtend;
    }

    public void setEnableExtend(boolean enableExtend) {
        this.enableExtend = enableExtend;
    }

    public boolean isEnableHotPatch() {
        return enableHotPatch;
    }

    public void setEnableHotPatch(boolean enableHotPatch) {
        this.enableHotPatch = enableHotPatch;
    }

    /**
     * Returns 0 when the parameter was never set; no range is enforced.
     */
    public int getReorderLimitTime() {
        return reorderLimitTime;
    }

    public void setReorderLimitTime(int reorderLimitTime) {
        this.reorderLimitTime = reorderLimitTime;
    }

    public int getPaymentReportTime() {
        return paymentReportTime;
    }

    public void setPaymentReportTime(int paymentReportTime) {
        this.paymentReportTime = paymentReportTime;
    }

    public int getHeartBeatTime() {
        return heartBeatTime;
    }

    public void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public String getCpsDownloadUrl() {
        return cpsDownloadUrl;
    }

    /**
     * Passing null here replaces the empty-string default.
     */
    public void setCpsDownloadUrl(String cpsDownloadUrl) {
        this.cpsDownloadUrl = cpsDownloadUrl;
    }

    /**
     * Returns 1 until changed, the value the field comment marks as allowed.
     */
    public int getEnableNewAccount() {
        return enableNewAccount;
    }

    public void setEnableNewAccount(int enableNewAccount) {
        this.enableNewAccount = enableNewAccount;
    }

    /**
     * Also 1 until changed, under the same yes/no convention.
     */
    public int getEnableChangeAccount() {
        return enableChangeAccount;
    }

    public void setEnableChangeAccount(int enableChangeAccount) {
        this.enableChangeAccount = enableChangeAccount;
    }

    /**
     * Returns 0 unless a setter has stored another value.
     */
    public int getIsTestDevice() {
        return isTestDevice;
    }

    public void setIsTestDevice(int isTestDevice) {
        this.isTestDevice = isTestDevice;
    }

    public int getUploadPurchaseLog() {
        return uploadPurchaseLog;
    }

    public void setUploadPurchaseLog(int uploadPurchaseLog) {
        this.uploadPurchaseLog = uploadPurchaseLog;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    /**
     *
     * @return 视频缓存过期时间，单位小时
     */
    public int getAdVideoCacheExpiredTime() {
        return adVideoCacheExpiredTime;
    }

    public void setAdVideoCacheExpiredTime(int adVideoCacheExpiredTime) {
        this.adVideoCacheExpiredTime = adVideoCacheExpiredTime;
    }

    /**
     *
     * @return 最多缓存广告数量
     */
    public int getAdVideoCacheCount() {
        return adVideoCacheCount;
    }

    public void setAdVideoCacheCount(int adVideoCacheCount) {
        this.adVideoCacheCount = adVideoCacheCount;
    }

    /**
     * Null when never set, so callers need their own null check before using the key.
     */
    public String getHwGamePublicKey() {
        return hwGamePublicKey;
    }

    public void setHwGamePublicKey(String hwGamePublicKey) {
        this.hwGamePublicKey = hwGamePublicKey;
    }

    public String getHwPayRsaPublic() {
        return hwPayRsaPublic;
    }

    public void setHwPayRsaPublic(String hwPayRsaPublic) {
        this.hwPayRsaPublic = hwPayRsaPublic;
    }

    /**
     * Returns 0 when never set, unlike the account switches that default to 1.
     */
    public int getEnableBindAccount() {
        return enableBindAccount;
    }

    public void setEnableBindAccount(int enableBindAccount) {
        this.enableBindAccount = enableBindAccount;
    }

    public int getEnableUnbindAccount() {
        return enableUnbindAccount;
    }

    public void setEnableUnbindAccount(int enableUnbindAccount) {
        this.enableUnbindAccount = enableUnbindAccount;
    }

    /**
     * Returns 0 when never set; this class gives no meaning to other values.
     */
    public int getUserCenterStatus() {
        return userCenterStatus;
    }

    public void setUserCenterStatus(int userCenterStatus) {
        this.userCenterStatus = userCenterStatus;
    }

    public int getIsOpenKefu() {
        return isOpenKefu;
    }
    /**
     *
     * @param isOpenKefu 是否打开人工客服系统1：开启，0：不开启
     */
    public void setIsOpenKefu(int isOpenKefu) {
        this.isOpenKefu = isOpenKefu;
    }
    /**
     * Returns 0 when never set; loginRna and paymentRna are separate switches.
     */
    public int getLoginRna() {
        return loginRna;
    }

    public void setLoginRna(int loginRna) {
        this.loginRna = loginRna;
    }

    public int getPaymentRna() {
        return paymentRna;
    }

    public void setPaymentRna(int paymentRna) {
        this.paymentRna = paymentRna;
    }

    /**
     * autoGuestLogin and guestLoginBindAlert both default to 0.
     */
    public int getAutoGuestLogin() {
        return autoGuestLogin;
    }

    public void setAutoGuestLogin(int autoGuestLogin) {
        this.autoGuestLogin = autoGuestLogin;
    }

    public int getGuestLoginBindAlert() {
        return guestLoginBindAlert;
    }

    public void setGuestLoginBindAlert(int guestLoginBindAlert) {
        this.guestLoginBindAlert = guestLoginBindAlert;
    }

    /**
     * Returns 0 when never set.
     */
    public int getIsRechargeCenterPay() {
        return isRechargeCenterPay;
    }

    public void setIsRechargeCenterPay(int isRechargeCenterPay) {
        this.isRechargeCenterPay = isRechargeCenterPay;
    }

    /**
     * Returns null when never set.
     */
    public String getRechargeCenterIcon() {
        return rechargeCenterIcon;
    }

    public void setRechargeCenterIcon(String rechargeCenterIcon) {
        this.rechargeCenterIcon = rechargeCenterIcon;
    }

    /**
     * Lists every field in declaration order, key strings included, with string values quoted and
     * null shown as null.
     */
    @Override
    public String toString() {
        return "WAParameterResult{" +
                "fbSecretKey='" + fbSecretKey + '\'' +
                ", afadChannelId='" + afadChannelId + '\'' +
                ", rycadChannelId='" + rycadChannelId + '\'' +
                ", afadAppKey='" + afadAppKey + '\'' +
                ", enableExtend=" + enableExtend +
                ", enableHotPatch=" + enableHotPatch +
                ", reorderLimitTime=" + reorderLimitTime +
                ", paymentReportTime=" + paymentReportTime +
                ", heartBeatTime=" + heartBeatTime +
                ", cpsDownloadUrl='" + cpsDownloadUrl + '\'' +
                ", enableNewAccount=" + enableNewAccount +
                ", enableChangeAccount=" + enableChangeAccount +
                ", isTestDevice=" + isTestDevice +
                ", uploadPurchaseLog=" + uploadPurchaseLog +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                ", adVideoCacheExpiredTime=" + adVideoCacheExpiredTime +
                ", adVideoCacheCount=" + adVideoCacheCount +
                ", hwGamePublicKey='" + hwGamePublicKey + '\'' +
                ", hwPayRsaPublic='" + hwPayRsaPublic + '\'' +
                ", enableBindAccount=" + enableBindAccount +
                ", enableUnbindAccount=" + enableUnbindAccount +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", privacyUpdateTime='" + privacyUpdateTime + '\'' +
                ", userCenterStatus=" + userCenterStatus +
                ", isOpenKefu=" + isOpenKefu +
                ", loginRna=" + loginRna +
                ", paymentRna=" + paymentRna +
                ", autoGuestLogin=" + autoGuestLogin +
                ", guestLoginBindAlert=" + guestLoginBindAlert +
                ", isRechargeCenterPay=" + isRechargeCenterPay +
                ", rechargeCenterIcon='" + rechargeCenterIcon + '\'' +
                '}';
    }
}
