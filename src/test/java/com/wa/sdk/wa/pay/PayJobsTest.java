/*
 * Exercises the pay jobs from the demo's PayActivity. Setup logs in with WINGA on MainActivity,
 * clears the purchase click guard and opens a new pay screen; teardown destroys that screen and
 * then stops Devices. Tests reach the SDK through WAPayProxy and also by calling WASdkPay,
 * WAPayReporter and PurchaseLogger directly. They poll with until because answers arrive from
 * background threads and main-looper messages. The nested Answer records every callback answer in
 * order, unlike the shared one that keeps only the first, so a purchase's cancel followed by its
 * error can be checked.
 */
package com.wa.sdk.wa.pay;

import static com.wa.sdk.wa.Answer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wingv4.MainActivity;
import com.example.wingv4.PayActivity;
import com.example.wingv4.R;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.pay.dialog.PayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The pay jobs of the demo's pay screen, against the server and Play billing stand-ins. The game
 * here also registers the web-pay component (not in this tree), so every product has the two
 * channels of the server's list and the pay dialog is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The controller is kept so teardown, and the release test, can destroy the screen and run its
     * lifecycle callbacks.
     */
    private ActivityController<PayActivity> payScreen;
    private PayActivity pay;

    @Before
    public void startLoginAndOpenPayScreen() throws Exception {
        // As a game's manifest would: the web-pay component, a class this tree does not have.
        Context app = RuntimeEnvironment.getApplication();
        // This metadata is set before Devices.start and the launcher build, so it is already
        // present when the SDK starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("com.wa.sdk.component.WEBPAY.PAY", "com.wa.sdk.webpay.WAWebPay");
        Devices.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Answer<WALoginResult> login = new Answer<>();
        WAUserProxy.login(main, "WINGA", login, null);
        login.await();
        assertEquals(200, login.code);
        // The one-second click guard is cleared by a main-looper message, which the runner drops
        // between tests.
        PayManager.getInstance().purchasing = false;
        payScreen = Robolectric.buildActivity(PayActivity.class).setup();
        pay = payScreen.get();
    }

    @After
    public void closePayScreen() {
        payScreen.destroy();
        Devices.stop();
    }

    @Test
    public void queryGoodsShowsOneRowPerProduct() throws Exception {
        pay.findViewById(R.id.btn_query_goods_list).performClick();
        final RecyclerView list = pay.findViewById(R.id.recv);
        // A non-null adapter is taken as the sign that the product query has answered.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // A holder is created and bound by hand, so the first product's fields can be read without
        // laying out the list.
        BaseViewHolder row = (BaseViewHolder) adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("wa.coins.60", text(row.itemView, R.id.tv_id));
        assertEquals("60 Coins", text(row.itemView, R.id.tv_name));
        assertEquals("60 币", text(row.itemView, R.id.tv_price));
        assertEquals("A small pouch of coins", text(row.itemView, R.id.tv_desc));
    }

    @Test
    public void payDialogListsTheServerChannelsAndGoogleAnswersUnpaid() throws Exception {
        Answer<WAPurchaseResult> webPay = new Answer<>();
        WAPayProxy.payUI(pay, "wa.coins.60", "level=3", webPay);
        GridView grid = awaitPayDialog();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("GOOGLE", channel(grid, 0).getChannelName());
        assertEquals("WEBPAY", channel(grid, 1).getChannelName());
        // The web-pay component is registered but not in this tree; the end of a payment closes
        // the dialog.
        grid.performItemClick(null, 1, 1);
        // The code is checked straight after the click with no looper run, so this answer is given
        // on the clicking thread.
        assertEquals(-102, webPay.code);
        // The looper runs before the visibility check so a posted dismissal has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(grid.isShown());

        // Advancing the clock one second clears the click guard; without it the next payUI would
        // be refused with -509.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Answer<WAPurchaseResult> google = new Answer<>();
        WAPayProxy.payUI(pay, "wa.coins.60", "level=3", google);
        awaitPayDialog().performItemClick(null, 0, 0);
        // The buy flow starts asynchronously, so answerBuyFlow is polled until it returns true.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Devices.billing.answerBuyFlow(pay);
            }
        });
        // Two answers are expected, a cancel and then an error. Since set overwrites the fields,
        // code holds the error's -508.
        google.awaitCount(2);
        assertEquals("[cancel, error]", google.states.toString());
        assertEquals(-508, google.code);
        // Even this unpaid purchase leaves one order and one purchase report on the server.
        assertEquals(1, Devices.server.orderCount());
        assertEquals(1, Devices.server.purchaseReportCount());
    }

    @Test
    public void initializesEveryPayComponentAndReleaseClosesThePayDialog() throws Exception {
        // Exactly two success lines must be logged under the PaymentActivity tag. A third line
        // keeps the condition false until the wait times out.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int n = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PaymentActivity")) {
                    n += "WAPayProxy.initialize success".equals(item.msg) ? 1 : 0;
                }
                return n == 2;
            }
        });
        WAPayProxy.payUI(pay, "wa.coins.60", "", new Answer<WAPurchaseResult>());
        GridView grid = awaitPayDialog();
        // Destroying the pay screen must dismiss the dialog it opened.
        payScreen.destroy();
        assertFalse(grid.isShown());
        // A new screen is built because teardown destroys payScreen again.
        payScreen = Robolectric.buildActivity(PayActivity.class).setup();
    }

    @Test
    public void secondPurchaseInsideOneSecondIsRefused() throws Exception {
        Answer<WAPurchaseResult> second = new Answer<>();
        // The first call sets the guard. The second, made at the same instant of the paused clock,
        // is refused with -509 and answered before payUI returns.
        WAPayProxy.payUI(pay, "wa.coins.60", "", new Answer<WAPurchaseResult>());
        WAPayProxy.payUI(pay, "wa.coins.60", "", second);
        assertEquals(-509, second.code);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Answer<WAPurchaseResult> third = new Answer<>();
        // After one second a different product passes the guard; only the -509 refusal is ruled
        // out here, not which answer comes.
        WAPayProxy.payUI(pay, "wa.coins.300", "", third);
        assertTrue(third.code != -509);
    }

    @Test
    public void orderSignAndAnswerCarryTheGamePayload() throws Exception {
        // The products are queried before the order for wa.coins.60 is made.
        queryInventory();
        WASdkProperties.getInstance().setServerId("s1");
        Answer<WAPayOrderResult> order = new Answer<>();
        // 990000 is the amount in micro units, so 0.99 USD. The ext info mixes an ampersand, an
        // equals sign, a space and a non-ASCII character, and must come back unchanged.
        new WASdkPay().createOrder("GOOGLE", "wa.coins.60", 990000L, "USD", "gift=1&note=币 x", "", order);
        order.await();
        assertEquals(order.message, 200, order.code);
        assertEquals("gift=1&note=币 x", order.data.getExtInfo());
        assertEquals(990000L, order.data.getDefaultAmountMicro());
        // The coin amount is not among the arguments, so 60 comes from the server's order answer.
        assertEquals(60L, order.data.getVirtualCoinAmount());
        assertEquals("USD", order.data.getDefaultCurrency());
    }

    @Test
    public void failedPurchaseReportIsCachedAndRetried() throws Exception {
        queryInventory();
        Answer<WAPayOrderResult> order = new Answer<>();
        new WASdkPay().createOrder("GOOGLE", "wa.coins.60", 990000L, "USD", "", "", order);
        order.await();
        String orderId = order.data.getOrderId();
        // The report reuses the server's order id, which is the key that the cache checks below
        // look for.
        WAPayReportBean bean = new WAPayReportBean("GOOGLE", WASdkProperties.getInstance().getUserId(), "",
                orderId, 990000L, 990000L, 60L, "coin", 0);

        // With the server stopped the report fails, here with code 400, and is kept in the
        // reporter's disk cache under its order id.
        Devices.server.stop();
        Answer<WAPayReportResult> report = new Answer<>();
        new WASdkPay().reportPurchaseResult(bean, true, report);
        report.await();
        assertEquals(400, report.code);
        assertTrue(WAPayReporter.getInstance().diskCache.getAll().containsKey(orderId));

        Devices.server.start();
        // A minute of looper time lets any retry scheduled on the main looper run against the
        // restarted server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Devices.server.purchaseReportCount() == 1;
            }
        });
        // The server count alone doesn't show that the cache was cleared; after a successful retry
        // the entry must also leave the disk cache.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !WAPayReporter.getInstance().diskCache.getAll().containsKey(orderId);
            }
        });
    }

    @Test
    public void purchaseLogIsWrittenWhenOfflineThenUploadedAndOldLogsDropped() throws Exception {
        final PurchaseLogger logger = PurchaseLogger.getInstance();
        // Today's file name is the date in yyyy-MM-dd format followed by .log.
        final File today = logger.getLogFile(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".log");
        // A file dated long ago is written first, so the upload's deletion of old logs can be
        // checked.
        File old = logger.getLogFile("2000-01-01.log");
        new FileWriter(old).append("old").close();

        Devices.server.stop();
        // With the server down the entry goes to today's file. The write is asynchronous, so the
        // file is read as UTF-8 until the text appears.
        new WASdkPay().payLog("test", "Purchase result", "order WA1 unpaid");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return today.exists() && new String(Files.readAllBytes(today.toPath()), "UTF-8").contains("order WA1 unpaid");
            }
        });

        Devices.server.start();
        final int logs = Devices.server.purchaseLogCount();
        // Initialising the WA pay component again uploads the waiting log files.
        new WASdkPay().initialize(pay, null);
        // The upload must both remove today's file and raise the server's log count.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !today.exists() && Devices.server.purchaseLogCount() > logs;
            }
        });
        assertFalse(old.exists());
        // The half-second pause gives a second upload time to happen; the exact count then shows
        // the file was sent only once.
        Thread.sleep(500);
        assertEquals(logs + 1, Devices.server.purchaseLogCount());
    }

    @Test
    public void paymentCenterShowsACopyablePayLink() throws Exception {
        // With the recharge center on, a third channel, WA_PAYMENT_CENTER, appears at position 2.
        WASdkOnlineParameter.getInstance().getClientParameter().setIsRechargeCenterPay(1);
        // The server names server s1 "Server s1"; the long link is logged in debug mode.
        WASdkProperties.getInstance().setServerId("s1");
        // Debug mode puts the long link into the log read below, and the finally turns it off
        // again so later tests don't run in debug mode.
        LogUtil.setDebugMode(true);
        WAPayProxy.payUI(pay, "wa.coins.60", "", new Answer<>());
        GridView grid = awaitPayDialog();
        assertEquals("WA_PAYMENT_CENTER", channel(grid, 2).getChannelName());

        grid.performItemClick(null, 2, 2);
        final Dialog center = ShadowDialog.getLatestDialog();
        final TextView link = center.findViewById(com.wa.sdk.wa.R.id.tv_payment_center_url);
        try {
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The link field fills in asynchronously, so it is polled until it holds a
                    // link on the local server.
                    return link.getText().toString().startsWith("http://127.0.0.1:18680/s/");
                }
            });
        } finally {
            LogUtil.setDebugMode(false);
        }
        // Later matching lines overwrite earlier ones, so the newest longUrl line is checked.
        String longUrl = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkConstants.TAG)) {
            longUrl = item.msg.startsWith("longUrl: ") ? item.msg : longUrl;
        }
        // The long link carries serverId and the server name URL-encoded with its space as %20.
        // The log line is the failure message.
        assertTrue(longUrl, longUrl.contains("&serverId=s1&serverName=Server%20s1&"));
        center.findViewById(com.wa.sdk.wa.R.id.btn_copy_payment_center_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly the shown link on the clipboard as its first item.
        assertEquals(link.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private void queryInventory() throws Exception {
        Answer<WASkuResult> products = new Answer<>();
        WAPayProxy.queryInventory(products);
        products.await();
        assertEquals(200, products.code);
    }

    /**
     * Polls until the latest dialog is a PayDialog that is showing, then returns its channel grid.
     */
    private GridView awaitPayDialog() throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof PayDialog && dialog.isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(com.wa.sdk.wa.R.id.wa_sdk_gv_pay_form);
        assertNotNull(grid);
        return grid;
    }

    /**
     * The grid's items are WASdkPayChannel objects; the cast fails for any other item type.
     */
    private static WASdkPayChannel channel(GridView grid, int position) {
        return (WASdkPayChannel) grid.getAdapter().getItem(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Records the answers of a callback: "success", "error" or "cancel", and the last code. */
    static class Answer<T> implements WACallback<T> {
        /**
         * Every answer is appended in arrival order, so repeated answers to one purchase can be
         * checked as a sequence.
         */
        final List<String> states = new ArrayList<>();
        int code;
        String message;
        T data;

        @Override
        public void onSuccess(int code, String message, T data) {
            set("success", code, message, data);
        }

        /**
         * A cancel passes the current fields back into set, so code, message and data keep the
         * values of the answer before it.
         */
        @Override
        public void onCancel() {
            set("cancel", code, message, data);
        }

        @Override
        public void onError(int code, String message, T data, Throwable throwable) {
            set("error", code, message, data);
        }

        /**
         * Unlike the shared Answer, nothing is dropped: each call adds its state and overwrites
         * the fields, which therefore hold the last answer.
         */
        private synchronized void set(String state, int code, String message, T data) {
            states.add(state);
            this.code = code;
            this.message = message;
            this.data = data;
        }

        void await() throws Exception {
            awaitCount(1);
        }

        /**
         * Waits until at least count answers have arrived; further answers don't fail the wait.
         */
        void awaitCount(final int count) throws Exception {
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return states.size() >= count;
                }
            });
        }
    }
}
