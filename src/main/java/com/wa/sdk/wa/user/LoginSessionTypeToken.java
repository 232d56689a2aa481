/*
 * Gson TypeToken fixing the WALoginSession type; the constructor only stores the session.
 */
package com.wa.sdk.wa.user;

import com.google.gson.reflect.TypeToken;

final class LoginSessionTypeToken extends TypeToken<WALoginSession> {
    private WALoginSession session;

    LoginSessionTypeToken(WALoginSession session) {
        this.session = session;
    }
}
