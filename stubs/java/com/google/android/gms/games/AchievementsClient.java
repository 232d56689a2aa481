package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.AchievementEntity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games services' AchievementsClient (com.google.android.gms.games), which no
 * registry serves: changes and reads the signed-in player's achievements in GamesState.
 */
public class AchievementsClient {
    private static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    private static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;

    private final GamesState games;
    private final GamesState.PlayerState player;

    AchievementsClient(GamesState games, String accountId) {
        this.games = games;
        this.player = games.player(accountId);
    }

    /** The Play Games achievements screen (it does not run here). */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .setPackage("com.google.android.gms"));
    }

    public Task<Void> unlockImmediate(String id) {
        synchronized (games) {
            GamesState.Progress p = progress(id);
            if (p == null) {
                return unknown(id);
            }
            unlock(id, p);
            return Tasks.forResult(null);
        }
    }

    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        synchronized (games) {
            GamesState.Progress p = progress(id);
            if (p == null) {
                return unknown(id);
            }
            return setSteps(id, p, p.steps + numSteps);
        }
    }

    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        synchronized (games) {
            GamesState.Progress p = progress(id);
            if (p == null) {
                return unknown(id);
            }
            // Steps never go down.
            return setSteps(id, p, Math.max(p.steps, numSteps));
        }
    }

    public Task<Void> revealImmediate(String id) {
        synchronized (games) {
            GamesState.Progress p = progress(id);
            if (p == null) {
                return unknown(id);
            }
            if (p.state == Achievement.STATE_HIDDEN) {
                p.state = Achievement.STATE_REVEALED;
                p.updated = System.currentTimeMillis();
            }
            return Tasks.forResult(null);
        }
    }

    /** Every achievement of the game with this player's progress, in the order defined. */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        // forceReload is ignored, and the list is always built from memory; Play Games services
        // can instead answer from its cache unless a reload is forced.
        synchronized (games) {
            List<Achievement> list = new ArrayList<Achievement>();
            for (Map.Entry<String, GamesState.Definition> e : games.definitions.entrySet()) {
                GamesState.Definition def = e.getValue();
                GamesState.Progress p = progress(e.getKey());
                list.add(new AchievementEntity(e.getKey(), def.name, def.description,
                        def.totalSteps > 0 ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
                        p.state, p.steps, def.totalSteps, p.updated, def.xpValue));
            }
            return Tasks.forResult(new AnnotatedData<AchievementBuffer>(new AchievementBuffer(list)));
        }
    }

    private GamesState.Progress progress(String id) {
        GamesState.Definition def = games.definitions.get(id);
        if (def == null) {
            return null;
        }
        GamesState.Progress p = player.achievements.get(id);
        if (p == null) {
            p = new GamesState.Progress();
            p.state = def.hidden ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED;
            p.updated = -1;
            player.achievements.put(id, p);
        }
        return p;
    }

    private Task<Boolean> setSteps(String id, GamesState.Progress p, int steps) {
        GamesState.Definition def = games.definitions.get(id);
        if (def.totalSteps <= 0) {
            return Tasks.forException(new ApiException(new Status(STATUS_ACHIEVEMENT_NOT_INCREMENTAL,
                    "Achievement is not incremental: " + id)));
        }
        if (p.state != Achievement.STATE_UNLOCKED) {
            p.steps = Math.min(def.totalSteps, steps);
            p.updated = System.currentTimeMillis();
            if (p.steps >= def.totalSteps) {
                unlock(id, p);
            }
        }
        return Tasks.forResult(p.state == Achievement.STATE_UNLOCKED);
    }

    private void unlock(String id, GamesState.Progress p) {
        GamesState.Definition def = games.definitions.get(id);
        long now = System.currentTimeMillis();
        if (p.state != Achievement.STATE_UNLOCKED) {
            p.state = Achievement.STATE_UNLOCKED;
            p.steps = def.totalSteps;
            int levelBefore = GamesState.level(player.xpTotal);
            player.xpTotal += def.xpValue;
            if (GamesState.level(player.xpTotal) > levelBefore) {
                player.lastLevelUp = now;
            }
        }
        p.updated = now;
    }

    private static <T> Task<T> unknown(String id) {
        return Tasks.forException(new ApiException(new Status(STATUS_ACHIEVEMENT_UNKNOWN,
                "Unknown achievement: " + id)));
    }
}
