/*
 * Holds the full outcome of a login: the WA user id and token, the third-party platform with its
 * user id and token, bind and first-login flags, and the real-name, age and addiction values. The
 * Parcel constructor and writeToParcel form a pair. writeToParcel writes the code, the message and
 * then each field in a fixed order, and the constructor reads them back in that same order.
 * CREATOR calls the constructor when Android rebuilds the object. Any added field must go into
 * both methods at the same position, or every value after it is read from the wrong slot.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.model.WAResult;

/**
 * Login result. It is passed between activities in Bundles and Intents, so it is Parcelable; every
 * field, code and message included, goes through the parcel.
 */
public class WALoginResult extends WAResult implements Parcelable {

    private String userId;
    private String token;
    private String platform;
    private String platformUserId;
    private String platformToken;
    private boolean bindMobile;
    private boolean firstLogin;
    private String userFlag;
    private boolean bindUser;
    /**
     * -1 (WAConstants.REAL_NAME_STATUS_UNKNOWN) until the server sends a value; 0 verified,
     * 1 not verified, 2 verified minor.
     */
    private int userRealNameStatus = WAConstants.REAL_NAME_STATUS_UNKNOWN;
    /**
     * -1 (WAConstants.REAL_NAME_AGE_UNKNOWN) until the server sends a value.
     */
    private int age = WAConstants.REAL_NAME_AGE_UNKNOWN;
    /**
     * -1 (WAConstants.GAME_ADDICTION_UNKNOWN) until the server sends a value.
     */
    private int gameAddiction = WAConstants.GAME_ADDICTION_UNKNOWN;

    public WALoginResult() {
    }

    /**
     * Used only by CREATOR. A Parcel has no field names, so these reads must mirror writeToParcel
     * one for one and in the same order.
     */
    protected WALoginResult(Parcel in) {
        setCode(in.readInt());
        setMessage(in.readString());
        userId = in.readString();
        token = in.readString();
        platform = in.readString();
        platformUserId = in.readString();
        platformToken = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads back as true; for example, a
        // bindMobile of true is written as 1 and read back as true.
        bindMobile = in.readByte() != 0;
        firstLogin = in.readByte() != 0;
        userFlag = in.readString();
        bindUser = in.readByte() != 0;
        // The ints are copied as they are, so an unset status, age or addiction keeps its -1
        // across the parcel.
        userRealNameStatus = in.readInt();
        age = in.readInt();
        gameAddiction = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // code and message belong to WAResult and are written first, so the constructor restores
        // them through setCode and setMessage before it reads its own fields.
        dest.writeInt(getCode());
        dest.writeString(getMessage());
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(platform);
        dest.writeString(platformUserId);
        dest.writeString(platformToken);
        dest.writeByte((byte) (bindMobile ? 1 : 0));
        dest.writeByte((byte) (firstLogin ? 1 : 0));
        dest.writeString(userFlag);
        dest.writeByte((byte) (bindUser ? 1 : 0));
        dest.writeInt(userRealNameStatus);
        dest.writeInt(age);
        dest.writeInt(gameAddiction);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors; every value written is a string, a byte or
        // an int.
        return 0;
    }

    /**
     * Android looks up this static field named CREATOR to rebuild the object from a Parcel and to
     * make arrays of it.
     */
    public static final Creator<WALoginResult> CREATOR = new Creator<WALoginResult>() {
        @Override
        public WALoginResult createFromParcel(Parcel in) {
            return new WALoginResult(in);
        }

        @Override
        public WALoginResult[] newArray(int size) {
            return new WALoginResult[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * userFlag and bindUser can be set here but are read back only through the parcel and
     * toString.
     */
    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public void setBindUser(boolean bindUser) {
        this.bindUser = bindUser;
    }

    public int getUserRealNameStatus() {
        return userRealNameStatus;
    }

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGameAddiction() {
        return gameAddiction;
    }

    public void setGameAddiction(int gameAddiction) {
        this.gameAddiction = gameAddiction;
    }

    @Override
    public String toString() {
        // Lists every field, both tokens included, and then appends the WAResult text.
        return "WALoginResult{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                ", platformToken='" + platformToken + '\'' +
                ", bindMobile=" + bindMobile +
                ", firstLogin=" + firstLogin +
                ", userFlag='" + userFlag + '\'' +
                ", bindUser=" + bindUser +
                ", userRealNameStatus=" + userRealNameStatus +
                ", age=" + age +
                ", gameAddiction=" + gameAddiction +
                "} " + super.toString();
    }
}
