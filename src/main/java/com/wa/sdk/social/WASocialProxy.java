/*
 * Static entry points route each social request to the component that the factory builds for a
 * platform key and the module key "SOC", passing the caller's arguments and callback straight
 * through. Most methods take that key as plaf, while the gift, graph-query and request-deletion
 * methods always use the fixed "FACEBOOK" key. When the factory yields null, nothing is forwarded:
 * depending on the method, the callback gets onError with code 400, an error is logged, 400 or
 * false is returned, or a combination of these. getCurrChannel and entryShareInit instead walk
 * every "SOC" component registered in the SDK properties. The class keeps no state, so each call
 * does its own lookup and no call order is required here.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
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
 * Has no fields and only static methods, so callers need no instance and no setup step in this
 * class before using any method.
 */
public class WASocialProxy {

    /**
     * Returns true when the factory yields a component for plaf; casting before the null test is
     * harmless because casting null succeeds.
     */
    public static boolean isAvailable(String plaf) {
        return (WAISocial) WAComponentFactory.createComponent(plaf, "SOC") != null;
    }

    /**
     * Walks the registered "SOC" components in the order the map's values() gives and stops at the
     * first whose plaf is not "WINGA"; e.g. [WINGA, FACEBOOK] gives FACEBOOK, [WINGA] alone gives
     * WINGA, and no entries leave the empty string.
     */
    public static String getCurrChannel() {
        String channel = "";
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("SOC").values()) {
            channel = component.getPlaf();
            // channel is overwritten before the test, so a "WINGA" value survives only when every
            // entry seen is "WINGA", the last one then being returned.
            if (!channel.equals("WINGA")) {
                break;
            }
        }
        return channel;
    }

    /**
     * Shared pattern for the callback-taking calls: look up the plaf component, and if it is
     * missing send onError(400, message naming plaf and "SOC", null, null) and return without
     * acting; otherwise the remaining arguments pass through unchanged.
     */
    public static void share(Activity activity, String plaf, WAShareContent content, boolean coexistNativeShare, String title, WACallback<WAShareResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            // A null callback is tolerated, in which case a missing component fails silently with
            // no log and no error report.
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.share(activity, content, coexistNativeShare, title, callback);
    }

    /**
     * Convenience overload that fixes coexistNativeShare to false and otherwise behaves exactly
     * like the six-argument share.
     */
    public static void share(Activity activity, String plaf, WAShareContent content, String title, WACallback<WAShareResult> callback) {
        share(activity, plaf, content, false, title, callback);
    }

    /**
     * The app link and preview image URLs are forwarded as given; they are not checked here, and a
     * missing component gives the same 400 report as share.
     */
    public static void appInvite(Activity activity, String plaf, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.appInvite(activity, appLinkUrl, previewImageUrl, callback);
    }

    /**
     * limit is passed through untouched, so any bounds on it, zero or negative included, are left
     * to the component.
     */
    public static void queryInvitableFriends(Activity activity, String plaf, long limit, WACallback<WAFriendsResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.queryInvitableFriends(activity, limit, callback);
    }

    /**
     * Full request form: title, message, data, messageType, suggestions, callback and tag reach
     * the component in that order, while plaf only selects which component receives them.
     */
    public static void sendRequest(Activity activity, String plaf, String title, String message, String data, String messageType, List<String> suggestions, WACallback<WARequestSendResult> callback, String tag) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.sendRequest(activity, title, message, data, messageType, suggestions, callback, tag);
    }

    /**
     * Short request form without data, messageType or suggestions; it maps to the component's own
     * shorter sendRequest rather than to the overload above.
     */
    public static void sendRequest(Activity activity, String plaf, String title, String message, WACallback<WARequestSendResult> callback, String tag) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.sendRequest(activity, title, message, callback, tag);
    }

    /**
     * The recipient list to is forwarded as given, including empty or null; the failure branch
     * reports 400 like the other plaf-based calls.
     */
    public static void gameInvite(Activity activity, String plaf, String title, String message, List<String> to, WACallback<WAInviteResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.gameInvite(activity, title, message, to, callback);
    }

    /**
     * The coupon collection is handed over as given; neither it nor inviteId is checked here.
     */
    public static void createInviteRecord(Context context, String plaf, String inviteId, Collection<String> coupon, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.createInviteRecord(inviteId, coupon, callback);
    }

    /**
     * Records inviteId with coupon through the plaf component; a missing component produces the
     * 400 error report instead.
     */
    public static void createInviteRecord(String plaf, String inviteId, Collection<String> coupon, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.createInviteRecord(inviteId, coupon, callback);
    }

    /**
     * Forwards the activity and callback to the component's inviteInstallReward; a missing
     * component results in the 400 error report.
     */
    public static void inviteInstallReward(Activity activity, String plaf, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.inviteInstallReward(activity, callback);
    }

    /**
     * Passes the event name to the component's inviteEventReward; the failure branch is the same
     * 400 report used elsewhere.
     */
    public static void inviteEventReward(Activity activity, String plaf, String event, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.inviteEventReward(event, callback);
    }

    /**
     * Form without an activity; it reaches the same component method with event and callback as
     * the overload above.
     */
    public static void inviteEventReward(String plaf, String event, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.inviteEventReward(event, callback);
    }

    /**
     * Results arrive only through the callback; there is no return value, so a missing component
     * is signalled solely by the 400 onError.
     */
    public static void queryFriends(Activity activity, String plaf, WACallback<WAFriendsResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.queryFriends(activity, callback);
    }

    /**
     * Always targets the "FACEBOOK" key rather than a caller-chosen plaf, so the error text names
     * that key directly; path is forwarded unchanged.
     */
    public static void queryFBGraphObjects(Activity activity, String path, WACallback<WAFBGraphObjectResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.queryFBGraphObjects(activity, path, callback);
    }

    /**
     * Bound to the "FACEBOOK" component; frame, giftId, giftType and the recipient list reach it
     * in the same order they arrive here.
     */
    public static void fbSendGift(Activity activity, String frame, String giftId, String giftType, List<String> to, WACallback<WAGiftingResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.fbSendGift(activity, frame, giftId, giftType, to, callback);
    }

    /**
     * Uses the "FACEBOOK" component; reqData, reqTips and filters are forwarded as given, with no
     * null or empty checks.
     */
    public static void fbAskForGift(Activity activity, String frame, String reqData, String reqTips, List<String> filters, WACallback<WAGiftingResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.fbAskForGift(activity, frame, reqData, reqTips, filters, callback);
    }

    /**
     * Uses the "FACEBOOK" component; when it is absent the callback gets 400 and no query is made.
     */
    public static void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.fbQueryReceivedGifts(activity, callback);
    }

    /**
     * Same "FACEBOOK" lookup and 400 failure branch as fbQueryReceivedGifts, delegating to the
     * component's fbQueryAskForGiftRequests instead.
     */
    public static void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.fbQueryAskForGiftRequests(activity, callback);
    }

    /**
     * requestId is not checked here; it is handed to the "FACEBOOK" component, which alone decides
     * what happens with an empty or unknown id.
     */
    public static void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
            return;
        }
        social.fbDeleteRequest(activity, requestId, callback);
    }

    /**
     * Unlike the calls above, the failure branch both calls onError and writes an error log under
     * the "WA_INTERFACE_3.8.5" tag, so a missing platform is visible in logs even when callback is
     * null.
     */
    public static void signInGame(Activity activity, String plaf, WACallback<WAPlayer> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            // Logged after the callback runs, so a callback that throws would prevent this log
            // line.
            LogUtil.e("WA_INTERFACE_3.8.5", "Sign in game service failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.signInGame(activity, callback);
    }

    /**
     * There is no callback, so a missing component is reported only through the error log and the
     * caller cannot tell sign-out did nothing.
     */
    public static void signOutGame(String plaf) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Sign out game service failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.signOutGame();
    }

    /**
     * Forwards a Context, not an Activity, with achievementId; failure gives both the 400 onError
     * and an error log, as in signInGame.
     */
    public static void unlockAchievement(Context context, String plaf, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Unlock achievement failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.unlockAchievement(context, achievementId, callback);
    }

    /**
     * numSteps goes to the component as given; no range check happens here, so zero or negative
     * values reach it unchanged.
     */
    public static void increaseAchievement(Context context, String plaf, String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Increase achievement failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.increaseAchievement(context, achievementId, numSteps, callback);
    }

    /**
     * Returns the component's own int result, or 400 when plaf has no component; with no callback,
     * the log is the only other failure signal.
     */
    public static int displayAchievement(Activity activity, String plaf) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Display achievement failed: " + "Platform \"" + plaf + "\" not found");
            // 400 mirrors the code sent to callbacks elsewhere, so callers can compare this return
            // value against the same number.
            return 400;
        }
        return social.displayAchievement(activity);
    }

    /**
     * On a missing component only 400 is returned and the callback is never called, so callers
     * must check the return value as well as wait on the callback.
     */
    public static int displayAchievement(Activity activity, String plaf, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Display achievement failed: " + "Platform \"" + plaf + "\" not found");
            return 400;
        }
        return social.displayAchievement(activity, callback);
    }

    /**
     * Returns false both when the component says not signed in and when plaf has no component;
     * only the error log tells the two cases apart.
     */
    public static boolean isGameSignedIn(Context context, String plaf) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Display achievement failed: " + "Platform \"" + plaf + "\" not found");
            return false;
        }
        return social.isGameSignedIn(context);
    }

    /**
     * achievementId and numSteps are forwarded unchanged; a missing component triggers both the
     * 400 onError and an error log.
     */
    public static void setStepsAchievement(Context context, String plaf, String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Set achievement steps failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.setStepsAchievement(context, achievementId, numSteps, callback);
    }

    /**
     * Forwards achievementId with the context; the failure branch combines the 400 onError with an
     * error log like the other achievement calls.
     */
    public static void revealAchievement(Context context, String plaf, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Reveal achievement failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.revealAchievement(context, achievementId, callback);
    }

    /**
     * forceReload is handed through as given, so whether any cached data is reused is decided by
     * the component alone.
     */
    public static void loadAchievements(Context context, String plaf, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Load achievements failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.loadAchievements(context, forceReload, callback);
    }

    /**
     * The gids array and fields string pass through unchanged; a null or empty array is not
     * checked here.
     */
    public static void getGroupByGid(Activity activity, String plaf, String[] gids, String fields, WACallback<WAGroupResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Get group by id failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.getGroupByGid(activity, gids, fields, callback);
    }

    /**
     * fields is forwarded unchanged; a missing component yields the 400 onError plus an error log.
     */
    public static void getCurrentAppLinkedGroup(Activity activity, String plaf, String fields, WACallback<WAGroupResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Get Current app linked group failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.getCurrentAppLinkedGroup(activity, fields, callback);
    }

    /**
     * Same shape as getCurrentAppLinkedGroup, delegating to the component's getCurrentUserGroup
     * with the fields string.
     */
    public static void getCurrentUserGroup(Activity activity, String plaf, String fields, WACallback<WAGroupResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Get current user group failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.getCurrentUserGroup(activity, fields, callback);
    }

    /**
     * The Boolean callback receives the membership answer only from the component; a missing
     * component arrives as onError 400, never as false.
     */
    public static void isCurrentUserGroupMember(Activity activity, String plaf, String gid, String uid, WACallback<Boolean> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Get current user if member of group failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.isCurrentUserGroupMember(activity, gid, uid, callback);
    }

    /**
     * gid and fmid are forwarded as given; failure combines the 400 onError with an error log.
     */
    public static void joinGroup(Activity activity, String plaf, String gid, String fmid, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + plaf + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.8.5", "Join group failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.joinGroup(activity, gid, fmid, callback);
    }

    /**
     * No callback: a missing component is only logged and no group page is opened.
     */
    public static void openGroupPage(Activity activity, String plaf, String gid, String fmid) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Open group page failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.openGroupPage(activity, gid, fmid);
    }

    /**
     * From here through queryGlobalRankListUI the failure branch only logs and never calls the
     * callback, so a caller waiting for a result gets no response when plaf has no component.
     */
    public static void queryInitInfoIntent(Activity activity, String plaf, WACallback<String> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Query Init Info Intent failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryInitInfoIntent(activity, callback);
    }

    /**
     * openId is forwarded unchecked; the String callback is fed only by the component.
     */
    public static void queryUserDetail(Activity activity, String plaf, String openId, WACallback<String> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Query User Detail failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryUserDetail(activity, openId, callback);
    }

    /**
     * callbackHandler is a string passed through unchanged alongside the callback object; this
     * method does nothing with it itself.
     */
    public static void inviteFriendUI(Activity activity, String plaf, String callbackHandler, WACallback<WARequestSendResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Invite Friend UI failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.inviteFriendUI(activity, callbackHandler, callback);
    }

    /**
     * score and configID reach the component unchanged; the Integer callback is fed only by the
     * component.
     */
    public static void uploadScore(Activity activity, String plaf, int score, String configID, WACallback<Integer> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Upload Score failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.uploadScore(activity, score, configID, callback);
    }

    /**
     * offset and refresh are forwarded as given; paging and refresh behaviour belong entirely to
     * the component.
     */
    public static void queryRankFriend(Activity activity, String plaf, int offset, boolean refresh, WACallback<WARankResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Query Rank Friend failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryRankFriend(activity, offset, refresh, callback);
    }

    /**
     * Same argument pass-through as queryRankFriend, delegating to the component's
     * queryGlobalRankList.
     */
    public static void queryGlobalRankList(Activity activity, String plaf, int offset, boolean refresh, WACallback<WARankResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Query Global Rank List failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryGlobalRankList(activity, offset, refresh, callback);
    }

    /**
     * limit is forwarded as given with no bounds check; the Integer callback is fed only by the
     * component.
     */
    public static void queryGlobalRankListUI(Activity activity, String plaf, int limit, WACallback<Integer> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WA_INTERFACE_3.8.5", "Query Global Rank List UI failed: " + "Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryGlobalRankListUI(activity, limit, callback);
    }

    /**
     * Takes no plaf: it builds a component for every registered "SOC" entry from that entry's own
     * plaf and module and passes the intent to each one that exists, so with no entries nothing
     * happens.
     */
    public static void entryShareInit(Activity activity, Intent intent) {
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("SOC").values()) {
            WAISocial social = (WAISocial) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            // Entries whose component cannot be built are skipped without logging, letting the
            // remaining components still receive the intent.
            if (null != social) {
                social.entryShareInit(activity, intent);
            }
        }
    }
}
