/*
 * Checks that WAComponentFactory builds components from the settings loaded from the app. It also
 * checks that a login through WAUserProxy for a platform with no registered component reports an
 * error code to the callback. Each test loads the settings first, since the factory reads them.
 */
package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.gg.core.WAGGCore;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WAComponentFactoryTest {

    @Test
    public void createsTheClassRegisteredInTheManifest() {
        WASdkProperties.getInstance().loadSettings(RuntimeEnvironment.getApplication());

        // GOOGLE/CORE is expected to be registered and built as a WAGGCore. FACEBOOK/CORE is
        // expected to be absent, so the factory returns null.
        assertTrue(WAComponentFactory.createComponent("GOOGLE", "CORE") instanceof WAGGCore);
        assertNull(WAComponentFactory.createComponent("FACEBOOK", "CORE"));
    }

    @Test
    public void proxyReportsNotSupportedForAnUnregisteredPlatform() {
        WASdkProperties.getInstance().loadSettings(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback store the code it receives, because a
        // captured local must be effectively final.
        final int[] code = {0};
        WAUserProxy.login(null, "QQ", new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int c, String message, WALoginResult result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int c, String message, WALoginResult result, Throwable throwable) {
                code[0] = c;
            }
        }, null);
        // The value stays 0 if onError is not called before login returns, so the assertion also
        // proves the error is reported synchronously.
        assertEquals(-102, code[0]);
    }
}
