/*
 * Runs the WA user jobs through WAUserProxy, LoginManager and the account tasks against
 * Devices.server, with LoginActivity as the host screen. Setup starts Devices, builds MainActivity
 * to initialise the SDK and then builds LoginActivity; teardown logs out before stopping Devices.
 * Activities the SDK starts are only recorded, so tests rebuild them from the recorded intent,
 * fill in fields and click. They poll with Answer.until for callbacks, dialogs and toasts.
 * answerAll replaces the server with one that fails every call, to check how error bodies reach
 * callbacks and screens.
 */
package com.wa.sdk.wa.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wingv4.LoginActivity;
import com.example.wingv4.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.stub.PlayStore;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.stub.server.SdkServer;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.Answer;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;
import com.wa.sdk.wa.user.cn.LoginSuccessDialog;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;
import com.wa.sdk.wa.user.loginform.LoginTypeAdapter;
import com.wa.sdk.wa.user.logintype.LoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The WA user jobs against the server stand-in: proxy -> WINGA user component -> task -> server
 * -> callback or screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    LoginActivity activity;

    @Before
    public void start() throws Exception {
        Devices.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // LoginActivity is built after MainActivity, so the SDK is already set up when its buttons
        // are clicked.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Logging out before Devices.stop leaves no session in the SDK for the next test.
        WAUserProxy.logout();
        Devices.stop();
    }

    @Test
    public void guestLoginCachesSessionAndKeepsUser() throws Exception {
        WALoginResult first = guestLogin();
        // The user id must be the one the server keeps for the GUEST platform and this device's
        // client id.
        assertEquals(Devices.server.userIdOf("GUEST", WASdkProperties.getInstance().getClientId()), first.getUserId());
        assertTrue(first.isFirstLogin());
        assertTrue(WASdkProperties.getInstance().isLogin());
        // The session stores the same token that the callback received.
        assertEquals(first.getToken(), LoginManager.getInstance().getLoginSession().getToken());

        // The second login signs the stored ghwToken + userId (server checks the sign order).
        WALoginResult second = guestLogin();
        assertEquals(first.getUserId(), second.getUserId());
        // The second login of the same client is not a first login.
        assertFalse(second.isFirstLogin());
    }

    @Test
    public void newerLoginWaysFetchCancelsTheEarlierOne() throws Exception {
        Answer<Object> first = new Answer<>();
        Answer<Object> second = new Answer<>();
        // Two fetches run back to back: the second must succeed, and the first is answered with
        // cancel instead of a result.
        LoginManager.getInstance().fetchLoginWays(first);
        LoginManager.getInstance().fetchLoginWays(second);
        second.await();
        assertEquals(200, second.code);
        first.await();
        assertEquals("cancel", first.state);
    }

    @Test
    public void failedHttpCallsPassTheServerCodeOn() throws Exception {
        guestLogin();
        // Every call now gets HTTP 503 with code 4050 in the body, and callbacks must report the
        // body's code, not the HTTP status.
        HttpServer down = answerAll(503, "{\"code\":4050,\"msg\":\"Busy\"}");
        try {
            Answer<WAAccountResult> query = new Answer<>();
            WAUserProxy.queryBoundAccount(query);
            query.await();
            assertEquals(4050, query.code);

            Answer<WAResult> unbind = new Answer<>();
            // The unbind task is executed directly with a platform and a platform user id, and its
            // callback must also carry 4050.
            new UnbindAccountTask(WAAccountManager.getInstance(), unbind).execute("GOOGLE", "1");
            unbind.await();
            assertEquals(4050, unbind.code);
        } finally {
            // The replacement server is stopped in finally, so its port is released even when an
            // assertion fails.
            down.stop(0);
        }
    }

    @Test
    public void realNameKnownOnAFailedHttpCallClosesTheScreen() throws Exception {
        String token = guestLogin().getToken();
        // The screen is started for result, so its intent is read from the for-result records.
        WAUserProxy.openRealNameAuthManager(activity, new Answer<>());
        // The login's platform and token as the CN login passes them (a later test's own session
        // store is not the one the SDK's singletons write to).
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent
                .putExtra(CNUserDialogActivity.EXTRA_LOGIN_PLATFORM, "GUEST")
                .putExtra(CNUserDialogActivity.EXTRA_GHW_TOKEN, token);
        CNUserDialogActivity screen = Robolectric.buildActivity(CNUserDialogActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.et_real_name_auth_id_name)).setText("Zhang San");
        ((TextView) screen.findViewById(R.id.et_real_name_auth_id_no)).setText("110101199003071234");
        // The call fails with HTTP 400, but the body's code 4068 must still make the screen finish
        // with RESULT_OK.
        HttpServer down = answerAll(400, "{\"code\":4068,\"msg\":\"Verified already\"}");
        try {
            screen.findViewById(R.id.btn_real_name_auth_submit_auth).performClick();
            // The submit's answer arrives asynchronously, so finishing is polled.
            Answer.until(finished(screen));
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            down.stop(0);
        }
    }

    /** Stops the server stand-in and answers every call on its port with this status and body. */
    static HttpServer answerAll(int status, String body) throws Exception {
        // Devices.stop frees SdkServer.PORT so the replacement can bind to the same address.
        Devices.stop();
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", SdkServer.PORT), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the string length, so non-ASCII
            // bodies are sent whole.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange completes the response.
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void loginUiShowsLoginWaysThenLogsInFromCache() throws Exception {
        // With no earlier login the button shows the login-way grid in a dialog.
        activity.findViewById(com.example.wingv4.R.id.btn_active_cache).performClick();
        Dialog dialog = awaitDialog();
        AdapterView<?> grid = dialog.findViewById(R.id.wa_sdk_gv_login_form);
        // Two login ways are listed, and GUEST comes first.
        assertEquals(2, grid.getCount());
        assertEquals("GUEST", ((LoginType) grid.getItemAtPosition(0)).getPlatform());
        grid.performItemClick(null, 0, 0);
        // The success toast names the platform of the login.
        assertTrue(awaitToast("Login success").contains("platform:GUEST"));

        // Cached path: the last platform logs in again without showing the grid.
        ShadowToast.reset();
        // Toasts and dialogs are reset so the checks below see only what the second click
        // produces.
        ShadowDialog.reset();
        activity.findViewById(com.example.wingv4.R.id.btn_active_cache).performClick();
        awaitToast("Login success");
        Dialog shown = ShadowDialog.getLatestDialog();
        // Either no dialog was shown, or the latest one has no login grid.
        assertTrue(shown == null || shown.findViewById(R.id.wa_sdk_gv_login_form) == null);
    }

    @Test
    public void logoutAndClearCacheEndSessionAndTellObservers() throws Exception {
        final boolean[] loggedOut = new boolean[1];
        // The observer is registered on the WINGA user component made by the factory, and the
        // logout click must reach it.
        WAIUser user = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        user.registerUserObserver(new WAUserObserver() {
            @Override
            protected void onLoginResult(int code, String message, WALoginResult result) {
            }

            @Override
            protected void onLogout() {
                loggedOut[0] = true;
            }
        });
        guestLogin();
        activity.findViewById(com.example.wingv4.R.id.btn_logout).performClick();
        // The flag is checked with no wait, so the observer must be told during the click itself.
        assertTrue(loggedOut[0]);
        assertFalse(WASdkProperties.getInstance().isLogin());
        // Logout clears the login data but keeps the last platform; only clear cache turns the
        // platform into an empty string.
        assertNull(LoginManager.getInstance().getLoginSession().getLoginData());

        assertEquals("GUEST", LoginManager.getInstance().getLoginSession().getLastLoginPlatform());
        activity.findViewById(com.example.wingv4.R.id.btn_clear_cache).performClick();
        assertEquals("", LoginManager.getInstance().getLoginSession().getLastLoginPlatform());
    }

    @Test
    public void bindQueryAndUnbindGoogleAccount() throws Exception {
        String userId = guestLogin().getUserId();
        BindAnswer bind = new BindAnswer();
        // The bind goes through a sign-in screen, which PlayStore.answerSignIn answers with the
        // given name; the poll ends when it returns true.
        WAUserProxy.bindingAccount(activity, "GOOGLE", "", bind);
        Answer.until(signIn("Bob Binder"));
        bind.await();
        assertEquals(bind.message, 200, bind.code);
        String puserId = bind.data.getPlatformUserId();
        // The server now maps the GOOGLE platform user id to the guest's user id.
        assertEquals(userId, Devices.server.userIdOf("GOOGLE", puserId));

        Answer<WAAccountResult> query = new Answer<>();
        WAUserProxy.queryBoundAccount(query);
        query.await();
        assertEquals(1, query.data.getAccounts().size());
        assertEquals("GOOGLE", query.data.getAccounts().get(0).getPlatform());

        Answer<WAResult> unbind = new Answer<>();
        WAUserProxy.unBindAccount("GOOGLE", puserId, unbind);
        unbind.await();
        assertEquals(unbind.message, 200, unbind.code);
        // After the unbind the server has no user for that platform id.
        assertNull(Devices.server.userIdOf("GOOGLE", puserId));
    }

    @Test
    public void accountManagerCreatesAndSwitchesAccount() throws Exception {
        String oldUserId = guestLogin().getUserId();
        Answer<WALoginResult> created = new Answer<>();
        // createNewAccount must give a new user id and make it the SDK's current user.
        WAUserProxy.createNewAccount(created);
        created.await();
        assertNotEquals(oldUserId, created.data.getUserId());
        assertEquals(created.data.getUserId(), WASdkProperties.getInstance().getUserId());

        WAUserProxy.openAccountManager(activity, null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        WAAccountActivity manager = Robolectric.buildActivity(WAAccountActivity.class, intent).setup().get();
        // The lists lay out their rows on screen (below the title bar).
        ListView accountList = manager.findViewById(R.id.wa_sdk_lv_account_list);
        // The list is polled until it lays out its first row.
        Answer.until(() -> accountList.getChildCount() > 0);
        manager.findViewById(R.id.wa_sdk_btn_account_switch).performClick();
        // The looper runs the work posted by the switch click before the switch list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView switchList = manager.findViewById(R.id.wa_sdk_lv_change_account_list);
        Answer.until(() -> switchList.getChildCount() > 0);
        // The first row is the device's guest account, as the check below confirms.
        switchList.performItemClick(switchList.getChildAt(0), 0, 0);
        Answer.until(finished(manager));
        // The account screen finishes with result code 2 after a switch.
        assertEquals(2, shadowOf(manager).getResultCode());
        // Switching back to the device's guest account gives the first user again.
        assertEquals(oldUserId, WASdkProperties.getInstance().getUserId());
    }

    @Test
    public void userCenterNoticeShowsAccountAndInitialPassword() throws Exception {
        guestLogin();
        Answer<WAUserCenterResult> notice = new Answer<>();
        WAUserProxy.showUserCenterNoticeUI(activity, notice);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The user name fills in once the account answer arrives, so its length is polled.
        Answer.until(() -> ((TextView) dialog.findViewById(R.id.tv_username)).length() > 0);
        // The user name shown is wa followed by the current user id.
        assertEquals("wa" + WASdkProperties.getInstance().getUserId(),
                ((TextView) dialog.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_password).getVisibility());
        // The initial password is shown as exactly eight digits.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_password)).getText().toString().matches("\\d{8}"));
        // The copy click only has to run without throwing; its clipboard content isn't checked
        // here.
        dialog.findViewById(R.id.btn_copy_password).performClick();
    }

    @Test
    public void cnPhoneLoginWithWrongThenRightCode() throws Exception {
        Answer<WALoginResult> switched = new Answer<>();
        // The switch flow starts CNAccountActivity for result; the test rebuilds it from that
        // intent and later hands its result back.
        WAUserProxy.openAccountSwitchManager(activity, switched);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CNAccountActivity screen = Robolectric.buildActivity(CNAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) screen.findViewById(R.id.edt_account_change_mobile)).setText("13800138000");
        screen.findViewById(R.id.btn_account_change_get_verification_code).performClick();
        // The server records the last code sent to each number, and the test reads it there.
        Answer.until(() -> Devices.server.lastValidationCode("13800138000") != null);
        String code = Devices.server.lastValidationCode("13800138000");

        ((TextView) screen.findViewById(R.id.edt_account_change_verification_code)).setText("x" + code);
        // A code with one extra leading character is refused, and the screen shows the wrong-code
        // toast.
        screen.findViewById(R.id.btn_account_change_submit).performClick();
        awaitToast("Wrong validation code");

        ((TextView) screen.findViewById(R.id.edt_account_change_verification_code)).setText(code);
        screen.findViewById(R.id.btn_account_change_submit).performClick();
        Answer.until(finished(screen));
        // The screen's result is fed back to LoginActivity as the system would do, and only then
        // is the callback awaited.
        shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        switched.await();
        assertEquals(200, switched.code);
        // The current user must be the one the server keeps for WINGA with that phone number.
        assertEquals(Devices.server.userIdOf("WINGA", "13800138000"), WASdkProperties.getInstance().getUserId());
    }

    @Test
    public void loginGridShowsATypeAddedWithRefresh() throws Exception {
        activity.findViewById(com.example.wingv4.R.id.btn_active_cache).performClick();
        AdapterView<?> grid = awaitDialog().findViewById(R.id.wa_sdk_gv_login_form);
        ((LoginTypeAdapter) grid.getAdapter()).addItem(new LoginType("GOOGLE", ""), true);
        // addItem with refresh true updates the grid at once: the two listed ways plus the added
        // one make 3.
        assertEquals(3, grid.getCount());
    }

    @Test
    public void loginSuccessBannerStopsWatchingRotationWhenItCloses() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the banner has a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        LoginSuccessDialog banner = new LoginSuccessDialog(activity);
        banner.show();
        // Showing the banner registers exactly one sensor listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Four seconds of looper time let the banner close itself, and closing must unregister its
        // listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(banner.isShowing());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    // ---- helpers -------------------------------------------------------------------------

    WALoginResult guestLogin() throws Exception {
        // Logs in through the WINGA component and returns the result after checking for 200; the
        // tests use it as their guest login.
        Answer<WALoginResult> login = new Answer<>();
        WAUserProxy.login(activity, "WINGA", login, null);
        login.await();
        assertEquals(login.message, 200, login.code);
        return login.data;
    }

    /**
     * Works like guestLogin but through GOOGLE, answering the sign-in screen with the given name.
     */
    WALoginResult googleLogin(String name) throws Exception {
        Answer<WALoginResult> login = new Answer<>();
        WAUserProxy.login(activity, "GOOGLE", login, null);
        Answer.until(signIn(name));
        login.await();
        assertEquals(login.message, 200, login.code);
        return login.data;
    }

    Callable<Boolean> signIn(final String name) {
        // Each poll asks PlayStore to answer this activity's sign-in, and true ends the wait.
        return () -> PlayStore.answerSignIn(activity, name);
    }

    static Callable<Boolean> finished(final Activity screen) {
        // isFinishing becomes true once the screen calls finish.
        return () -> screen.isFinishing();
    }

    static Dialog awaitDialog() throws Exception {
        // A null latest dialog, or one not showing, keeps the wait going.
        Answer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String awaitToast(final String part) throws Exception {
        // String.valueOf turns a missing toast into the text null, so the wait keeps polling
        // instead of throwing.
        Answer.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
        return ShadowToast.getTextOfLatestToast();
    }

    /** A bind callback's answer; the steps before it are not recorded. */
    static class BindAnswer extends Answer<WABindResult> implements WABindCallback {
        /**
         * Both intermediate steps are ignored; only the final answer, recorded by Answer, is
         * checked.
         */
        @Override
        public void onBindingAccount(String token, String platform) {
        }

        @Override
        public void onLoginAccount(String platform) {
        }
    }
}
