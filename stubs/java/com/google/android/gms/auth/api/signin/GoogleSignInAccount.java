package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin),
 * which no registry serves: the signed-in Google account, made by SignInHub from the name the
 * player gives.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    /** The Android account, named by the e-mail; null when the e-mail was not asked for. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in keeps no profile photos. */
    public Uri getPhotoUrl() {
        return null;
    }

    String toJson() {
        try {
            return new JSONObject().put("id", id).putOpt("idToken", idToken).putOpt("email", email)
                    .putOpt("displayName", displayName).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static GoogleSignInAccount fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new GoogleSignInAccount(o.getString("id"), o.optString("idToken", null),
                    o.optString("email", null), o.optString("displayName", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
