/*
 * Drives Google login from the sample LoginActivity against stub devices. setUp presses the login
 * button, and the tests answer the sign-in screen with an account, a cancel, or an OK result with
 * no account. The outcome is read from the toast the activity shows. The last test sets
 * GoogleLoginManager's fields directly to reach the picker flow's failure paths without the UI.
 */
package com.wa.sdk.gg.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;

import com.example.wingv4.LoginActivity;
import com.example.wingv4.MainActivity;
import com.example.wingv4.R;
import com.google.android.gms.common.ConnectionResult;
import com.wa.sdk.stub.PlayStore;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        Devices.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login).performClick();
    }

    @After
    public void tearDown() {
        Devices.stop();
    }

    @Test
    public void accountNameLogsInToWa() throws Exception {
        // The stub answers the sign-in screen with the account name "Alice Example".
        assertTrue(PlayStore.answerSignIn(activity, "Alice Example"));
        String toast = awaitToast();

        assertTrue(toast, toast.startsWith("Login success->code:200"));
        // The toast has one "key:value" line per field. The platform user id must map to the same
        // WA user id the server stored for GOOGLE, and the token must not be empty.
        String puserId = line(toast, "platformUserId:");
        assertEquals(Devices.server.userIdOf("GOOGLE", puserId), line(toast, "userId:"));
        assertTrue(toast, line(toast, "token:").length() > 0);
    }

    @Test
    public void cancelledSignInShowsLoginCanceled() throws Exception {
        // A null account name makes the stub answer the sign-in as cancelled.
        assertTrue(PlayStore.answerSignIn(activity, null));

        assertEquals("Login canceled", awaitToast());
    }

    @Test
    public void googleErrorShowsErrorToast() throws Exception {
        // Play services answers OK without an account: the sign-in task fails.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The login click in setUp must have started the sign-in screen for a result.
        assertNotNull(signIn);
        shadowOf(activity).callOnActivityResult(signIn.requestCode, Activity.RESULT_OK, new Intent());

        assertTrue(awaitToast().startsWith("Login failed->code:400"));
    }

    @Test
    public void pickerFlowAnswersAnErrorWhenItsActivityIsGoneOrItsResolutionFails() throws Exception {
        GoogleLoginManager manager = GoogleLoginManager.getInstance();
        // The manager's state is set by hand: an activity reference, no API client, and a fresh
        // callback. handleSignInAccount(null) then takes the picker path.
        manager.activityRef = new WeakReference<Activity>(activity);
        manager.googleApiClient = null;
        Answer<WALoginResult> gone = new Answer<>();
        manager.callback = gone;
        manager.handleSignInAccount(null);
        // The activity is finished and collected while the client connects.
        manager.activityRef.clear();
        assertEquals("error", gone.await().state);

        // The resolution screen can't be sent; the reconnect then fails with no resolution.
        Answer<WALoginResult> failed = new Answer<>();
        manager.callback = failed;
        // The first failure offers a resolution whose start throws SendIntentException. The plain
        // ConnectionResult that follows is the failed reconnect, which must end with code 400.
        manager.onConnectionFailed(new ConnectionResult() {
            @Override
            public boolean hasResolution() {
                return true;
            }

            @Override
            public void startResolutionForResult(Activity a, int requestCode) throws IntentSender.SendIntentException {
                throw new IntentSender.SendIntentException("no resolution screen");
            }
        });
        manager.onConnectionFailed(new ConnectionResult());
        assertEquals(400, failed.await().code);
    }

    /**
     * Waits up to 100 rounds of looper idling and 50 ms sleeps, about 5 seconds, for any toast. It
     * fails with "no toast" if none appears.
     */
    private static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no toast", ShadowToast.getTextOfLatestToast());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the rest of the first line that starts with key, or null if there is none. For
     * example, "token:abc" with key "token:" gives "abc".
     */
    private static String line(String text, String key) {
        for (String l : text.split("\n")) {
            if (l.startsWith(key)) {
                return l.substring(key.length());
            }
        }
        return null;
    }
}
