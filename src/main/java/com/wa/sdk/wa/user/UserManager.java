/*
 * Holds the SDK's user state and starts the login, session-check and logout flows. init must run
 * first: it keeps the application context weakly and creates the WALoginSession that login and
 * validateSession read. login reuses the stored user id and token only when the platform matches
 * the last login platform, and hands them with the platform credentials to a LoginTask. logout
 * clears the global properties and the session and then notifies registered observers.
 */
package com.wa.sdk.wa.user;

import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.observer.WAUserObservable;
import com.wa.sdk.user.observer.WAUserObserver;

import java.lang.ref.WeakReference;

public class UserManager {

    /**
     * Weak reference to the application context, replaced by a later init call when the referent
     * is gone.
     */
    protected WeakReference<Context> appContext;

    @SuppressWarnings("WeakerAccess")
    protected WALoginSession loginSession;

    @SuppressWarnings("WeakerAccess")
    protected boolean initialized = false;

    private boolean busy = false;

    /**
     * User-related observer
     */
    @SuppressWarnings("WeakerAccess")
    final WAUserObservable observable = new WAUserObservable();

    private LoginTask loginTask;

    public void init(final Context context) {
        // A second call keeps the existing session and only restores a lost context.
        if (initialized) {
            refreshContext(context);
            return;
        }

        appContext = new WeakReference<>(context.getApplicationContext());
        loginSession = new WALoginSession(context);

        initialized = true;
    }

    protected final void refreshContext(final Context context) {
        if (appContext == null || appContext.get() == null) {
            appContext = new WeakReference<>(context.getApplicationContext());
        }
    }

    /**
     * Logs in with the given platform account.
     *
     * @param callback A WACallback implementation, if callback not success, error could be get and display by its method "onError"
     */
    public final void login(String platform, String uid, String token, final WACallback callback, String targetSdkAppId) {
        // Delegates with an empty extra value.
        login(platform, uid, token, callback, targetSdkAppId, "");
    }

    /**
     * Logs in with the given platform account.
     *
     * @param callback A WACallback implementation, if callback not success, error could be get and display by its method "onError"
     */
    public final void login(String platform, String uid, String token, final WACallback callback, String targetSdkAppId, String extra) {
        String id = "";
        String accessToken = "";

        String lastLoginPlatform = loginSession.getLoginPlatform();
        // Switching platforms discards the stored WA login, so the task gets an empty id and
        // token; the same platform reuses them.
        if (platform.equals(lastLoginPlatform)) {
            id = loginSession.getUserId();
            accessToken = loginSession.getToken();
        } else {
            loginSession.resetWALoginData();
        }

        loginTask = new LoginTask(this, callback);
        // The seven strings go to LoginTask in this fixed order: stored id, stored token,
        // platform, uid, token, target app id, extra.
        loginTask.execute(
                id,
                accessToken,
                platform,
                StringUtil.isEmpty(uid) ? "" : uid,
                StringUtil.isEmpty(token) ? "" : token,
                targetSdkAppId,
                extra
        );
    }

    public final void validateSession(final WACallback callback) {
        // Before init there is no session, so the callback gets 400 instead of a request being
        // sent.
        if (loginSession == null) {
            callback.onError(400, "SDK uninitialized error.", null, null);
            return;
        }
        final String userId = loginSession.getUserId();
        final String token = loginSession.getToken();
        new RefreshTokenTask(this, callback).execute(userId, token);
    }

    /**
     * logout user's login,not release user resource
     */
    public final void logout() {
        WASdkProperties.getInstance().logout();
        if (loginSession != null) {
            loginSession.reset();
        }
        // Observers are notified even when init never ran.
        observable.notifyLogout();
    }

    final void addObserver(final WAUserObserver msgObserver) {
        // Registering the same observer twice has no effect.
        if (!observable.containsObserver(msgObserver)) {
            observable.registerObserver(msgObserver);
        }
    }

    final void removeObserver(final WAUserObserver msgObserver) {
        if (observable.containsObserver(msgObserver)) {
            observable.unregisterObserver(msgObserver);
        }
    }

    public final WALoginSession getLoginSession() {
        return loginSession;
    }
}
