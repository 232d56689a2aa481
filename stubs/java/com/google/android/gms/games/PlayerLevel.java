package com.google.android.gms.games;

/**
 * Stand-in for Play Games services' PlayerLevel (com.google.android.gms.games): a level and its
 * XP range (GamesState.LEVEL_XP per level).
 */
public final class PlayerLevel {
    private final int levelNumber;

    PlayerLevel(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public long getMinXp() {
        return (long) (levelNumber - 1) * GamesState.LEVEL_XP;
    }

    public long getMaxXp() {
        return (long) levelNumber * GamesState.LEVEL_XP;
    }
}
