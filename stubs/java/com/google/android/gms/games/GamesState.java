package com.google.android.gms.games;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in's own part of Play Games services (not served by any registry): the game's
 * achievements as defined with Games.defineAchievement, and each player's progress and XP, kept
 * in memory per application and computed from the calls.
 */
final class GamesState {
    static final int LEVEL_XP = 1000;
    static final int MAX_LEVEL = 100;
    private static final Map<Context, GamesState> states = new WeakHashMap<Context, GamesState>();

    final Map<String, Definition> definitions = new LinkedHashMap<String, Definition>();
    private final Map<String, PlayerState> players = new HashMap<String, PlayerState>();

    static synchronized GamesState of(Context context) {
        Context app = context.getApplicationContext();
        GamesState state = states.get(app);
        if (state == null) {
            state = new GamesState();
            states.put(app, state);
        }
        return state;
    }

    synchronized PlayerState player(String accountId) {
        PlayerState player = players.get(accountId);
        if (player == null) {
            player = new PlayerState();
            players.put(accountId, player);
        }
        return player;
    }

    static int level(long xp) {
        return (int) Math.min(MAX_LEVEL, 1 + xp / LEVEL_XP);
    }

    static final class Definition {
        String name;
        String description;
        int totalSteps;
        long xpValue;
        boolean hidden;
    }

    static final class Progress {
        int state;
        int steps;
        long updated;
    }

    static final class PlayerState {
        final Map<String, Progress> achievements = new HashMap<String, Progress>();
        long xpTotal;
        long lastLevelUp;
    }
}
