/*
 * Checks event tracking through WATrackProxy after the launcher has initialised the SDK. A tracked
 * event must reach the server under a ghw_self_ prefix. An event sent while the server is down
 * must stay in TrackManager's disk cache until the next launch sends it. A ghw_user_import event
 * must set the server id.
 */
package com.wa.sdk.wa.track;

import static org.junit.Assert.assertEquals;

import com.example.wingv4.MainActivity;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    @Before
    public void start() throws Exception {
        Devices.start();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        Devices.stop();
    }

    /**
     * Events are sent with the application context and only a default event name.
     */
    private static void track(String name) {
        WATrackProxy.trackEvent(RuntimeEnvironment.getApplication(),
                new WAEvent.Builder().setDefaultEventName(name).build());
    }

    @Test
    public void trackedEventReachesServerWithPrefix() throws Exception {
        // The count is taken first so the wait looks for exactly one more event; level_up arrives
        // as ghw_self_level_up.
        final int before = Devices.server.trackedEventCount("ghw_self_level_up");
        track("level_up");
        Answer.until(() -> Devices.server.trackedEventCount("ghw_self_level_up") == before + 1);
    }

    @Test
    public void eventKeptOnDiskWhileServerDownIsSentAtNextStart() throws Exception {
        final int before = Devices.server.trackedEventCount("ghw_self_offline_step");
        Devices.server.stop();
        track("offline_step");
        // A first entry in the cache shows that the failed send was kept on disk.
        Answer.until(() -> TrackManager.getInstance().cache.getFirst() != null);

        Devices.server.start();
        // A new launch with the server back up must send the cached event once.
        Robolectric.buildActivity(MainActivity.class).setup();
        Answer.until(() -> Devices.server.trackedEventCount("ghw_self_offline_step") == before + 1);
    }

    @Test
    public void userImportEventSetsServerId() {
        WATrackProxy.trackEvent(RuntimeEnvironment.getApplication(), new WAEvent.Builder()
                .setDefaultEventName("ghw_user_import").addDefaultEventValue("serverId", "s7").build());
        // The server id is checked with no wait, so trackEvent must set it before returning.
        assertEquals("s7", WASdkProperties.getInstance().getServerId());
    }
}
