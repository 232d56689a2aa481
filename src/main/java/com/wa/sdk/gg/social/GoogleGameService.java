/*
 * Bridges the SDK's social calls to Google Play Games. It signs the player in through the Google
 * sign-in activity, converts Play Games player and achievement objects into the SDK's WA model
 * types, and forwards achievement updates. Sign-in and the achievements screen run through
 * startActivityForResult. Their results come back through callbacks registered with
 * WACallbackManager under fixed request codes, so each launch must use the same code its callback
 * was registered under. Every achievement operation first looks up the last signed-in Google
 * account and reports -605 when there is none. The update and load operations then map
 * games-client success to 200 and failure to 400.
 */
package com.wa.sdk.gg.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.social.model.WAAchievement;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAPlayerLevel;
import com.wa.sdk.social.model.WAPlayerLevelInfo;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Google Game Service
 */
public final class GoogleGameService {

    /**
     * Request code for the Play services error dialog shown by signIn; the callback registered for
     * it starts sign-in again once the user resolves the error.
     */
    private static final int signInErrorRequestCode =
            WACallbackManagerImpl.RequestCodeOffset.SignInGameServiceError.toRequestCode();
    /**
     * Request code for the achievements screen; displayAchievementsCallback registers its handler
     * and launches the screen under this same code.
     */
    private static final int displayAchievementRequestCode =
            WACallbackManagerImpl.RequestCodeOffset.DisplayAchievement.toRequestCode();
    /**
     * Request code for the Google account picker launched by startSignIn; registerSignInCallbacks
     * handles its result.
     */
    private static final int pickAccountRequestCode =
            WACallbackManagerImpl.RequestCodeOffset.SignInGameServicePickAccount.toRequestCode();

    /**
     * Lazily created single instance; getInstance creates it under the class lock.
     */
    private static GoogleGameService instance = null;
    /**
     * Player built from the Play Games profile after the last successful sign-in; cleared when the
     * achievements screen reports that a reconnect is required.
     */
    private WAPlayer currentPlayer;

    private GoogleGameService() {}

    public static GoogleGameService getInstance() {
        // Creation is guarded by the class monitor so that concurrent first calls build only one
        // instance.
        synchronized (GoogleGameService.class) {
            if (instance == null) {
                instance = new GoogleGameService();
            }
        }
        return instance;
    }

