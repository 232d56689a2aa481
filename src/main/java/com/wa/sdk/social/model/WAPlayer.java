/*
 * Holds one signed-in game-service player. The platform is fixed at construction, and every other
 * field is filled through setters, with no getters to read them back. The level data is a nested
 * WAPlayerLevelInfo. Each image is kept both as a Uri and as a String URL. toString prints all
 * eighteen fields, so a logged player includes the nested level info and, through it, both level
 * objects.
 */
package com.wa.sdk.social.model;

import android.net.Uri;

/**
 * The player signed in to a platform's game service.
 */
public class WAPlayer {

    /**
     * Final and set only by the constructor, so it cannot change after creation. It holds whatever
     * was passed, null included.
     */
    private final String platform;
    private String playerId;
    private String displayName;
    private String name;
    private String title;
    /**
     * A reference to a separate object. toString embeds that object's own toString output, or null
     * when unset.
     */
    private WAPlayerLevelInfo levelInfo;
    /**
     * Each image has a Uri field and a String URL field, each with its own setter. Setting one
     * leaves the other unchanged, so they can disagree.
     */
    private Uri bannerImageLandScapeUri;
    private String bannerImageLandScapeUrl;
    private Uri bannerImagePortraitUri;
    private String bannerImagePortraitUrl;
    private Uri hiResImageUri;
    private String hiResImageUrl;
    private Uri iconImageUri;
    private String iconImageUrl;
    /**
     * Both timestamps are longs stored as passed. They read 0 until set.
     */
    private long lastPlayedWithTimestamp;
    private long retrievedTimestamp;
    /**
     * These flags are set on their own. Setting one does not touch the matching Uri or URL, and
     * setting an image does not set its flag.
     */
    private boolean hasHiResImage;
    private boolean hasIconImage;

    /**
     * The only constructor, so every player must be given a platform up front.
     */
    public WAPlayer(String platform) {
        this.platform = platform;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevelInfo(WAPlayerLevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    public void setBannerImageLandScapeUri(Uri bannerImageLandScapeUri) {
        this.bannerImageLandScapeUri = bannerImageLandScapeUri;
    }

    public void setBannerImageLandScapeUrl(String bannerImageLandScapeUrl) {
        this.bannerImageLandScapeUrl = bannerImageLandScapeUrl;
    }

    public void setBannerImagePortraitUri(Uri bannerImagePortraitUri) {
        this.bannerImagePortraitUri = bannerImagePortraitUri;
    }

    public void setBannerImagePortraitUrl(String bannerImagePortraitUrl) {
        this.bannerImagePortraitUrl = bannerImagePortraitUrl;
    }

    public void setHiResImageUri(Uri hiResImageUri) {
        this.hiResImageUri = hiResImageUri;
    }

    public void setHiResImageUrl(String hiResImageUrl) {
        this.hiResImageUrl = hiResImageUrl;
    }

    public void setIconImageUri(Uri iconImageUri) {
        this.iconImageUri = iconImageUri;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setLastPlayedWithTimestamp(long lastPlayedWithTimestamp) {
        this.lastPlayedWithTimestamp = lastPlayedWithTimestamp;
    }

    public void setRetrievedTimestamp(long retrievedTimestamp) {
        this.retrievedTimestamp = retrievedTimestamp;
    }

    public void setHasHiResImage(boolean hasHiResImage) {
        this.hasHiResImage = hasHiResImage;
    }

    public void setHasIconImage(boolean hasIconImage) {
        this.hasIconImage = hasIconImage;
    }

    @Override
    public String toString() {
        // String fields are quoted and everything else is printed raw. A null string therefore
        // prints in quotes as 'null', while a null Uri or levelInfo prints as a bare null.
        return "WAPlayer{" +
                "platform='" + platform + '\'' +
                ", playerId='" + playerId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", levelInfo=" + levelInfo +
                ", bannerImageLandScapeUri=" + bannerImageLandScapeUri +
                ", bannerImageLandScapeUrl='" + bannerImageLandScapeUrl + '\'' +
                ", bannerImagePortraitUri=" + bannerImagePortraitUri +
                ", bannerImagePortraitUrl='" + bannerImagePortraitUrl + '\'' +
                ", hiResImageUri=" + hiResImageUri +
                ", hiResImageUrl='" + hiResImageUrl + '\'' +
                ", iconImageUri=" + iconImageUri +
                ", iconImageUrl='" + iconImageUrl + '\'' +
                ", lastPlayedWithTimestamp=" + lastPlayedWithTimestamp +
                ", retrievedTimestamp=" + retrievedTimestamp +
                ", hasHiResImage=" + hasHiResImage +
                ", hasIconImage=" + hasIconImage +
                '}';
    }
}
