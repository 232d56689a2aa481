/*
 * Holds one game-service achievement as fields set one at a time through setters. The values are
 * read back as a whole through toString, which prints every field. The class has no getters. Unset
 * numbers read 0, which the state comment maps to unlocked, and unset strings and Uris read null.
 */
package com.wa.sdk.social.model;

import android.net.Uri;

/**
 * An achievement of the game service.
 */
public class WAAchievement {

    private String achievementId;
    private String name;
    private String description;
    /**
     * 1 incremental, 0 standard.
     */
    private int type;
    /**
     * 2 hidden, 1 revealed, 0 unlocked.
     */
    private int state;
    /**
     * For an incremental achievement (type 1), progress is the pair of currentSteps and
     * totalSteps. For example, 3 of 10 steps is currentSteps 3 and totalSteps 10.
     */
    private int currentSteps;
    private int totalSteps;
    /**
     * Display text kept beside the int steps. Each is set separately, so nothing keeps the text in
     * step with the numbers.
     */
    private String formattedCurrentSteps;
    private String formattedTotalSteps;
    /**
     * Stored exactly as passed; nothing here converts it or checks its unit.
     */
    private long lastUpdatedTimestamp;
    private long xpValue;
    /**
     * android.net.Uri values. toString prints them through Uri.toString, or as null when unset.
     */
    private Uri revealedImageUri;
    private Uri unlockedImageUri;

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCurrentSteps(int currentSteps) {
        this.currentSteps = currentSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setFormattedCurrentSteps(String formattedCurrentSteps) {
        this.formattedCurrentSteps = formattedCurrentSteps;
    }

    public void setFormattedTotalSteps(String formattedTotalSteps) {
        this.formattedTotalSteps = formattedTotalSteps;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public void setXpValue(long xpValue) {
        this.xpValue = xpValue;
    }

    public void setRevealedImageUri(Uri revealedImageUri) {
        this.revealedImageUri = revealedImageUri;
    }

    public void setUnlockedImageUri(Uri unlockedImageUri) {
        this.unlockedImageUri = unlockedImageUri;
    }

    /**
     * Prints type and state as raw ints. For example, state=2 in a log means hidden, per the field
     * comment.
     */
    @Override
    public String toString() {
        return "WAAchievement{" +
                "achievementId='" + achievementId + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", currentSteps=" + currentSteps +
                ", totalSteps=" + totalSteps +
                ", formattedCurrentSteps='" + formattedCurrentSteps + '\'' +
                ", formattedTotalSteps='" + formattedTotalSteps + '\'' +
                ", lastUpdatedTimestamp=" + lastUpdatedTimestamp +
                ", xpValue=" + xpValue +
                ", revealedImageUri=" + revealedImageUri +
                ", unlockedImageUri=" + unlockedImageUri +
                '}';
    }
}
