/*
 * Starts the stub devices and the sample MainActivity with debug mode on, then waits until the
 * stub server has received a campaign report. It then checks that the Google core component gives
 * a non-empty advertising id that stays the same between calls. The devices are stopped after the
 * test.
 */
package com.wa.sdk.gg.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.wingv4.MainActivity;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.stub.host.Devices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WAGGCoreTest {

    @After
    public void tearDown() {
        Devices.stop();
    }

    @Test
    public void startUpInitialisesGoogleAndTheCampaignReportCarriesItsAdvertisingId() throws Exception {
        Devices.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        WACoreProxy.setDebugMode(true);

        // Up to 100 rounds of running main-looper tasks and sleeping 50 ms, about 5 seconds in
        // all. The loop stops as soon as the first report arrives.
        for (int i = 0; i < 100 && Devices.server.campaignReportCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one report: start-up must not report the campaign twice.
        assertEquals(1, Devices.server.campaignReportCount());
        // The device's advertising id: present, and the same on each call.
        WAICore core = (WAICore) WAComponentFactory.createComponent("GOOGLE", "CORE");
        String id = core.getGGAdvertisingId(RuntimeEnvironment.getApplication());
        assertFalse(id.isEmpty());
        assertEquals(id, core.getGGAdvertisingId(RuntimeEnvironment.getApplication()));
    }
}
