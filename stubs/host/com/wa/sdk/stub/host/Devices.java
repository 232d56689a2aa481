package com.wa.sdk.stub.host;

import android.os.Environment;

import com.wa.sdk.stub.PlayBillingService;
import com.wa.sdk.stub.PlayStore;
import com.wa.sdk.stub.server.SdkServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

/**
 * The world around the device, for the host and the tests (test scope): the SDK server stand-in
 * on loopback and the Play Store's service stand-ins (billing, install referrer).
 */
public final class Devices {

    /** The referrer that the install-referrer stand-in reports for this install. */
    public static final String INSTALL_REFERRER = "utm_source=demo&utm_campaign=host";

    public static SdkServer server;
    public static PlayBillingService billing;

    private Devices() {
    }

    /** Starts the server and installs the Play Store on the Robolectric device. */
    public static void start() throws IOException {
        server = new SdkServer();
        server.start();
        billing = PlayStore.install(RuntimeEnvironment.getApplication(), INSTALL_REFERRER);
        // A device with its storage mounted, where the crash handler keeps its reports.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
