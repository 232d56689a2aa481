package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Play Games services' Games (com.google.android.gms.games), which no registry
 * serves. Achievements and the player are kept in memory (see GamesState); the game's
 * achievements, which Play Console would hold, are defined by the host or a test with
 * defineAchievement.
 */
public final class Games {
    private Games() {}

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(GamesState.of(context), account.getId());
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(GamesState.of(activity), account);
    }

    /**
     * Defines one of the game's achievements (stand-in's own; Play Console's job): totalSteps 0
     * makes a standard achievement, more an incremental one; hidden ones start hidden.
     */
    public static void defineAchievement(Context context, String id, String name, String description,
                                         int totalSteps, long xpValue, boolean hidden) {
        GamesState.Definition def = new GamesState.Definition();
        def.name = name;
        def.description = description;
        def.totalSteps = totalSteps;
        def.xpValue = xpValue;
        def.hidden = hidden;
        GamesState state = GamesState.of(context);
        synchronized (state) {
            state.definitions.put(id, def);
        }
    }
}
