package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-id client (com.google.android.gms.ads.identifier):
 * the real client asks Play services' ad-id service on a device with Google Play, which can't run
 * here. The id is made from the device's own identity (its build fingerprint and ANDROID_ID), so
 * each device has one, the same on every call and every start.
 */
public class AdvertisingIdClient {

    /**
     * The real client throws IllegalStateException on the main thread; this stub never checks.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        String device = Build.FINGERPRINT + "/"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Info(UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString());
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
