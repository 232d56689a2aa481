/*
 * Runs Google in-app billing for the SDK through a process-wide singleton that owns the billing
 * helper, reports purchases to the pay service, and consumes purchases one at a time after the
 * server accepts them. init must run first: it stores the context, creates the helper and
 * registers the report observer. Setup finishes asynchronously in SetupListener, which sets
 * setupFinished and queries inventory, and owned purchases are reported from their developer
 * payload. ReportObserver enqueues those reported with status 1, and consumeNext feeds them to the
 * helper, while the shared consuming flag keeps at most one consume in flight.
 */
package com.wa.sdk.gg.pay;

import android.content.Context;
import android.content.res.Resources;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.gg.pay.billing.BillingHelper;
import com.wa.sdk.gg.pay.billing.IabInventoryListener;
import com.wa.sdk.gg.pay.billing.IabPurchase;
import com.wa.sdk.gg.pay.billing.PurchaseFinishedListener;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GGPayManager {

    private static GGPayManager instance;

    private final Deque<IabPurchase> pendingPurchases = new ArrayDeque<IabPurchase>();

    /**
     * Package-visible so the listener classes can reach it; it stays null when no public key
     * resource is found and is replaced once it has been disposed.
     */
    BillingHelper helper;

    private WeakReference<Context> contextRef;

    /**
     * Set true only by SetupListener after a successful setup; it is cleared on each new setup and
     * on service disconnect, and consumeNext will not start a consume while it is false.
     */
    boolean setupFinished = false;
    boolean consuming = false;
    private boolean initialized = false;
    private WAIPay payService;

    private GGPayManager() {
    }

    public static GGPayManager getInstance() {
        synchronized (GGPayManager.class) {
            if (instance == null) {
                instance = new GGPayManager();
            }
        }
        return instance;
    }

    /**
     * Only the first call does the setup work. Later calls just store the new context when the old
     * one has been collected, so a second call while the first context is still alive keeps the
     * first.
     */
    public void init(Context context) {
        if (initialized) {
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference<Context>(context);
            }
            return;
        }

        contextRef = new WeakReference<Context>(context);

        ensureHelper();

        // The pay service comes from the component factory and may be null when that SDK part is
        // not integrated; reportToServer then fails reports through their callback with error 400.
        payService = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if (payService != null) {
            payService.initializePayReporter(context);
            payService.registerReportPurchaseObserver(reportObserver);
        }

        initialized = true;
    }

    /**
     * Builds a report from the JSON developer payload stored on the purchase and sends it;
     * InventoryListener calls it with status 1 and pending true. It throws if init has not run,
     * and it logs and skips a null purchase, an empty payload or a non-JSON payload.
     */
    void reportPurchaseFromPayload(final IabPurchase purchase, int orderStatus, boolean pending) {
        if (!initialized) {
            throw new IllegalStateException("Reporter uninitialized!");
        }

        if (purchase == null) {
            LogUtil.e(GGConstants.GoogleLogTags, "WAGGPay--Purchase data is null, report action abort!");
            return;
        }

        ensureHelper();

        String devPayload = purchase.getDeveloperPayload();
        if (StringUtil.isEmpty(devPayload)) {
            LogUtil.e(GGConstants.GoogleLogTags, "WAGGPay--Developer payload data is null, report action abort!");
            return;
        }

        LogUtil.d(GGConstants.GoogleLogTags, "WAGGPay--Developer payload: " + devPayload);

        try {
            // Missing keys do not fail, because optString gives an empty string and optLong gives
            // 0; a payload of {"userId":"u1","pA":990000} reports userId u1, priceAmountMicros
            // 990000 and a virtual coin amount of 0.
            JSONObject jsonObject = new JSONObject(devPayload);
            String userId = jsonObject.optString("userId");
            String serverId = jsonObject.optString("serverId");
            String orderId = jsonObject.optString("orderId");
            long googlePriceMicros = jsonObject.optLong("priceAmountMicros");
            long priceAmountMicros = jsonObject.optLong("pA");
            long virtualCoinAmount = jsonObject.optLong("vA");
            String virtualCurrency = jsonObject.optString("vC");

            // This platform string must match the one ReportObserver checks, or the observer
            // ignores the report's outcome.
            String platform = "GOOGLE";

            WAPayReportBean bean = new WAPayReportBean(
                    platform,
                    userId,
                    serverId,
                    orderId,
                    googlePriceMicros,
                    priceAmountMicros,
                    virtualCoinAmount,
                    virtualCurrency,
                    orderStatus
            );
            bean.setPlatformOrderId(purchase.getOrderId());
            bean.setPlatformPayToken(purchase.getToken());
            bean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
            bean.putExtra("extra_google_purchase", purchase);
            try {
                JSONObject extVerifyInfo = new JSONObject();
                extVerifyInfo.putOpt("purchaseData", purchase.getOriginalJson());
                extVerifyInfo.putOpt("dataSignature", purchase.getSignature());
                bean.putExtra("extVerifyInfo", extVerifyInfo.toString());
            } catch (JSONException e) {
                LogUtil.e(GGConstants.GoogleLogTags, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(e));
            }

            reportToServer(bean, pending, null);
        } catch (JSONException e) {
            LogUtil.e(GGConstants.GoogleLogTags, "WAGGPay--Parse developer payload data error:" + LogUtil.getStackTrace(e));
        }
    }

    /**
     * Reports a purchase using the amounts from the purchase result and the ids the caller already
     * holds, and passes the callback through. The order status is derived from the result code.
     * The purchase may be null; then no token or verify info is attached and the observer has
     * nothing to consume.
     */
    void reportPurchaseResult(
            String userId,
            String serverId,
            String orderId,
            final IabPurchase purchase,
            WAPurchaseResult result,
            boolean pending,
            WACallback<WAPayReportResult> callback
    ) {
        if (!initialized) {
            throw new IllegalStateException("Reporter uninitialized!");
        }

        ensureHelper();

        int orderStatus = WAPayReportResult.fromPayStatus(result.getCode());
        WAPayReportBean bean = new WAPayReportBean(
                "GOOGLE",
                userId,
                serverId,
                orderId,
                result.getDefaultAmountMicro(),
                result.getPriceAmountMicros(),
                result.getVirtualCoinAmount(),
                result.getVirtualCurrency(),
                orderStatus
        );

        bean.setPlatformOrderId(result.getPlatformOrderId());
        if (purchase != null) {
            bean.setPlatformPayToken(purchase.getToken());

            try {
                JSONObject extVerifyInfo = new JSONObject();
                extVerifyInfo.putOpt("purchaseData", purchase.getOriginalJson());
                extVerifyInfo.putOpt("dataSignature", purchase.getSignature());
                bean.putExtra("extVerifyInfo", extVerifyInfo.toString());
            } catch (JSONException e) {
                LogUtil.e(GGConstants.GoogleLogTags, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(e));
            }
        }

        bean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        bean.putExtra("extra_google_purchase", purchase);

        reportToServer(bean, pending, callback);
    }

    /**
     * Looks up the public key as a string resource by name; getIdentifier returns 0 when the app
     * defines none, and then no helper is created, so billing stays unavailable.
     */
    private void initHelper(Context ctx) {
        Resources resources = ctx.getResources();
        int keyId = resources.getIdentifier("google_base64EncodedPublicKey", "string", ctx.getPackageName());
        if (keyId == 0) {
            return;
        }
        String base64Key = resources.getString(keyId);
        helper = new BillingHelper(ctx, base64Key);
        helper.enableDebugLogging(WASdkProperties.getInstance().isDebugMode(), GGConstants.GoogleLogTags);
        // Reset before setup starts, so consumes wait until SetupListener reports success for this
        // new helper.
        setupFinished = false;
        helper.startSetup(new SetupListener(this));
    }

    /**
     * Recreates the helper when it is missing or disposed. It reads contextRef, so init must have
     * run first, and it does nothing once the context has been collected.
     */
    private void ensureHelper() {
        if (helper == null || helper.isDisposed()) {
            Context ctx = contextRef.get();
            if (ctx != null) {
                initHelper(ctx);
            }
        }
    }

    /**
     * Null purchases are ignored; any other purchase joins the tail of the queue, and a consume
     * starts if none is running.
     */
    void enqueuePurchase(IabPurchase purchase) {
        if (purchase == null) {
            return;
        }

        pendingPurchases.offerLast(purchase);
        consumeNext();
    }

    /**
     * Starts at most one consume. It returns early while one is running or the queue is empty, and
     * the listener that gets the result calls back here to drain the queue in order.
     */
    final void consumeNext() {
        if (consuming) {
            return;
        }

        if (pendingPurchases.isEmpty()) {
            return;
        }

        ensureHelper();

        IabPurchase purchase = pendingPurchases.pollFirst();
        if (purchase == null) {
            return;
        }

        if (!setupFinished) {
            return;
        }

        consuming = true;

        helper.consumeAsync(purchase, consumeListener);
    }

    /**
     * Without a pay service, a supplied callback gets error 400; with a null callback the report
     * is dropped without notice.
     */
    public void reportToServer(WAPayReportBean bean, boolean pending, WACallback<WAPayReportResult> callback) {
        if (payService == null) {
            if (callback != null) {
                callback.onError(400, "Dependence of WA Sdk,you need integrate WA Sdk first", null, null);
            }
            return;
        }
        payService.reportPurchaseResult(
                bean,
                pending,
                callback
        );
    }

    /**
     * The listener fields are initialized during construction, each holding this manager; the
     * retry and inventory listeners are package-visible because ConsumeListener and SetupListener
     * reach them through the manager.
     */
    private PurchaseFinishedListener consumeListener = new ConsumeListener(this);

    private WAPayReportObserver reportObserver = new ReportObserver(this);

    PurchaseFinishedListener retryConsumeListener = new RetryConsumeListener(this);

    IabInventoryListener inventoryListener = new InventoryListener(this);

    /**
     * Called after a successful consume. It reads the event data from the developer payload, sends
     * a payment event to the tracking proxy with the WINGA channel disabled, then calls an
     * optional tracking component by reflection; a non-JSON payload is logged and nothing is
     * tracked.
     */
    final void trackPurchaseEvent(IabPurchase purchase) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(purchase.getDeveloperPayload());

            String userId = jsonObject.optString("userId");
            String serverId = jsonObject.optString("serverId");
            String orderId = jsonObject.optString("orderId");
            String productId = jsonObject.optString("productId");
            String productName = jsonObject.optString("pN");
            String priceCurrency = jsonObject.optString("pC");
            // Reads the priceAmountMicros key, not the pA key that the report uses, so the tracked
            // and reported amounts follow different payload fields.
            long priceAmountMicros = jsonObject.optLong("priceAmountMicros");
            float price = WAUtil.microsToDollar(priceAmountMicros);

            Map<String, Object> eventObj = new HashMap<String, Object>();
            eventObj.put("userId", userId);
            eventObj.put("serverId", serverId);
            eventObj.put("transactionId", orderId);
            eventObj.put("paymentType", "GOOGLE");
            eventObj.put("currencyType", priceCurrency);
            eventObj.put("currencyAmount", price);

            eventObj.put("virtualCoinAmount", jsonObject.optLong("vA"));
            eventObj.put("virtualCurrency", jsonObject.optString("vC"));
            eventObj.put("iapId", productId);
            eventObj.put("iapName", productName);
            eventObj.put("iapAmount", 1);
            eventObj.put("level", WASdkProperties.getInstance().getLevel());

            Context context = contextRef.get();
            if (context != null) {
                WATrackProxy.trackEvent(context, new WAEvent.Builder()
                        .setDefaultEventName("ghw_payment")
                        .setDefaultValue(price)
                        .setDefaultEventValues(eventObj)
                        .disableChannel("WINGA")
                        .build());
            }
            // The component is optional; when it is absent, the method returns after the proxy
            // event has already been sent.
            WAComponent trackingComponent = WASdkProperties.getInstance().getComponent("CHARTBOOST", "TRA");
            if (trackingComponent == null) {
                LogUtil.e(GGConstants.GoogleLogTags, "WAGGPay--Chartboost track not supported");
                return;
            }
            try {
                // The component's value is used as a class name, and a new instance is created on
                // every call; any failure, such as a missing class or method, is only logged.
                Class clazz = Class.forName(trackingComponent.getValue());
                Method method = clazz.getMethod("trackInAppGooglePlayPurchaseEvent", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                String productDesc = jsonObject.optString("productDesc");
                method.setAccessible(true);
                method.invoke(
                        clazz.newInstance(),
                        productName,
                        productDesc,
                        priceCurrency + " " + price,
                        priceCurrency,
                        purchase.getSku(),
                        purchase.getOriginalJson(),
                        purchase.getSignature()
                );
            } catch (Exception excp) {
                LogUtil.e(GGConstants.GoogleLogTags, "WAGGPay--Chartboost track not supported");
                LogUtil.e(GGConstants.GoogleLogTags, "WAGGPay--exception:" + LogUtil.getStackTrace(excp));
            }
        } catch (JSONException e) {
            LogUtil.e(GGConstants.GoogleLogTags, LogUtil.getStackTrace(e));
        }
    }

}
