/*
 * Turns the text typed after "sdk" into calls on the SDK's public proxies against the host's top
 * activity: the line is split on whitespace, the first word picks the area and later words are the
 * arguments, while an unknown first word prints HELP. In each area, a subword that matches no case
 * runs that switch's default call (invite event, the canOpen query, onDestroy,
 * displayAchievement). A missing argument throws an index error, which Host's command loop catches
 * and prints. Callbacks are Printer objects that print "<-" lines with their name, code, message
 * and any result. The permit command completes the permission request that Robolectric last
 * recorded on the top activity: it grants the permissions to the application on yes, then passes
 * one result per permission to onRequestPermissionsResult.
 */
package com.wa.sdk.stub.host;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;

import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's "sdk ..." commands (test scope): the public SDK calls a game makes, each printing
 * what its callback returns.
 */
final class SdkCommands {

    private static final String HELP = String.join("\n",
            "sdk track EVENT [KEY=VALUE...]",
            "sdk logcat on|off | sdk log TAG TEXT | sdk updatelink",
            "sdk permission NAME | sdk permit yes|no   (answers the open permission request)",
            "sdk invite create PLATFORM ID | sdk invite install PLATFORM | sdk invite event PLATFORM EVENT",
            "sdk user login PLATFORM | loginui | logout | clearcache | bound | unbind PLATFORM PUSERID",
            "sdk user bind PLATFORM | switch PLATFORM | newaccount | manager | notice | noticeui",
            "sdk user center | realname | cnswitch | canopen",
            "sdk pay init | inventory | local CHANNEL | buy PRODUCT_ID | release",
            "sdk games signin | signedin | unlock ID | increment ID N | steps ID N | reveal ID | load | display");

    private final Host host;

    SdkCommands(Host host) {
        this.host = host;
    }

    void execute(String line) {
        String[] words = line.split("\\s+");
        String arg = words.length > 1 ? words[1] : "";
        Activity top = host.top();
        switch (words[0]) {
            case "track":
                WAEvent.Builder builder = new WAEvent.Builder().setDefaultEventName(arg);
                for (int i = 2; i < words.length; i++) {
                    String[] kv = words[i].split("=", 2);
                    builder.addDefaultEventValue(kv[0], kv.length > 1 ? kv[1] : "");
                }
                WATrackProxy.trackEvent(top, builder.build());
                break;
            case "logcat":
                if ("on".equals(arg)) {
                    WACommonProxy.enableLogcat(top);
                } else {
                    WACommonProxy.disableLogcat(top);
                }
                break;
            case "log":
                WACommonProxy.log(arg, line.substring(line.indexOf(arg) + arg.length()).trim());
                break;
            case "updatelink":
                WACommonProxy.getAppUpdateLink(new Printer<String>("updatelink"));
                break;
            case "permission":
                WACommonProxy.checkSelfPermission(top, arg, new WAPermissionCallback() {
                    @Override
                    public void onRequestPermissionResult(String[] permissions, boolean[] grantResults) {
                        System.out.println("<- permission " + Arrays.toString(permissions) + " granted "
                                + Arrays.toString(grantResults));
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("<- permission cancelled");
                    }
                });
                break;
            case "permit":
                permit(top, "yes".equals(arg));
                break;
            case "invite":
                invite(top, words);
                break;
            case "user":
                user(top, words);
                break;
            case "pay":
                pay(top, words);
                break;
            case "games":
                games(top, words);
                break;
            default:
                System.out.println(HELP);
        }
    }

