package com.google.android.gms.games;

import android.net.Uri;

/**
 * Stand-in for Play Games services' Player (com.google.android.gms.games), which no registry
 * serves. The stand-in keeps no images, and the player has played with no one.
 */
public class Player {
    private final String playerId;
    private final String displayName;
    private final PlayerLevelInfo levelInfo;
    private final long retrievedTimestamp;

    Player(String playerId, String displayName, PlayerLevelInfo levelInfo, long retrievedTimestamp) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.levelInfo = levelInfo;
        this.retrievedTimestamp = retrievedTimestamp;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public PlayerLevelInfo getLevelInfo() {
        return levelInfo;
    }

    public Uri getBannerImageLandscapeUri() {
        return null;
    }

    public String getBannerImageLandscapeUrl() {
        return null;
    }

    public Uri getBannerImagePortraitUri() {
        return null;
    }

    public String getBannerImagePortraitUrl() {
        return null;
    }

    public Uri getHiResImageUri() {
        return null;
    }

    public String getHiResImageUrl() {
        return null;
    }

    public Uri getIconImageUri() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public boolean hasHiResImage() {
        return false;
    }

    public boolean hasIconImage() {
        return false;
    }

    public long getLastPlayedWithTimestamp() {
        return -1;
    }

    public long getRetrievedTimestamp() {
        return retrievedTimestamp;
    }
}
