/*
 * Runs Google Play purchases end to end against stub devices. Each test starts with a user signed
 * in and the pay screen open once GoogleIab reports setup done. The tests cover price queries with
 * a purchase answered unpaid, a paid purchase refused by the signature check and then reported and
 * consumed, billing setup lost when its service disconnects, and a pay screen closed while the
 * server order is pending. GoogleIab and GGPayManager are singletons whose state outlives a test,
 * so tearDown advances the clock before stopping the devices.
 */
package com.wa.sdk.gg.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;

import com.example.wingv4.LoginActivity;
import com.example.wingv4.MainActivity;
import com.example.wingv4.PayActivity;
import com.example.wingv4.R;
import com.wa.sdk.gg.pay.billing.IabPurchase;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.stub.PlayStore;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.wa.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private PayActivity activity;

    @Before
    public void setUp() throws Exception {
        Devices.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Orders are made for a logged-in WA user.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button starts sign-in, and the Play stub answers it for the account "Carol".
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(PlayStore.answerSignIn(login, "Carol"));
        // The login ends with a toast; this waits for it for at most 100 idle rounds, about 5
        // seconds.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Runs the looper until both singletons report setup finished or 100 rounds pass. Only
        // GoogleIab's flag is asserted afterwards.
        for (int i = 0; i < 100 && !(GoogleIab.getInstance().setupDone
                && GGPayManager.getInstance().setupFinished); i++) {
            idle();
        }
        assertTrue(GoogleIab.getInstance().setupDone);
    }

    @After
    public void tearDown() {
        // Lets the pay locks run out, as they are kept by singletons across the tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Devices.stop();
    }

    @Test
    public void localPricesThenPurchaseAnsweredUnpaid() throws Exception {
        Answer<WASkuResult> skus = new Answer<>();
        WAPayProxy.queryInventory(skus);
        assertEquals(200, skus.await().code);
        Answer<Map<String, WAChannelProduct>> prices = new Answer<>();
        WAPayProxy.queryChannelProduct("GOOGLE", prices);
        assertEquals(200, prices.await().code);
        // Three channel products are expected. The toString pins the sku, channel, display price,
        // currency and amount of one of them.
        assertEquals(3, prices.data.size());
        assertEquals("WAChannelProduct{sku='wa.coins.300', channel='GOOGLE', price='$4.99', "
                + "priceCurrencyCode='USD', priceAmount=4.99}", prices.data.get("wa.coins.300").toString());

        Answer<WAPurchaseResult> purchase = new Answer<>();
        WAPayProxy.payUI(activity, "wa.coins.300", "", purchase);
        boolean answered = false;
        // Each round first runs pending tasks and then tries to answer the buy flow. The answer
        // can only succeed once the purchase screen has been started.
        for (int i = 0; i < 100 && !answered; i++) {
            idle();
            answered = Devices.billing.answerBuyFlow(activity);
        }
        assertTrue("purchase screen not started", answered);
        // An unpaid answer is reported as state "cancel". The server order was still created, as
        // the count of 1 shows.
        assertEquals("cancel", purchase.await().state);
        assertEquals(1, Devices.server.orderCount());
    }

    @Test
    public void paidPurchaseIsRefusedUnsignedThenReportedAndConsumed() throws Exception {
        // From here on, the stub answers the buy flow for coins_60 as paid.
        Devices.billing.setPaid("coins_60");
        Answer<WAPurchaseResult> paid = pay("wa.coins.60");
        // The message includes the callback's code, to show what came back if the buy flow was
        // never started.
        assertTrue("answered " + paid.code, Devices.billing.answerBuyFlow(activity));
        // The signature check refuses the purchase; the order named in the payload is reported.
        assertEquals(400, paid.await().code);
        assertTrue(paid.message, paid.message.contains("Signature verification failed"));
        for (int i = 0; i < 100 && Devices.server.purchaseReportCount() == 0; i++) {
            idle();
        }
        assertEquals(1, Devices.server.purchaseReportCount());

        // PayManager's own guard is over after a second, the Google pay lock only later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(-509, pay("wa.coins.60").await().code);
        // Two more seconds, 3.5 seconds after the first pay, let the Google lock run out as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Play still owns the refused purchase, so it sells the item no more.
        assertEquals(-505, pay("wa.coins.60").await().code);

        // API version 3 and a null continuation token list the in-app items Play still owns; the
        // first is the refused purchase.
        Bundle owned = Devices.billing.getPurchases(3, activity.getPackageName(), "inapp", null);
        // Rebuilds the purchase from its stored JSON with an empty signature, for the manager
        // calls below.
        IabPurchase purchase = new IabPurchase("inapp",
                owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0), "");
        GGPayManager manager = GGPayManager.getInstance();
        // The manager keeps the helper of the first device it ran on, which in this JVM may be an
        // earlier test's: it consumes on this test's device through GoogleIab's helper.
        manager.helper = GoogleIab.getInstance().billingHelper;
        // The purchase is reported from its payload, then queued for consumption. The loop waits
        // until Play no longer owns it and the server holds three purchase reports, for at most
        // 200 rounds.
        manager.reportPurchaseFromPayload(purchase, 1, true);
        manager.enqueuePurchase(purchase);
        for (int i = 0; i < 200 && (owned() || Devices.server.purchaseReportCount() < 3); i++) {
            idle();
        }
        assertFalse(owned());
        assertEquals(3, Devices.server.purchaseReportCount());
    }

    @Test
    public void billingWithoutCallbackOutlivesItsServiceDisconnecting() throws Exception {
        GoogleIab iab = GoogleIab.getInstance();
        // The null callback is the case under test: the later disconnect must clear setupDone with
        // nothing to notify.
        iab.initialize(activity, null);
        Answer.until(() -> iab.setupDone);
        // The most recently bound service connection is taken as billing's, since initialize has
        // just bound it.
        List<ServiceConnection> bound = shadowOf(activity.getApplication()).getBoundServiceConnections();
        // Simulates the billing service going away without the test unbinding it.
        bound.get(bound.size() - 1).onServiceDisconnected(null);
        assertFalse(iab.setupDone);
    }

    @Test
    public void payScreenClosedWhileTheOrderIsMadeAnswersAnError() throws Exception {
        // The product is built by hand: 990000 micros is 0.99 USD.
        WASkuDetails product = new WASkuDetails();
        product.setSku("coins_60");
        product.setPriceAmountMicros("990000");
        product.setPriceCurrencyCode("USD");
        Answer<WAPurchaseResult> purchase = new Answer<>();
        // Calling onSuccess directly acts as if the sku check had passed, which starts the server
        // order without the UI.
        new PurchaseOrderCallback(GoogleIab.getInstance(), activity, product, "", purchase)
                .onSuccess(200, "Sku status ok!", null);
        // The pay screen's onDestroy releases billing before the server order arrives.
        WAPayProxy.onDestroy();
        assertEquals("error", purchase.await().state);
        // One order still reaches the server, even though the purchase ends in error.
        assertEquals(1, Devices.server.orderCount());
    }

    /**
     * True while Play lists any in-app purchase as owned.
     */
    private boolean owned() {
        return !Devices.billing.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
    }

    /**
     * Starts a pay and runs the looper until the callback has a state or the buy screen's
     * IntentSender has been started, for at most 100 rounds. It returns without waiting for a
     * final result, so callers either answer the buy flow or await.
     */
    private Answer<WAPurchaseResult> pay(String productId) throws InterruptedException {
        Answer<WAPurchaseResult> result = new Answer<>();
        WAPayProxy.payUI(activity, productId, "", result);
        for (int i = 0; i < 100 && result.state == null
                && shadowOf(activity).getLastIntentSenderRequest() == null; i++) {
            idle();
        }
        return result;
    }

    /**
     * Runs the tasks queued on the main looper, then sleeps 50 ms so background threads can post
     * more. Callers loop on it with a bound.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
