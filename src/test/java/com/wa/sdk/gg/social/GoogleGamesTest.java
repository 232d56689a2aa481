package com.wa.sdk.gg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.wingv4.LoginActivity;
import com.example.wingv4.MainActivity;
import com.google.android.gms.games.Games;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAUpdateAchievementResult;
import com.wa.sdk.stub.PlayStore;
import com.wa.sdk.stub.host.Devices;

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
        Games.defineAchievement(activity, "first", "First", "Play once", 0, 600, false);
        Games.defineAchievement(activity, "steps", "Steps", "Five steps", 5, 600, false);
        Games.defineAchievement(activity, "secret", "Secret", "Hidden", 0, 0, true);

        Result<WAPlayer> player = new Result<WAPlayer>();
        WASocialProxy.signInGame(activity, "GOOGLE", player);
        assertTrue(PlayStore.answerSignIn(activity, "Bob"));
        assertEquals(200, player.await());
        assertTrue(player.data.toString().contains("displayName='Bob'"));
        assertTrue(player.data.toString().contains("currentLevel=WAPlayerLevel{levelNumber=1"));
        assertTrue(WASocialProxy.isGameSignedIn(activity, "GOOGLE"));

        Result<WAUpdateAchievementResult> unlock = new Result<WAUpdateAchievementResult>();
        WASocialProxy.unlockAchievement(activity, "GOOGLE", "first", unlock);
        assertEquals(200, unlock.await());
        Result<WAUpdateAchievementResult> increase = new Result<WAUpdateAchievementResult>();
        WASocialProxy.increaseAchievement(activity, "GOOGLE", "steps", 2, increase);
        assertEquals(200, increase.await());
        assertFalse(increase.data.isUnlocked());
        Result<WAUpdateAchievementResult> setSteps = new Result<WAUpdateAchievementResult>();
        WASocialProxy.setStepsAchievement(activity, "GOOGLE", "steps", 5, setSteps);
        assertEquals(200, setSteps.await());
        assertTrue(setSteps.data.isUnlocked());
        Result<WAUpdateAchievementResult> reveal = new Result<WAUpdateAchievementResult>();
        WASocialProxy.revealAchievement(activity, "GOOGLE", "secret", reveal);
        assertEquals(200, reveal.await());

        Result<WALoadAchievementResult> load = new Result<WALoadAchievementResult>();
        WASocialProxy.loadAchievements(activity, "GOOGLE", true, load);
        assertEquals(200, load.await());
        String list = load.data.getData().toString();
        assertEquals(3, load.data.getData().size());
        assertTrue(list, list.contains("achievementId='steps', name='Steps', description='Five steps', type=1, state=0, currentSteps=5, totalSteps=5"));
        assertTrue(list, list.contains("achievementId='secret', name='Secret', description='Hidden', type=0, state=1"));

        // 1200 XP earned: the player is on level 2 now.
        Result<WAPlayer> again = new Result<WAPlayer>();
        WASocialProxy.signInGame(activity, "GOOGLE", again);
        assertTrue(PlayStore.answerSignIn(activity, "Bob"));
        assertEquals(200, again.await());
        assertTrue(again.data.toString().contains("currentLevel=WAPlayerLevel{levelNumber=2"));

        Result<WAResult> display = new Result<WAResult>();
        assertEquals(200, WASocialProxy.displayAchievement(activity, "GOOGLE", display));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        // The screen answers "reconnect required": the player was signed out of games.
        shadowOf(activity).callOnActivityResult(screen.requestCode, 10001, null);
        assertEquals(-605, display.await());
    }

    static class Result<T> implements WACallback<T> {
        volatile Integer code;
        T data;

        @Override
        public void onSuccess(int code, String message, T data) {
            this.data = data;
            this.code = code;
        }

        @Override
        public void onCancel() {
            code = -100;
        }

        @Override
        public void onError(int code, String message, T data, Throwable throwable) {
            this.data = data;
            this.code = code;
        }

        int await() throws InterruptedException {
            for (int i = 0; i < 100 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no answer", code);
            return code;
        }
    }
}