    /**
     * 登录谷歌游戏服务
     * @param activity activity
     * @param callback callback
     */
    public void signIn(final Activity activity, WACallback<WAPlayer> callback) {
        // Callbacks are registered before anything is launched, so the result of either the
        // account picker or the error dialog finds a handler; each signIn call registers them
        // again with this call's activity and callback.
        registerSignInCallbacks(activity, callback);
        int errCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // SUCCESS means sign-in can start at once. Any other code is shown to the user in a dialog
        // when resolvable, or else reported as error 400 with the code appended to the message.
        if (errCode == ConnectionResult.SUCCESS) {
            // google play service available
            startSignIn(activity);
        } else {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(errCode)) {
                // The dialog's result comes back under signInErrorRequestCode, where RESULT_OK
                // restarts sign-in; when no dialog is produced, the error is reported directly
                // instead.
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errCode, signInErrorRequestCode);
                if (errorDialog != null) {
                    errorDialog.show();
                } else if (callback != null) {
                    String msg = "Sign in google game failed: Google Service unavailable-" + errCode;
                    callback.onError(400, msg, null, null);
                }
            } else if (callback != null) {
                String msg = "Sign in google game failed: Google Service unavailable-" + errCode;
                callback.onError(400, msg, null, null);
            }
        }
    }

    /**
     * Set by startSignIn; it stays null until a sign-in has been started on this instance, and in
     * that case signOut does nothing.
     */
    private GoogleSignInClient signInClient;
    public void signOut() {
        if (signInClient == null) {
            return;
        }
        signInClient.signOut();
    }

    public boolean isSignedIn(Context ctx) {
        // Signed-in state comes from the account GoogleSignIn remembers, not from currentPlayer.
        return ctx != null && GoogleSignIn.getLastSignedInAccount(ctx) != null;
    }

    public int displayAchievements(Activity activity) {
        // Same as displayAchievementsCallback without a callback, so no result handler is
        // registered for the screen.
        return displayAchievementsCallback(activity, null);
    }

    /**
     * 显示成就界面
     * @param activity activity
     * @param callback callback
     * @return 200: 已发起显示; -605: 未登录谷歌游戏服务
     */
    public int displayAchievementsCallback(final Activity activity, final WACallback<WAResult> callback) {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        // Without a signed-in account the screen is not requested and -605 is returned directly
        // rather than through the callback.
        if (signInAccount == null) {
            return -605;
        }
        // Only RESULT_RECONNECT_REQUIRED leads to a callback call; any other result from the
        // achievements screen produces no callback at all.
        if (callback != null) {
            registerCallback(displayAchievementRequestCode, new WACallbackManagerImpl.Callback() {
                @Override
                public boolean onActivityResult(int resultCode, Intent data) {
                    if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                        // 结果码 10001 表示谷歌游戏服务已退出登录
                        currentPlayer = null;
                        callback.onError(-605, "Google Game service had been sign out", null, null);
                    }
                    return false;
                }
            });
        }
        // The intent is fetched asynchronously and launched under displayAchievementRequestCode
        // inside onSuccess; only the success path of this task is handled.
        Games.getAchievementsClient(activity, signInAccount)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        launchAchievementsIntent(intent);
                    }
                    public void launchAchievementsIntent(Intent intent) {
                        activity.startActivityForResult(intent, displayAchievementRequestCode);
                    }
                });
        // 200 means the intent request was issued, not that the screen opened; it is returned
        // before the intent arrives.
        return 200;
    }

    /**
     * 解锁成就
     * @param context context
     * @param achievementId 成就ID[GG后台配置的成就ID]
     * @param callback callback {@link WAUpdateAchievementResult#getAchievementId()} 中返回解锁的成就ID
     */
    public void unlockAchievement(Context context, final String achievementId, final WACallback<WAUpdateAchievementResult> callback) {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        // The achievements client needs the last signed-in account; without one the call fails
        // with -605 and nothing is sent.
        if (signInAccount == null) {
            if (callback != null) {
                callback.onError(-605, "unlock achievement failed: not login google game service!", null, null);
            }
            return;
        }
        // Task success and failure map to 200 and 400; the achievement ID is copied into the
        // result so callers can tell which request completed.
        Games.getAchievementsClient(context, signInAccount).unlockImmediate(achievementId)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        onUnlocked(aVoid);
                    }

                    public void onUnlocked(Void aVoid) {
                        if (callback != null) {
                            WAUpdateAchievementResult result = new WAUpdateAchievementResult(200,
                                    "Unlock achievement success!");
                            result.setAchievementId(achievementId);
                            callback.onSuccess(200, "Unlock achievement success!", result);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError(400, "Unlock achievement failure: " + e.getMessage(), null, e);
                        }
                    }
                });
    }

    /**
     * 增量式成就增加完成度
     * @param context context
     * @param achievementId 成就ID[GG后台配置的成就ID]
     * @param incrementAmount 增加的完成度(次数)
     * @param callback callback {@link WAUpdateAchievementResult#getAchievementId()} 中返回成就ID
     *                 {@link WAUpdateAchievementResult#isUnlocked()} 中返回谷歌游戏服务返回的解锁结果
     */
    public void incrementAchievement(Context context, final String achievementId, int incrementAmount, final WACallback<WAUpdateAchievementResult> callback) {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (signInAccount == null) {
            if (callback != null) {
                callback.onError(-605, "Increase achievement failed: not login google game service!", null, null);
            }
            return;
        }
        // incrementAmount is passed unchanged as a delta; the Boolean delivered by the task is
        // copied into the result as its unlocked flag.
        Games.getAchievementsClient(context, signInAccount)
                .incrementImmediate(achievementId, incrementAmount)
                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        onIncremented(aBoolean);
                    }
                    public void onIncremented(Boolean aBoolean) {
                        if (callback != null) {
                            WAUpdateAchievementResult result = new WAUpdateAchievementResult(
                                    200, "Increase achievement success!");
                            result.setAchievementId(achievementId);
                            result.setUnlocked(aBoolean);
                            callback.onSuccess(200, "Increase achievement success!", result);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError(400, "Increase achievement failure: " + e.getMessage(), null, e);
                        }
                    }
                });
    }

    /**
     * 设置成就当前完成度
     * @param context context
     * @param achievementId 成就ID[GG后台配置的成就ID]
     * @param currentSteps 当前完成度完成度(次数)
     * @param callback callback {@link WAUpdateAchievementResult#getAchievementId()} 中返回成就ID
     *                 {@link WAUpdateAchievementResult#isUnlocked()} 中返回谷歌游戏服务返回的解锁结果
     */
    public void setAchievementSteps(Context context, final String achievementId, int currentSteps, final WACallback<WAUpdateAchievementResult> callback) {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (signInAccount == null) {
            if (callback != null) {
                callback.onError(-605, "Set achievement step failed: not login google game service!", null, null);
            }
            return;
        }
        // currentSteps is a target step count rather than a delta as in incrementAchievement; the
        // task's Boolean becomes the result's unlocked flag.
        Games.getAchievementsClient(context, signInAccount)
                .setStepsImmediate(achievementId, currentSteps)
                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        onStepsSet(aBoolean);
                    }

                    public void onStepsSet(Boolean aBoolean) {
                        if (callback != null) {
                            WAUpdateAchievementResult result = new WAUpdateAchievementResult(
                                    200, "Set achievement step success!");
                            result.setAchievementId(achievementId);
                            result.setUnlocked(aBoolean);
                            callback.onSuccess(200, "Set achievement step success!", result);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError(400, "Set achievement step failure: " + e.getMessage(), null, e);
                        }
                    }
                });
    }

    /**
     * 显示的成就(GG后台配置)
     * @param context context
     * @param achievementId 成就ID[GG后台配置的成就ID]
     * @param callback callback {@link WAUpdateAchievementResult#getAchievementId()} 中返回成就ID
     */
    public void revealAchievement(Context context, final String achievementId, final WACallback<WAUpdateAchievementResult> callback) {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (signInAccount == null) {
            if (callback != null) {
                callback.onError(-605, "reveal achievement failed: not login google game service!", null, null);
            }
            return;
        }
        // The reveal task carries no payload, so the success result holds only the achievement ID.
        Games.getAchievementsClient(context, signInAccount).revealImmediate(achievementId)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        onRevealed(aVoid);
                    }
                    public void onRevealed(Void aVoid) {
                        if (callback != null) {
                            WAUpdateAchievementResult result = new WAUpdateAchievementResult(
                                    200, "reveal achievement success!");
                            result.setAchievementId(achievementId);
                            callback.onSuccess(200, "reveal achievement success!", result);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError(400, "reveal achievement failure: " + e.getMessage(), null, e);
                        }
                    }
                });
    }

    /**
     * 加载成就列表
     * @param context context
     * @param forceReload 是否强制从 Google Service 加载 true: <强制从服务器加载> false: <不强制, 可能从缓存加载>
     * @param callback callback
     */
    public void loadAchievements(Context context, boolean forceReload,
                                 final WACallback<WALoadAchievementResult> callback) {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (signInAccount == null) {
            if (callback != null) {
                callback.onError(-605, "reveal achievement failed: not login google game service!", null, null);
            }
            return;
        }
        // forceReload true asks the games client to fetch from the server; false lets it answer
        // from cached data.
        Games.getAchievementsClient(context, signInAccount).load(forceReload)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        onLoaded(achievementBufferAnnotatedData);
                    }
                    public void onLoaded(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        // The conversion copies each achievement into WAAchievement before the
                        // buffer is released below; release happens even when no callback was
                        // given.
                        AchievementBuffer buffer = achievementBufferAnnotatedData.get();
                        if (callback != null) {
                            WALoadAchievementResult result = new WALoadAchievementResult(
                                    200, "Load achievement success");
                            // toAchievementList returns null for a null or empty buffer, and that
                            // null is what is passed to addAll here.
                            result.addAll(toAchievementList(buffer));
                            callback.onSuccess(200, "Load achievement success", result);
                        }
                        if (buffer != null) {
                            buffer.release();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError(400, "reveal achievement failure: " + e.getMessage(), null, e);
                        }
                    }
                });
    }

    /**
     * Registers two handlers, one for the account picker and one for the Play services error
     * dialog. Both capture this call's activity and callback.
     */
    private void registerSignInCallbacks(final Activity activity, final WACallback<WAPlayer> callback) {
        // 注册用户选择Google账号类型后的Callback回调
        registerCallback(pickAccountRequestCode, new WACallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Any picker result other than RESULT_OK, including a failure, is reported as a
                // cancel.
                if (resultCode == Activity.RESULT_OK) {
                    GoogleSignInAccount signInAccount = null;
                    Task<GoogleSignInAccount> googleSignInAccountTask =
                            GoogleSignIn.getSignedInAccountFromIntent(data);
                    // getResult(ApiException.class) throws ApiException when the sign-in task
                    // failed; the catch below turns its status code into a readable message
                    // through GoogleSignInStatusCodes.
                    try {
                        // 获取登录结果
                        signInAccount = googleSignInAccountTask.getResult(ApiException.class);
                        if (signInAccount == null) {
                            LogUtil.e(GGConstants.GoogleLogTags, "WAGoogleGameService--Payer data is null");
                            if (callback != null) {
                                callback.onError(400, "Sign in google game failed: get google account info failed!", null, null);
                            }
                            return false;
                        }

                        // 获取用户信息
                        Games.getPlayersClient(activity, signInAccount).getCurrentPlayer()
                                .addOnSuccessListener(new OnSuccessListener<Player>() {
                                    @Override
                                    public void onSuccess(Player player) {
                                        onPlayerLoaded(player);
                                    }

                                    // The player is loaded by a second asynchronous request, so
                                    // the sign-in callback fires only after it finishes, and
                                    // currentPlayer is replaced before the callback sees it.
                                    public void onPlayerLoaded(Player player) {
                                        currentPlayer = toWAPlayer(player);
                                        if (callback != null) {
                                            callback.onSuccess(200, "Sign in google game success", currentPlayer);
                                        }
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        if (callback != null) {
                                            callback.onError(400, "Sigin Google Game failure: " + e.getMessage(), null, e);
                                        }
                                    }
                                });
                    } catch (ApiException e) {
                        if (callback != null) {
                            String errMsg = GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode());
                            callback.onError(400, errMsg, null, null);
                        }
                    }
                } else {
                    LogUtil.e(GGConstants.GoogleLogTags, "Sign in google game canceled");
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
                // Returns true once the picker result has been handled; only the missing-account
                // branch returns false.
                return true;
            }
        });
        // 注册处理谷歌游戏服务异常导致登录失败处理的回调
        // 处理 Google Play Service 服务异常需要用户交互的错误后, 如果用户处理成功, 则执行登录操作
        registerCallback(signInErrorRequestCode, new WACallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // RESULT_OK means the user resolved the Play services problem, so sign-in starts
                // with the activity captured at registration; RESULT_CANCELED becomes a cancel and
                // anything else becomes error 400.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startSignIn(activity);
                        break;
                    case Activity.RESULT_CANCELED:
                        if (callback != null) {
                            callback.onCancel();
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onError(400, "Sign in google game failed with unknown error", null, null);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void startSignIn(Activity activity) {
        // A new client with the default games sign-in options is built on each call and kept for
        // signOut; the picker's result arrives under pickAccountRequestCode.
        signInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        Intent intent = signInClient.getSignInIntent();
        activity.startActivityForResult(intent, pickAccountRequestCode);
    }

    /**
     * 类型替换
     * @param player player
     * @return WAPlayer
     */
    private WAPlayer toWAPlayer(Player player) {
        // A null player yields null, which the sign-in handler then stores in currentPlayer and
        // passes to the success callback.
        if (player == null) {
            return null;
        }
        // The "GOOGLE" tag is passed to the WAPlayer constructor. Both name and display name take
        // the Play Games display name, and the title is always empty.
        WAPlayer waPlayer = new WAPlayer("GOOGLE");

        waPlayer.setPlayerId(player.getPlayerId());
        waPlayer.setDisplayName(player.getDisplayName());
        waPlayer.setName(player.getDisplayName());
        waPlayer.setTitle("");

        // Level data is copied only when present, and the current and next levels are each copied
        // only when non-null.
        PlayerLevelInfo playerLevelInfo = player.getLevelInfo();
        if (playerLevelInfo != null) {
            WAPlayerLevelInfo waPlayerLevelInfo = new WAPlayerLevelInfo();
            // 当前等级
            PlayerLevel playerLevel = playerLevelInfo.getCurrentLevel();
            if (playerLevel != null) {
                WAPlayerLevel waPlayerLevel = new WAPlayerLevel();
                waPlayerLevel.setLevelNumber(playerLevel.getLevelNumber());
                waPlayerLevelInfo.setCurrentLevel(waPlayerLevel);
                waPlayerLevel.setMaxXp(playerLevel.getMaxXp());
                waPlayerLevel.setMinXp(playerLevel.getMinXp());
            }
            // 总经验值
            waPlayerLevelInfo.setCurrentXpTotal(playerLevelInfo.getCurrentXpTotal());
            // 上次升级时间
            waPlayerLevelInfo.setLastLevelUpTimestamp(playerLevelInfo.getLastLevelUpTimestamp());
            // 下一级
            PlayerLevel nextPlayerLevel = playerLevelInfo.getNextLevel();
            if (nextPlayerLevel != null) {
                WAPlayerLevel nextWAPlayerLevel = new WAPlayerLevel();
                nextWAPlayerLevel.setLevelNumber(nextPlayerLevel.getLevelNumber());
                waPlayerLevelInfo.setNextLevel(nextWAPlayerLevel);
                nextWAPlayerLevel.setMaxXp(nextPlayerLevel.getMaxXp());
                nextWAPlayerLevel.setMinXp(nextPlayerLevel.getMinXp());
            }
            waPlayerLevelInfo.setMaxLevel(playerLevelInfo.isMaxLevel());
            waPlayer.setLevelInfo(waPlayerLevelInfo);
        }
        // Image URIs and URLs, timestamps and image flags are copied whether or not level info was
        // present.
        waPlayer.setBannerImageLandScapeUri(player.getBannerImageLandscapeUri());
        waPlayer.setBannerImageLandScapeUrl(player.getBannerImageLandscapeUrl());
        waPlayer.setBannerImagePortraitUri(player.getBannerImagePortraitUri());
        waPlayer.setBannerImagePortraitUrl(player.getBannerImagePortraitUrl());
        waPlayer.setHiResImageUri(player.getHiResImageUri());
        waPlayer.setHiResImageUrl(player.getHiResImageUrl());
        waPlayer.setIconImageUri(player.getIconImageUri());
        waPlayer.setIconImageUrl(player.getIconImageUrl());
        waPlayer.setLastPlayedWithTimestamp(player.getLastPlayedWithTimestamp());
        waPlayer.setRetrievedTimestamp(player.getRetrievedTimestamp());
        waPlayer.setHasHiResImage(player.hasHiResImage());
        waPlayer.setHasIconImage(player.hasIconImage());
        return waPlayer;
    }

    /**
     * 类型替换
     * @param achievementBuffer AchievementBuffer
     * @return List<WAAchievement>
     */
    private List<WAAchievement> toAchievementList(AchievementBuffer achievementBuffer) {
        // Returns null rather than an empty list when there is nothing to convert; null entries
        // inside the buffer are skipped.
        if (achievementBuffer == null || achievementBuffer.getCount() < 1) {
            return null;
        }
        List<WAAchievement> list = new ArrayList<WAAchievement>();
        Iterator<Achievement> it = achievementBuffer.iterator();
        while (it.hasNext()) {
            Achievement achievement = it.next();
            if (achievement == null) {
                continue;
            }
            WAAchievement waAchievement = new WAAchievement();
            waAchievement.setAchievementId(achievement.getAchievementId());
            waAchievement.setName(achievement.getName());
            // 成就类型
            switch (achievement.getType()) {
                // Incremental achievements map to type 1 and also carry their step counts;
                // standard ones map to type 0; any other type leaves the type unset.
                case Achievement.TYPE_INCREMENTAL:
                    // 增量式成就
                    waAchievement.setType(1);
                    waAchievement.setCurrentSteps(achievement.getCurrentSteps());
                    waAchievement.setFormattedCurrentSteps(achievement.getFormattedCurrentSteps());
                    waAchievement.setFormattedTotalSteps(achievement.getFormattedTotalSteps());
                    waAchievement.setTotalSteps(achievement.getTotalSteps());
                    break;
                case Achievement.TYPE_STANDARD:
                    // 标准成就
                    waAchievement.setType(0);
                    break;
            }
            // 成就状态
            switch (achievement.getState()) {
                // States map hidden to 2, revealed to 1 and unlocked to 0. For example, a revealed
                // incremental achievement ends up with type 1 and state 1; an unlisted state
                // leaves the state unset.
                case Achievement.STATE_HIDDEN:
                    // 隐藏成就
                    waAchievement.setState(2);
                    break;
                case Achievement.STATE_REVEALED:
                    // 已显示状态 - 未解锁的成就, 显示在列表中, 用户可以看到
                    waAchievement.setState(1);
                    break;
                case Achievement.STATE_UNLOCKED:
                    // 已解锁状态
                    waAchievement.setState(0);
                    break;
            }
            // Fields shared by every achievement type are copied after the type and state mapping.
            waAchievement.setDescription(achievement.getDescription());
            waAchievement.setLastUpdatedTimestamp(achievement.getLastUpdatedTimestamp());
            waAchievement.setRevealedImageUri(achievement.getRevealedImageUri());
            waAchievement.setUnlockedImageUri(achievement.getUnlockedImageUri());
            waAchievement.setXpValue(achievement.getXpValue());
            list.add(waAchievement);
        }
        return list;
    }

    private void registerCallback(int requestCode, WACallbackManagerImpl.Callback callbackImpl) {
        // Every handler goes through the WACallbackManager singleton keyed by request code; this
        // is how results of the launched activities reach the anonymous callbacks above.
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, callbackImpl);
    }

}
