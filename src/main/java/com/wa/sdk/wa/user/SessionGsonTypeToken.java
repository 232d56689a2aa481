/*
 * Gson TypeToken describing WALoginSession for generic deserialization; the constructor only keeps
 * the passed session.
 */
package com.wa.sdk.wa.user;

import com.google.gson.reflect.TypeToken;

/**
 * WALoginSession GSON TypeToken
 */
final class SessionGsonTypeToken extends TypeToken<WALoginSession> {
    private WALoginSession session;

    SessionGsonTypeToken(WALoginSession session) {
        this.session = session;
    }
}
