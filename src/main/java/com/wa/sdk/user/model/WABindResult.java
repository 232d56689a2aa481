/*
 * Carries what a bind produced, on top of the code and message of WAResult: the platform, the user
 * id on it and an access token.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of binding a platform account to the current WA user.
 */
public class WABindResult extends WAResult {

    private String accessToken;
    /**
     * All three fields stay null until their setters run.
     */
    private String platform;
    private String platformUserId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    @Override
    public String toString() {
        // Lists the three fields, the token included, and then the WAResult text.
        return "WABindResult{" +
                "accessToken='" + accessToken + '\'' +
                ", platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                "} " + super.toString();
    }
}
