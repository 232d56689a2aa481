package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games services' PlayersClient (com.google.android.gms.games), which no
 * registry serves: the signed-in player, made from the account and the XP earned in GamesState.
 */
public class PlayersClient {
    private final GamesState games;
    private final GoogleSignInAccount account;

    PlayersClient(GamesState games, GoogleSignInAccount account) {
        this.games = games;
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        synchronized (games) {
            GamesState.PlayerState state = games.player(account.getId());
            int level = GamesState.level(state.xpTotal);
            PlayerLevel current = new PlayerLevel(level);
            PlayerLevel next = level < GamesState.MAX_LEVEL ? new PlayerLevel(level + 1) : current;
            PlayerLevelInfo info = new PlayerLevelInfo(state.xpTotal, state.lastLevelUp, current, next);
            return Tasks.forResult(new Player("g" + account.getId(), account.getDisplayName(), info,
                    System.currentTimeMillis()));
        }
    }
}
