package com.wa.sdk.common.model;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The WACallbackManager that getInstance returns: one callback per request code.
 */
public final class WACallbackManagerImpl extends WACallbackManager {

    /**
     * Allows registering from any thread while results are dispatched. A null callback throws
     * NullPointerException.
     */
    private final Map<Integer, Callback> callbacks = new ConcurrentHashMap<Integer, Callback>();

    /**
     * Package-private: instances come only from WACallbackManager.getInstance.
     */
    WACallbackManagerImpl() {
    }

    @Override
    public void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        // The callback's own answer is returned, so false lets the caller handle the result.
        return callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        /**
         * Returns true when the result was handled.
         */
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * Request codes of the SDK's own activities. Request codes are 0x7A00 plus the offset given
     * here, so they fit in the lower 16 bits that FragmentActivity allows. Callers that use the
     * same constant share its code.
     */
    public enum RequestCodeOffset {
        GoogleLogin(0), GoogleLoginError(1), GoogleLoginPickAccount(2),
        SignInGameServiceError(3), SignInGameServicePickAccount(4), DisplayAchievement(5),
        GoogleIabBilling(6), AccountManager(7), CNUILogin(8), CNRealName(9),
        ApplicationSettings(10);

        /**
         * 0x7A00 is 31232. CNUILogin, for example, is 31232 + 8 = 31240, well below 65536.
         */
        private static final int BASE = 0x7A00;

        /**
         * Offsets must stay below 0x8600 so the codes remain under 0x10000.
         */
        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return BASE + offset;
        }
    }
}
