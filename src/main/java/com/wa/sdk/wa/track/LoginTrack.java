package com.wa.sdk.wa.track;

import android.content.Context;

import com.wa.sdk.track.WAILoginTrack;
import com.wa.sdk.track.model.WAEvent;

/**
 * Login funnel tracking of the WINGA platform, reached through com.wa.sdk.track.LoginTrack. Each
 * step is sent as one event named after the method (see ReservedEvents). The context may be null;
 * events go straight to TrackManager, which does not need it.
 */
public class LoginTrack implements WAILoginTrack {

    /**
     * Package-private, so instances are created only inside this package.
     */
    LoginTrack() {
    }

    @Override
    public void ghwInitiatedLoginWay(Context context) {
        // This step sends only the event name, with no values.
        track(new WAEvent.Builder()
                .setDefaultEventName(ReservedEvents.GHW_INITIATED_LOGIN_WAY));
    }

    /**
     * @param loginWay number of login ways on success, otherwise the error code ("-100" on cancel)
     */
    @Override
    public void ghwPostLoginWay(Context context, String loginWay) {
        track(new WAEvent.Builder()
                .setDefaultEventName(ReservedEvents.GHW_POST_LOGIN_WAY)
                .addDefaultEventValue("loginWay", loginWay));
    }

    @Override
    public void ghwInitiatedPlatformLogin(Context context, String platform) {
        track(new WAEvent.Builder()
                .setDefaultEventName(ReservedEvents.GHW_INITIATED_PLATFORM_LOGIN)
                .addDefaultEventValue("platform", platform));
    }

    /**
     * @param accountStatus "200" on success, "-1" on error, "-100" on cancel
     */
    @Override
    public void ghwPostThirdPartyLogin(Context context, String platform, String accountStatus) {
        track(new WAEvent.Builder()
                .setDefaultEventName(ReservedEvents.GHW_POST_THIRD_PARTY_LOGIN)
                .addDefaultEventValue("platform", platform)
                .addDefaultEventValue("accountStatus", accountStatus));
    }

    /**
     * @param loginResult result code of a failed WINGA login
     */
    @Override
    public void ghwPostWingLogin(Context context, String loginResult) {
        track(new WAEvent.Builder()
                .setDefaultEventName(ReservedEvents.GHW_POST_WING_LOGIN)
                .addDefaultEventValue("loginResult", loginResult));
    }

    /**
     * Every event goes out as a channel event. One builder is built per call, so each method sends
     * exactly one event.
     */
    private static void track(WAEvent.Builder builder) {
        // The passed Context is never used on this path, which is why null is accepted.
        TrackManager.getInstance().trackChannelEvent(builder.build());
    }
}
