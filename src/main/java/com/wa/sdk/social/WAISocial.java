/*
 * Sets out the contract a platform's social module fulfils, in two groups: game-service calls each
 * platform must implement, and social calls whose bodies are empty. Most methods return nothing
 * and report their outcome through a WACallback typed to a result class. Of the shown methods,
 * only onActivityResult, isGameSignedIn and both displayAchievement overloads return a value
 * directly. The caller therefore gets the outcome of any other call only when an implementation
 * invokes its callback.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;

/**
 * Internal social module interface, one implementation per platform. The game service methods
 * (sign-in, achievements) and onActivityResult must be implemented. Every other method belongs to
 * some platforms only and defaults to doing nothing, so a callback passed to an unoverridden
 * method is never invoked.
 */
public abstract class WAISocial {

    /**
     * Abstract, so each platform module must implement it even if it starts no activity of its
     * own. Its three parameters are those of Activity.onActivityResult.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Needs an Activity rather than a Context, and hands the signed-in player back as a WAPlayer
     * through the callback.
     */
    public abstract void signInGame(Activity activity, WACallback<WAPlayer> callback);

    /**
     * Takes no callback and returns nothing, so there is no result to wait for; isGameSignedIn is
     * the way to check the state afterwards.
     */
    public abstract void signOutGame();

    /**
     * Answers synchronously from a Context, unlike sign-in, which answers through a callback.
     */
    public abstract boolean isGameSignedIn(Context context);

    /**
     * Each of the four update calls answers with a WAUpdateAchievementResult, which carries the
     * achievement id back with the outcome.
     */
    public abstract void unlockAchievement(Context context, String achievementId, WACallback<WAUpdateAchievementResult> callback);

    /**
     * Takes steps as an int, like setStepsAchievement. Both are the updates after which the
     * result's unlocked flag applies.
     */
    public abstract void increaseAchievement(Context context, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback);

    public abstract void setStepsAchievement(Context context, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback);

    public abstract void revealAchievement(Context context, String achievementId, WACallback<WAUpdateAchievementResult> callback);

    /**
     * Answers with a WALoadAchievementResult whose list starts empty and is never null. A success
     * with no achievements therefore carries an empty list, not null.
     */
    public abstract void loadAchievements(Context context, boolean forceReload, WACallback<WALoadAchievementResult> callback);

    /**
     * @return a status code, 200 when the achievements screen was requested
     */
    public abstract int displayAchievement(Activity activity);

    /**
     * @return a status code, 200 when the achievements screen was requested
     */
    public abstract int displayAchievement(Activity activity, WACallback<WAResult> callback);

    /**
     * coexistNativeShare and title are passed alongside the content. The default body ignores
     * every argument.
     */
    public void share(Activity activity, WAShareContent content, boolean coexistNativeShare, String title, WACallback<WAShareResult> callback) {
    }

    public void appInvite(Activity activity, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
    }

    /**
     * limit is a long, unlike the int offsets and limits of the ranking calls further down.
     */
    public void queryInvitableFriends(Activity activity, long limit, WACallback<WAFriendsResult> callback) {
    }

    /**
     * The longer overload adds data, messageType and suggestions. In both overloads tag comes
     * after the callback, not before it.
     */
    public void sendRequest(Activity activity, String title, String message, String data, String messageType,
                            List<String> suggestions, WACallback<WARequestSendResult> callback, String tag) {
    }

    public void sendRequest(Activity activity, String title, String message, WACallback<WARequestSendResult> callback, String tag) {
    }

    public void gameInvite(Activity activity, String title, String message, List<String> to, WACallback<WAInviteResult> callback) {
    }

    /**
     * Takes no Activity, so it can be called without any screen in hand. coupon is any Collection,
     * not only a List.
     */
    public void createInviteRecord(String inviteId, Collection<String> coupon, WACallback<WAResult> callback) {
    }

    public void inviteInstallReward(Activity activity, WACallback<WAResult> callback) {
    }

    public void inviteEventReward(String event, WACallback<WAResult> callback) {
    }

    public void queryFriends(Activity activity, WACallback<WAFriendsResult> callback) {
    }

    public void queryFBGraphObjects(Activity activity, String path, WACallback<WAFBGraphObjectResult> callback) {
    }

    /**
     * Gift sending takes an explicit recipient list in to. Asking for gifts takes filters instead.
     */
    public void fbSendGift(Activity activity, String frame, String giftId, String giftType, List<String> to,
                           WACallback<WAGiftingResult> callback) {
    }

    public void fbAskForGift(Activity activity, String frame, String reqData, String reqTips, List<String> filters,
                             WACallback<WAGiftingResult> callback) {
    }

    public void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
    }

    public void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
    }

    public void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {
    }

    /**
     * Takes several group ids as an array. The other group calls take a single gid or none.
     */
    public void getGroupByGid(Activity activity, String[] gids, String fields, WACallback<WAGroupResult> callback) {
    }

    public void getCurrentAppLinkedGroup(Activity activity, String fields, WACallback<WAGroupResult> callback) {
    }

    public void getCurrentUserGroup(Activity activity, String fields, WACallback<WAGroupResult> callback) {
    }

    /**
     * The callback is typed Boolean, not a WAResult subclass.
     */
    public void isCurrentUserGroupMember(Activity activity, String gid, String uid, WACallback<Boolean> callback) {
    }

    public void joinGroup(Activity activity, String gid, String fmid, WACallback<WAResult> callback) {
    }

    /**
     * The only group call without a callback, so it reports no outcome.
     */
    public void openGroupPage(Activity activity, String gid, String fmid) {
    }

    /**
     * These two calls answer with a raw String through the callback, not a result object.
     */
    public void queryInitInfoIntent(Activity activity, WACallback<String> callback) {
    }

    public void queryUserDetail(Activity activity, String openId, WACallback<String> callback) {
    }

    public void inviteFriendUI(Activity activity, String callbackHandler, WACallback<WARequestSendResult> callback) {
    }

    /**
     * The callback answers with an Integer rather than a result object.
     */
    public void uploadScore(Activity activity, int score, String configID, WACallback<Integer> callback) {
    }

    /**
     * Both rank-list calls take an int offset and a refresh flag, and answer with a WARankResult.
     */
    public void queryRankFriend(Activity activity, int offset, boolean refresh, WACallback<WARankResult> callback) {
    }

    public void queryGlobalRankList(Activity activity, int offset, boolean refresh, WACallback<WARankResult> callback) {
    }

    public void queryGlobalRankListUI(Activity activity, int limit, WACallback<Integer> callback) {
    }

    /**
     * Handles a share entry intent when the game is launched from a share.
     */
    public void entryShareInit(Activity activity, Intent intent) {
    }
}
