package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin),
 * which no registry serves: what a sign-in asks for (id, e-mail, profile, an ID token for a
 * server client id, games).
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(true, false, true, null, false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(false, false, false, null, true);

    final boolean id;
    final boolean email;
    final boolean profile;
    final String serverClientId;
    final boolean games;

    GoogleSignInOptions(boolean id, boolean email, boolean profile, String serverClientId, boolean games) {
        this.id = id;
        this.email = email;
        this.profile = profile;
        this.serverClientId = serverClientId;
        this.games = games;
    }

    public static final class Builder {
        private boolean id;
        private boolean email;
        private boolean profile;
        private String serverClientId;
        private final boolean games;

        public Builder(GoogleSignInOptions options) {
            id = options.id;
            email = options.email;
            profile = options.profile;
            serverClientId = options.serverClientId;
            games = options.games;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        /**
         * Here a later call simply replaces any server client id set before; the Play services
         * builder instead rejects a second id that differs from the first.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(id, email, profile, serverClientId, games);
        }
    }
}
