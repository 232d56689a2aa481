/*
 * Runs common SDK jobs under Robolectric. Before each test, setup starts Devices and builds
 * MainActivity. After each test, teardown logs out and stops Devices. One test reads the update
 * link from a callback. One logs in, runs an InviteInstallRewardTask directly and then reads the
 * rewarded flag from shared preferences. One answers two permission requests, first denied and
 * then granted, through the SDK's result hook.
 */
package com.wa.sdk.wa.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.example.wingv4.MainActivity;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {

    private Activity activity;

    @Before
    public void start() throws Exception {
        Devices.start();
        // setup() takes the launcher through create, start and resume; StartupTest shows that this
        // initialises the SDK, which the proxies here use.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Logging out before Devices.stop leaves no session in the SDK's shared state for the next
        // test.
        WAUserProxy.logout();
        Devices.stop();
    }

    @Test
    public void appUpdateLinkComesFromOnlineParameters() throws Exception {
        Answer<String> answer = new Answer<>();
        WACommonProxy.getAppUpdateLink(answer);
        assertEquals("http://127.0.0.1:18680/download/demo.apk", answer.await().data);
    }

    @Test
    public void installRewardIsFlaggedForItsSubscribeAndEventIds() throws Exception {
        Answer<WALoginResult> login = new Answer<>();
        // The login is awaited and checked first, so the reward request runs with a logged-in
        // user.
        WAUserProxy.login(activity, "WINGA", login, null);
        assertEquals(200, login.await().code);
        // The task as requestReward builds it: platform, subscribe id, event id, action id.
        Answer<WAResult> reward = new Answer<>();
        new InviteInstallRewardTask(InviteRewardCache.getInstance(), "FACEBOOK", "s1", "e1", "a1", 0L, reward).execute();
        // The server's message is the assertion text, so a wrong code also shows why the request
        // failed.
        assertEquals(reward.await().message, 200, reward.code);
        // The cache holds the application context of the run that first initialised it.
        Context app = (Context) InviteRewardCache.getInstance().contextRef.get();
        assertTrue(WASharedPrefHelper.newInstance(app, "wa_sdk_config")
                .getBoolean(InviteRewardCache.alreadyRewardKey("s1", "e1"), false));
    }

    @Test
    public void permissionRequestAnsweredDeniedThenGranted() {
        String permission = Manifest.permission.READ_PHONE_STATE;
        // There is one slot per round, and each callback writes only its own slot through the
        // copied index n. An anonymous class can only capture effectively final locals, so i
        // itself can't be used.
        final boolean[][] results = new boolean[2][];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            WACommonProxy.checkSelfPermission(activity, permission, new WAPermissionCallback() {
                @Override
                public void onRequestPermissionResult(String[] permissions, boolean[] grantResults) {
                    results[n] = grantResults;
                }

                @Override
                public void onCancel() {
                }
            });
            // Robolectric records the request instead of showing a prompt, and its code and
            // permissions are handed back to the SDK as if the system had answered.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Round 0 answers denied and round 1 answers granted, one int for the single requested
            // permission.
            int answer = i == 0 ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            WACommonProxy.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                    new int[] {answer});
        }
        // PERMISSION_DENIED arrives as false and PERMISSION_GRANTED as true, with one boolean per
        // requested permission.
        assertArrayEquals(new boolean[] {false}, results[0]);
        assertArrayEquals(new boolean[] {true}, results[1]);
    }
}
