package com.wa.sdk.user.model;

/**
 * A platform account bound to the current WA user. Kept as a plain bean because the bound list is
 * stored with Gson (WALoginSession).
 */
public class WAAccount {

    /**
     * With Gson's default naming the field names are the stored JSON keys, so renaming a field
     * loses its value in lists already saved.
     */
    private String platform;
    private String platformUserId;
    private String mobile;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "WAAccount{" +
                "platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
