package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

/**
 * Static entry point for event tracking under module "TRA".
 */
public final class WATrackProxy {
    private static final String MODULE = "TRA";

    /**
     * Hands the event to every registered tracking component; each one skips it when the event
     * disables its channel.
     */
    public static void trackEvent(Context context, WAEvent event) {
        // The keys of the TRA module's component map are the platform names handed to the factory.
        for (String platform : WASdkProperties.getInstance().getComponentsByModule(MODULE).keySet()) {
            WAITrack impl = (WAITrack) WAComponentFactory.createComponent(platform, MODULE);
            // A platform whose component cannot be created is skipped, and the others still get
            // the event.
            if (impl != null) {
                impl.trackEvent(context, event);
            }
        }
    }
}
