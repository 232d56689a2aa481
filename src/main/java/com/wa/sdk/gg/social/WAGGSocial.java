/*
 * Implements the SDK's WAISocial contract for Google by passing each call straight to the
 * GoogleGameService singleton, which holds sign-in state and does all the work. Activity results
 * are not routed through this class; GoogleGameService registers its own request-code callbacks
 * with WACallbackManager.
 */
package com.wa.sdk.gg.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

public class WAGGSocial extends WAISocial {

    @Override
    public void signInGame(Activity activity, WACallback<WAPlayer> callback) {
        GoogleGameService.getInstance().signIn(activity, callback);
    }

    @Override
    public void signOutGame() {
        GoogleGameService.getInstance().signOut();
    }

    @Override
    public void unlockAchievement(Context ctx, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        GoogleGameService.getInstance().unlockAchievement(ctx, achievementId, callback);
    }

    @Override
    public void increaseAchievement(Context ctx, String achievementId, int increaseStepNum, WACallback<WAUpdateAchievementResult> callback) {
        GoogleGameService.getInstance().incrementAchievement(ctx, achievementId, increaseStepNum, callback);
    }

    @Override
    public int displayAchievement(Activity activity) {
        return GoogleGameService.getInstance().displayAchievements(activity);
    }

    @Override
    public int displayAchievement(Activity activity, WACallback<WAResult> callback) {
        return GoogleGameService.getInstance().displayAchievementsCallback(activity, callback);
    }

    @Override
    public boolean isGameSignedIn(Context ctx) {
        return GoogleGameService.getInstance().isSignedIn(ctx);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void setStepsAchievement(Context ctx, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback) {
        GoogleGameService.getInstance().setAchievementSteps(ctx, achievementId, steps, callback);
    }

    @Override
    public void revealAchievement(Context ctx, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        GoogleGameService.getInstance().revealAchievement(ctx, achievementId, callback);
    }

    @Override
    public void loadAchievements(Context ctx, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        GoogleGameService.getInstance().loadAchievements(ctx, forceReload, callback);
    }

}
