/*
 * Runs a Google Play Games session against the stub devices. Three achievements are defined and
 * the player "Bob" signs in. Achievements are then unlocked, stepped, set and revealed, and the
 * list is loaded. A second sign-in shows the higher level from the XP earned, and the achievements
 * screen's result is mapped to an error code. Each step awaits its own Answer before the next
 * starts, so the calls run in order on the shared stub state.
 */
package com.wa.sdk.gg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.wingv4.LoginActivity;
import com.example.wingv4.MainActivity;
import com.google.android.gms.games.Games;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAUpdateAchievementResult;
import com.wa.sdk.stub.PlayStore;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.wa.Answer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleGamesTest {

    @After
    public void tearDown() {
        Devices.stop();
    }

    @Test
    public void signInUpdateLoadAndDisplayAchievements() throws Exception {
        Devices.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fifth argument is the XP each achievement gives: first and steps give 600 each, the
        // 1200 XP that lifts Bob to level 2 below. A step count of 0 makes a standard achievement
        // and 5 an incremental one. secret is the one defined with the flag set.
        Games.defineAchievement(activity, "first", "First", "Play once", 0, 600, false);
        Games.defineAchievement(activity, "steps", "Steps", "Five steps", 5, 600, false);
        Games.defineAchievement(activity, "secret", "Secret", "Hidden", 0, 0, true);

        Answer<WAPlayer> player = new Answer<>();
        WASocialProxy.signInGame(activity, "GOOGLE", player);
        // True means the stub found the sign-in screen and answered it with Bob's account.
        assertTrue(PlayStore.answerSignIn(activity, "Bob"));
        assertEquals(200, player.await().code);
        assertTrue(player.data.toString().contains("displayName='Bob'"));
        assertTrue(player.data.toString().contains("currentLevel=WAPlayerLevel{levelNumber=1"));
        assertTrue(WASocialProxy.isGameSignedIn(activity, "GOOGLE"));

        Answer<WAUpdateAchievementResult> unlock = new Answer<>();
        WASocialProxy.unlockAchievement(activity, "GOOGLE", "first", unlock);
        assertEquals(200, unlock.await().code);
        Answer<WAUpdateAchievementResult> increase = new Answer<>();
        // Adding 2 steps leaves steps at 2 of 5, so it stays locked.
        WASocialProxy.increaseAchievement(activity, "GOOGLE", "steps", 2, increase);
        assertEquals(200, increase.await().code);
        assertFalse(increase.data.isUnlocked());
        Answer<WAUpdateAchievementResult> setSteps = new Answer<>();
        // Setting 5 steps reaches the total of 5, which unlocks it.
        WASocialProxy.setStepsAchievement(activity, "GOOGLE", "steps", 5, setSteps);
        assertEquals(200, setSteps.await().code);
        assertTrue(setSteps.data.isUnlocked());
        Answer<WAUpdateAchievementResult> reveal = new Answer<>();
        WASocialProxy.revealAchievement(activity, "GOOGLE", "secret", reveal);
        assertEquals(200, reveal.await().code);

        Answer<WALoadAchievementResult> load = new Answer<>();
        WASocialProxy.loadAchievements(activity, "GOOGLE", true, load);
        assertEquals(200, load.await().code);
        String list = load.data.getData().toString();
        assertEquals(3, load.data.getData().size());
        // In Play Games terms, type 1 is incremental and state 0 is unlocked, with currentSteps at
        // totalSteps.
        assertTrue(list, list.contains("achievementId='steps', name='Steps', description='Five steps', type=1, state=0, currentSteps=5, totalSteps=5"));
        // Type 0 is standard and state 1 is revealed, the result of the reveal call above rather
        // than hidden.
        assertTrue(list, list.contains("achievementId='secret', name='Secret', description='Hidden', type=0, state=1"));

        // 1200 XP earned: the player is on level 2 now.
        Answer<WAPlayer> again = new Answer<>();
        WASocialProxy.signInGame(activity, "GOOGLE", again);
        assertTrue(PlayStore.answerSignIn(activity, "Bob"));
        assertEquals(200, again.await().code);
        assertTrue(again.data.toString().contains("currentLevel=WAPlayerLevel{levelNumber=2"));

        Answer<WAResult> display = new Answer<>();
        // The return value only says the screen was started. The final outcome comes later through
        // the display callback.
        assertEquals(200, WASocialProxy.displayAchievement(activity, "GOOGLE", display));
        // Runs the queued start so that the started activity can be read from the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        // The screen answers "reconnect required": the player was signed out of games.
        shadowOf(activity).callOnActivityResult(screen.requestCode, 10001, null);
        // The SDK turns that result into -605 on the display callback.
        assertEquals(-605, display.await().code);
    }
}
