/*
 * Robolectric tests for the rules the SDK's user jobs rest on, each run against the local server
 * that Devices starts and stops around every test. Setup builds MainActivity and then
 * LoginActivity, and hands that activity to a UserJobsTest instance, which performs the guest and
 * Google logins and sign-ins. Callbacks go into Answer objects; a test calls await on them or
 * polls Answer.until before it asserts. Teardown returns the proxy to the default login flow and
 * logs out, so no test leaves its session or flow type to the next one.
 */
package com.wa.sdk.wa.user;

import static com.wa.sdk.wa.user.UserJobsTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wingv4.LoginActivity;
import com.example.wingv4.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.wa.sdk.WAConstants;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.Answer;
import com.wa.sdk.wa.user.UserJobsTest.BindAnswer;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;
import com.wa.sdk.wa.user.cn.bind.AccountLoginFragment;
import com.wa.sdk.wa.user.logintype.LoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The rules the user jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    /**
     * Host activity for every SDK call and screen launch; it is also shared with jobs so both
     * drive the same activity.
     */
    private LoginActivity activity;
    /**
     * Used only as a helper here; its JUnit lifecycle never runs, so start must set its activity
     * by hand.
     */
    private UserJobsTest jobs = new UserJobsTest();

    @Before
    public void start() throws Exception {
        // Started before any activity is built, and stopped last in stop;
        // errorCodesReachTheCallbacks also stops it early.
        Devices.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        jobs.activity = activity;
    }

    @After
    public void stop() {
        // rebindFlowReplacesTheSamePlatformAccount switches to the rebind flow through the static
        // proxy, so it is put back here before the next test.
        WAUserProxy.setLoginFlowType(WAConstants.LOGIN_FLOW_TYPE_DEFAULT);
        WAUserProxy.logout();
        Devices.stop();
    }

    @Test
    public void expiredTokenIsRefreshedOn4014AndQueryRetried() throws Exception {
        WALoginResult login = jobs.guestLogin();
        // After this the old token no longer works on the server, so the query passes only if the
        // SDK gets a new token and sends the query again.
        Devices.server.expireToken(login.getUserId());

        Answer<WAAccountResult> query = new Answer<>();
        WAUserProxy.queryBoundAccount(query);
        query.await();
        assertEquals(query.message, 200, query.code);
        // A session token that differs from the login's token shows that a refresh replaced it.
        assertNotEquals(login.getToken(), LoginManager.getInstance().getLoginSession().getToken());
    }

    @Test
    public void loggedInWithoutCachedTokenCannotOpenRealNameAuth() throws Exception {
        jobs.guestLogin();
        // Clears the saved login data while the SDK still counts the user as logged in, which is
        // the case this rule covers.
        new WALoginSession(activity).resetWALoginData();
        assertFalse(WAUserProxy.canOpenRealNameAuth(activity));
    }

    @Test
    public void loginTypeComesBackFromAParcel() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", new LoginType("GUEST", ""));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds to the start, since writing leaves the position at the end and readBundle would
        // find nothing.
        parcel.setDataPosition(0);
        // Passes LoginType's class loader so the bundle can rebuild the parcelable when
        // getParcelable is called.
        Bundle back = parcel.readBundle(LoginType.class.getClassLoader());
        assertEquals("GUEST", ((LoginType) back.getParcelable("type")).getPlatform());
    }

    @Test
    public void bindPageShowsThePhoneBoxAgainWhenItsViewIsRebuilt() throws Exception {
        jobs.googleLogin("Dan Phone");
        WAAccountManager.getInstance().startCnAccountActivity(activity, null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CNAccountActivity screen = Robolectric.buildActivity(CNAccountActivity.class, intent).setup().get();
        // Waits until the box is first shown, so the final check tests its restoring and not its
        // first display.
        Answer.until(() -> screen.findViewById(R.id.ll_cn_account_bind_phone_box).getVisibility() == View.VISIBLE);
        screen.addFragmentToStack(new Fragment());
        // Runs the pending fragment transaction; without the idle, popBack would find nothing on
        // the stack.
        shadowOf(Looper.getMainLooper()).idle();
        screen.popBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_cn_account_bind_phone_box).getVisibility());
    }

    @Test
    public void autoLoginWithAnUnsupportedLastPlatformHidesTheSpinner() throws Exception {
        // Every request to this server gets the same answer: a login-way list that holds only
        // FACEBOOK.
        HttpServer ways = UserJobsTest.answerAll(200, "{\"code\":200,\"data\":[{\"platform\":\"FACEBOOK\"}]}");
        try {
            LoginManager.getInstance().fetchLoginWays(new Answer<>());
            Answer.until(() -> LoginManager.getInstance().hasLoginWay("FACEBOOK"));
            // Makes FACEBOOK the last platform, so the auto login (true below) picks a way the
            // server lists but the SDK cannot use.
            new WALoginSession(activity).saveLastLoginPlatform("FACEBOOK");
            Answer<WALoginResult> login = new Answer<>();
            WAUserProxy.loginUI(activity, true, login);
            login.await();
            // The callback must get -102, and the loading dialog must be closed rather than left
            // spinning.
            assertEquals(-102, login.code);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Stops the server even when an assertion fails, so it cannot answer later tests.
            ways.stop(0);
        }
    }

    @Test
    public void rebindFlowReplacesTheSamePlatformAccount() throws Exception {
        WALoginResult login = jobs.googleLogin("Alice Rebind");
        String alice = login.getPlatformUserId();

        WAUserProxy.setLoginFlowType(WAConstants.LOGIN_FLOW_TYPE_REBIND);
        BindAnswer bind = new BindAnswer();
        WAUserProxy.bindingAccount(activity, "GOOGLE", "", bind);
        // The bind opens a Google sign-in; the helper completes it as a second Google user.
        Answer.until(jobs.signIn("Bob Rebind"));
        bind.await();
        assertEquals(bind.message, 200, bind.code);
        assertEquals(login.getUserId(), Devices.server.userIdOf("GOOGLE", bind.data.getPlatformUserId()));
        assertNull(Devices.server.userIdOf("GOOGLE", alice));
    }

    @Test
    public void unbindingTheLastAccountAsksFirst() throws Exception {
        jobs.guestLogin();
        BindAnswer bind = new BindAnswer();
        WAUserProxy.bindingAccount(activity, "GOOGLE", "", bind);
        Answer.until(jobs.signIn("Carol Last"));
        bind.await();

        WAUserProxy.openAccountManager(activity, null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        WAAccountActivity manager = Robolectric.buildActivity(WAAccountActivity.class, intent).setup().get();
        final ListView list = manager.findViewById(R.id.wa_sdk_lv_account_list);
        // The list can fill after the screen opens, so the test polls until the single bound
        // account's row has an enabled bind button.
        Answer.until(() -> list.getCount() == 1
                && list.getAdapter().getView(0, null, list).findViewById(R.id.wa_sdk_btn_facebook_bind).isEnabled());
        // Clicking the button on the only bound account must show the last-account warning before
        // any unbind.
        list.getAdapter().getView(0, null, list).findViewById(R.id.wa_sdk_btn_facebook_bind).performClick();
        assertEquals(activity.getString(R.string.wa_sdk_warning_last_account),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void validationCodeButtonCountsDownAfterPhoneCheck() throws Exception {
        WAUserProxy.openAccountSwitchManager(activity, null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CNAccountActivity screen = Robolectric.buildActivity(CNAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Button getCode = screen.findViewById(R.id.btn_account_change_get_verification_code);
        getCode.performClick();
        // With an empty number the click gives only a toast and the button stays enabled.
        awaitToast(activity.getString(R.string.wa_sdk_mobile_is_empty));
        assertTrue(getCode.isEnabled());

        ((TextView) screen.findViewById(R.id.edt_account_change_mobile)).setText("13900139000");
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        assertEquals("Resend (60 s)", getCode.getText().toString());
        // Worked timing: 59 s into a 60 s count the button is still disabled, and 3 more seconds
        // (62 s in total) pass the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(getCode.isEnabled());
        assertEquals(activity.getString(R.string.wa_sdk_request_vaild_code), getCode.getText().toString());
    }

    @Test
    public void errorCodesReachTheCallbacks() throws Exception {
        Answer<WAAccountResult> query = new Answer<>();
        WAUserProxy.queryBoundAccount(query);
        query.await();
        // No one has logged in yet, so the query fails with -202 before the server is stopped.
        assertEquals(-202, query.code);

        Devices.stop();
        Answer<WALoginResult> login = new Answer<>();
        WAUserProxy.login(activity, "WINGA", login, null);
        login.await();
        // With the server gone, the login callback gets 400 and the SMS request below gets -402.
        assertEquals(400, login.code);

        Answer<WAResult> sms = new Answer<>();
        CnUserApi.getInstance().sendValidateCode("13700137000", 8, sms);
        sms.await();
        assertEquals(-402, sms.code);
    }

    @Test
    public void codeButtonIsFreeAgainOnReturnToThePhoneLogin() throws Exception {
        WAUserProxy.openAccountSwitchManager(activity, null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CNAccountActivity screen = Robolectric.buildActivity(CNAccountActivity.class, intent).setup().get();
        screen.addFragmentToStack(AccountLoginFragment.newInstance(null));
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) screen.findViewById(R.id.et_login_user_name)).setText("13600136000");
        screen.findViewById(R.id.btn_account_login_get_verification_code).performClick();
        awaitToast(activity.getString(R.string.wa_sdk_send_validate_code_success));
        // The send is confirmed by the success toast, and the button is then locked by its
        // countdown.
        assertFalse(screen.findViewById(R.id.btn_account_login_get_verification_code).isEnabled());

        // The forgotten-password page and back: the login page shows its kept view again.
        screen.findViewById(R.id.btn_login_update_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.popBack();
        shadowOf(Looper.getMainLooper()).idle();
        Button getCode = screen.findViewById(R.id.btn_account_login_get_verification_code);
        // After going back, the rebuilt page must show the button enabled with its original label,
        // not the countdown.
        assertTrue(getCode.isEnabled());
        assertEquals(activity.getString(R.string.wa_sdk_request_vaild_code), getCode.getText().toString());
    }
}
