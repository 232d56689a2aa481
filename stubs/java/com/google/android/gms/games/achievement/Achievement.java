package com.google.android.gms.games.achievement;

import android.net.Uri;

/**
 * Stand-in for Play Games services' Achievement (com.google.android.gms.games.achievement), which
 * no registry serves.
 */
public interface Achievement {
    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;
    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;
    int STATE_HIDDEN = 2;

    String getAchievementId();

    String getName();

    String getDescription();

    int getType();

    int getState();

    int getCurrentSteps();

    int getTotalSteps();

    String getFormattedCurrentSteps();

    String getFormattedTotalSteps();

    long getLastUpdatedTimestamp();

    long getXpValue();

    Uri getRevealedImageUri();

    Uri getUnlockedImageUri();
}
