/*
 * Holds one level number and its experience bounds, filled through setters and printed by
 * toString.
 */
package com.wa.sdk.social.model;

/**
 * A level of the game service's player levels.
 */
public class WAPlayerLevel {

    private int levelNumber;
    /**
     * Both bounds are longs and read 0 until set. Nothing here requires minXp to be at most maxXp.
     */
    private long minXp;
    private long maxXp;

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setMinXp(long minXp) {
        this.minXp = minXp;
    }

    public void setMaxXp(long maxXp) {
        this.maxXp = maxXp;
    }

    @Override
    public String toString() {
        return "WAPlayerLevel{" +
                "levelNumber=" + levelNumber +
                ", minXp=" + minXp +
                ", maxXp=" + maxXp +
                '}';
    }
}
