package com.google.android.gms.games.achievement;

import android.net.Uri;

/**
 * Stand-in for Play Games services' AchievementEntity (com.google.android.gms.games.achievement):
 * one achievement as loaded. The stand-in keeps no images.
 */
public final class AchievementEntity implements Achievement {
    private final String id;
    private final String name;
    private final String description;
    private final int type;
    private final int state;
    private final int currentSteps;
    private final int totalSteps;
    private final long lastUpdated;
    private final long xpValue;

    public AchievementEntity(String id, String name, String description, int type, int state,
                             int currentSteps, int totalSteps, long lastUpdated, long xpValue) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.state = state;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
        this.lastUpdated = lastUpdated;
        this.xpValue = xpValue;
    }

    @Override
    public String getAchievementId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getCurrentSteps() {
        return currentSteps;
    }

    @Override
    public int getTotalSteps() {
        return totalSteps;
    }

    @Override
    public String getFormattedCurrentSteps() {
        // Plain decimal digits in this stub, unlike Play Games, which formats the steps for the
        // user's locale.
        return String.valueOf(currentSteps);
    }

    @Override
    public String getFormattedTotalSteps() {
        // Same as above: no locale formatting here.
        return String.valueOf(totalSteps);
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return lastUpdated;
    }

    @Override
    public long getXpValue() {
        return xpValue;
    }

    @Override
    public Uri getRevealedImageUri() {
        return null;
    }

    @Override
    public Uri getUnlockedImageUri() {
        return null;
    }
}
