/*
 * Checks the start-up jobs the launcher activity triggers against Devices.server. The first test
 * counts startup events and keeps the online parameter object before building MainActivity. It
 * then waits for one more startup event and for a different parameter object. The second test lets
 * CrashHandler catch an uncaught exception on a new thread, builds the launcher again and waits
 * for exactly one more crash report on the server.
 */
package com.wa.sdk.wa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import com.example.wingv4.MainActivity;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.wa.Answer;
import com.wa.sdk.wa.core.model.WAParameterResult;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void start() throws Exception {
        Devices.start();
    }

    @After
    public void stop() {
        Devices.stop();
    }

    @Test
    public void launcherInitialisesSdk() throws Exception {
        // The count is taken before the launch so the wait below is relative: only an increase is
        // credited to this launch.
        final int startups = Devices.server.trackedEventCount("ghw_startup");
        // Only the reference is compared later; a fetched parameter result must replace this
        // object.
        final WAParameterResult earlier = WASdkOnlineParameter.getInstance().getClientParameter();
        Robolectric.buildActivity(MainActivity.class).setup();

        String clientId = WASdkProperties.getInstance().getClientId();
        assertFalse(clientId.isEmpty());
        // The generated id must be the one stored under wa_sdk_client_id in the wa_sdk_config
        // preferences.
        assertEquals(clientId, RuntimeEnvironment.getApplication()
                .getSharedPreferences("wa_sdk_config", Context.MODE_PRIVATE).getString("wa_sdk_client_id", ""));
        Answer.until(() -> Devices.server.trackedEventCount("ghw_startup") > startups
                && WASdkOnlineParameter.getInstance().getClientParameter() != earlier);
        assertEquals("http://127.0.0.1:18680/download/demo.apk",
                WASdkOnlineParameter.getInstance().getClientParameter().getCpsDownloadUrl());
    }

    @Test
    public void crashSavedByCrashHandlerIsUploadedAtNextStart() throws Exception {
        // External storage is reported mounted before the launch, which is the state in which the
        // crash is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Android's own handler, which CrashHandler hands each crash on to; here it keeps the
        // process alive instead of ending it.
        Field platformHandler = CrashHandler.class.getDeclaredField("defaultHandler");
        platformHandler.setAccessible(true);
        platformHandler.set(CrashHandler.getInstance(), (Thread.UncaughtExceptionHandler) (t, e) -> { });
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the test");
        });
        crashing.start();
        // join waits until the crashing thread has ended, and with it CrashHandler's work on the
        // exception, before reports are counted.
        crashing.join();

        // This count is read after the crash but before the second launch, so the single extra
        // report must come from that launch.
        final int reports = Devices.server.crashReportCount();
        Robolectric.buildActivity(MainActivity.class).setup();
        Answer.until(() -> Devices.server.crashReportCount() == reports + 1);
    }
}
