package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in's own part of Google sign-in (Play services is not served by any registry): the
 * sign-in Intent that GoogleSignInClient hands out names Play services' SignInHubActivity, which
 * does not run here. Whoever plays the device (the host or a test) answers that Intent with
 * answer(...) from the name of the account it picks, or cancels it (RESULT_CANCELED, no data).
 * Like the real hub, answering remembers the account as the last signed-in one (shared
 * preferences of the app). The ID token is an unsigned JWT ("alg":"none"): no key is made.
 */
public final class SignInHub {
    public static final String ACTIVITY = "com.google.android.gms.auth.api.signin.internal.SignInHubActivity";
    private static final String PREFS = "com.google.android.gms.signin";
    private static final String KEY_ACCOUNT = "defaultGoogleSignInAccount";
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private SignInHub() {}

    public static Intent signInIntent(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setClassName(context.getPackageName(), ACTIVITY)
                .putExtra("requestId", options.id)
                .putExtra("requestEmail", options.email)
                .putExtra("requestProfile", options.profile)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("games", options.games);
    }

    public static boolean isSignInIntent(Intent intent) {
        return intent != null && intent.getComponent() != null
                && ACTIVITY.equals(intent.getComponent().getClassName());
    }

    /**
     * Signs in the account with this name, as asked by the sign-in Intent, and returns the result
     * Intent that goes back to the app with RESULT_OK.
     */
    public static Intent answer(Context context, Intent signInIntent, String name) {
        String id = Long.toString(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        String email = signInIntent.getBooleanExtra("requestEmail", false)
                ? name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.]", "") + "@gmail.com" : null;
        String serverClientId = signInIntent.getStringExtra("serverClientId");
        String idToken = serverClientId == null ? null : idToken(serverClientId, id, email, name);
        GoogleSignInAccount account = new GoogleSignInAccount(id, idToken, email, name);
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCOUNT, account.toJson()).apply();
        return new Intent().putExtra(EXTRA_ACCOUNT, account.toJson());
    }

    public static GoogleSignInAccount accountFromResult(Intent data) {
        return data == null ? null : GoogleSignInAccount.fromJson(data.getStringExtra(EXTRA_ACCOUNT));
    }

    static GoogleSignInAccount lastAccount(Context context) {
        return GoogleSignInAccount.fromJson(context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, null));
    }

    public static void clearAccount(Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(KEY_ACCOUNT).apply();
    }

    private static String idToken(String audience, String subject, String email, String name) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject claims = new JSONObject().put("iss", "https://accounts.google.com")
                    .put("aud", audience).put("sub", subject).putOpt("email", email)
                    .put("name", name).put("iat", now).put("exp", now + 3600);
            // Google's ID tokens are RS256-signed; this one ends with an empty signature, so
            // verifiers of Google tokens reject it.
            return base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
