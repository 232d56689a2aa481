/*
 * Groups a player's current and next levels with total experience, last level-up time and a
 * max-level flag. Each is filled through setters and printed by toString, which nests each level's
 * own toString.
 */
package com.wa.sdk.social.model;

/**
 * A player's level and experience on the game service.
 */
public class WAPlayerLevelInfo {

    private WAPlayerLevel currentLevel;
    /**
     * Set independently of maxLevel, so a true maxLevel does not clear it. It prints as null when
     * unset.
     */
    private WAPlayerLevel nextLevel;
    /**
     * A long stored as passed. Nothing checks it against the levels' minXp or maxXp.
     */
    private long currentXpTotal;
    private long lastLevelUpTimestamp;
    /**
     * Defaults to false until set.
     */
    private boolean maxLevel;

    public void setCurrentLevel(WAPlayerLevel currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setNextLevel(WAPlayerLevel nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setCurrentXpTotal(long currentXpTotal) {
        this.currentXpTotal = currentXpTotal;
    }

    public void setLastLevelUpTimestamp(long lastLevelUpTimestamp) {
        this.lastLevelUpTimestamp = lastLevelUpTimestamp;
    }

    public void setMaxLevel(boolean maxLevel) {
        this.maxLevel = maxLevel;
    }

    @Override
    public String toString() {
        return "WAPlayerLevelInfo{" +
                "currentLevel=" + currentLevel +
                ", nextLevel=" + nextLevel +
                ", currentXpTotal=" + currentXpTotal +
                ", lastLevelUpTimestamp=" + lastLevelUpTimestamp +
                ", maxLevel=" + maxLevel +
                '}';
    }
}