    /** The user answers the system's permission dialog; the game hands the answer to the SDK. */
    private void permit(Activity top, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null) {
            System.out.println("! no permission request is open");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
        }
        WACommonProxy.onRequestPermissionsResult(top, request.requestCode, request.requestedPermissions, results);
    }

    private void invite(Activity top, String[] words) {
        switch (words[1]) {
            case "create":
                WASocialProxy.createInviteRecord(top, words[2], words[3], Arrays.asList("coupon-" + words[3]),
                        new Printer<>("invite create"));
                break;
            case "install":
                WASocialProxy.inviteInstallReward(top, words[2], new Printer<>("invite install"));
                break;
            default:
                WASocialProxy.inviteEventReward(top, words[2], words[3], new Printer<>("invite event"));
        }
    }

    private void user(Activity top, String[] words) {
        switch (words[1]) {
            case "login":
                WAUserProxy.login(top, words[2], new Printer<>("login"), null);
                break;
            case "loginui":
                WAUserProxy.loginUI(top, false, new Printer<>("loginui"));
                break;
            case "logout":
                WAUserProxy.logout();
                break;
            case "clearcache":
                WAUserProxy.clearLoginCache();
                break;
            case "bound":
                WAUserProxy.queryBoundAccount(new Printer<>("bound"));
                break;
            case "unbind":
                WAUserProxy.unBindAccount(words[2], words[3], new Printer<>("unbind"));
                break;
            case "bind":
                // The implementation reads the second argument as the platform to bind.
                WAUserProxy.bindingAccount(top, words[2], "", new BindPrinter());
                break;
            case "switch":
                WAUserProxy.switchAccount(top, words[2], new Printer<>("switch"));
                break;
            case "newaccount":
                WAUserProxy.createNewAccount(new Printer<>("newaccount"));
                break;
            case "manager":
                WAUserProxy.openAccountManager(top, null);
                break;
            case "notice":
                WAUserProxy.getUserCenterNotice(new Printer<>("notice"));
                break;
            case "noticeui":
                WAUserProxy.showUserCenterNoticeUI(top, new Printer<>("noticeui"));
                break;
            case "center":
                WAUserProxy.openAccountCenter(top, null);
                break;
            case "cnswitch":
                WAUserProxy.openAccountSwitchManager(top, new Printer<>("cnswitch"));
                break;
            case "realname":
                WAUserProxy.openRealNameAuthManager(top, new Printer<>("realname"));
                break;
            default:
                System.out.println("<- canOpenRealNameAuth " + WAUserProxy.canOpenRealNameAuth(top)
                        + ", canOpenAccountSwitch " + WAUserProxy.canOpenAccountSwitch()
                        + ", canOpenAccountManager " + WAUserProxy.canOpenAccountManager());
        }
    }

    private void pay(Activity top, String[] words) {
        switch (words[1]) {
            case "init":
                WAPayProxy.initialize(top, new Printer<>("pay init"));
                break;
            case "inventory":
                WAPayProxy.queryInventory(new Printer<>("inventory"));
                break;
            case "local":
                WAPayProxy.queryChannelProduct(words[2], new Printer<>("local prices"));
                break;
            case "buy":
                WAPayProxy.payUI(top, words[2], "", new Printer<>("buy"));
                break;
            default:
                WAPayProxy.onDestroy();
        }
    }

    private void games(Activity top, String[] words) {
        String google = "GOOGLE";
        switch (words[1]) {
            case "signin":
                WASocialProxy.signInGame(top, google, new Printer<>("signin"));
                break;
            case "signedin":
                System.out.println("<- signed in " + WASocialProxy.isGameSignedIn(top, google));
                break;
            case "unlock":
                WASocialProxy.unlockAchievement(top, google, words[2], new Printer<>("unlock"));
                break;
            case "increment":
                WASocialProxy.increaseAchievement(top, google, words[2], Integer.parseInt(words[3]), new Printer<>("increment"));
                break;
            case "steps":
                WASocialProxy.setStepsAchievement(top, google, words[2], Integer.parseInt(words[3]), new Printer<>("steps"));
                break;
            case "reveal":
                WASocialProxy.revealAchievement(top, google, words[2], new Printer<>("reveal"));
                break;
            case "load":
                WASocialProxy.loadAchievements(top, google, true, new Printer<>("load"));
                break;
            default:
                WASocialProxy.displayAchievement(top, google, new Printer<>("display"));
        }
    }

    /** Prints what an SDK callback returns. */
    static class Printer<T> implements WACallback<T> {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(int code, String message, T result) {
            System.out.println("<- " + name + " success " + code + " " + message + (result == null ? "" : " " + result));
        }

        @Override
        public void onCancel() {
            System.out.println("<- " + name + " cancelled");
        }

        @Override
        public void onError(int code, String message, T result, Throwable throwable) {
            System.out.println("<- " + name + " error " + code + " " + message + (result == null ? "" : " " + result));
        }
    }

    private static class BindPrinter extends Printer<com.wa.sdk.user.model.WABindResult>
            implements com.wa.sdk.user.model.WABindCallback {
        BindPrinter() {
            super("bind");
        }

        @Override
        public void onLoginAccount(String bindPlatform) {
            System.out.println("<- bind: logging in to " + bindPlatform);
        }

        @Override
        public void onBindingAccount(String accountToken, String bindPlatform) {
            System.out.println("<- bind: sending the bind of " + bindPlatform);
        }
    }
}
