/*
 * The call order is: startSetup, then wait for a successful onIabSetupFinished, then query,
 * purchase or consume. checkSetup gates each of these on setupDone, a live service and not being
 * disposed. Setup binds the Play Store service, and on connect the support check runs on the
 * worker, which sets setupDone. launchPurchaseFlow records the request code and listener under
 * this object's monitor. handleActivityResult takes and clears them, then verifies the signature
 * and builds the IabPurchase. queryInventory pages owned purchases by continuation token, then
 * fetches sku details in batches. dispose unbinds and drops any waiting flow.
 */
package com.wa.sdk.gg.pay.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.wa.sdk.common.utils.LogUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Client of Google Play's in-app billing service (version 3) for one-time products ("inapp").
 * Binds the service, queries owned purchases and product details, starts the purchase flow and
 * consumes purchases. Every purchase is checked with SignatureVerifier against the public key
 * given to the constructor; purchases that fail the check are left out.
 * <p>
 * Asynchronous operations run one after another on a single worker thread and report to their
 * listeners on the main thread.
 */
public class BillingHelper {
    /**
     * Passed as the API version in every service call.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Sku details are requested in chunks of this size; for example, 45 skus take three calls of
     * 20, 20 and 5.
     */
    private static final int SKU_BATCH_SIZE = 20;

    // the helper's own result codes
    private static final int REMOTE_EXCEPTION = -1001;
    /**
     * These codes are negative, so they never collide with the service's response codes, which
     * BillingResult carries unchanged and which are zero or positive.
     */
    private static final int BAD_RESPONSE = -1002;
    private static final int VERIFICATION_FAILED = -1003;
    private static final int SEND_INTENT_FAILED = -1004;
    private static final int USER_CANCELLED = -1005;
    private static final int UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int MISSING_TOKEN = -1007;
    /**
     * checkSetup throws this before setup succeeds, after a disconnect and after dispose.
     */
    private static final int NOT_SET_UP = -1008;

    private final Context context;
    private final String publicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread and an unbounded queue run tasks strictly in submission order. With core timeout
     * allowed, the thread ends after 30 idle seconds and is created again for the next task.
     */
    private final ThreadPoolExecutor worker =
            new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private boolean debugLog = false;
    private String logTag = "BillingHelper";

    /**
     * Volatile because the connection callbacks and dispose write it while the worker reads it.
     */
    private volatile IInAppBillingService service;
    /**
     * True only after checkBillingSupported succeeded; a disconnect or dispose clears it.
     */
    private volatile boolean setupDone = false;
    private volatile boolean disposed = false;
    /**
     * Kept so that dispose can unbind it; null before startSetup and after dispose.
     */
    private ServiceConnection connection;

    // the purchase flow waiting for its activity result
    private int flowRequestCode;
    /**
     * Guarded together with flowRequestCode by this object's monitor. A non-null listener means a
     * purchase screen is waiting. Only one flow is tracked, so a second launch replaces the first
     * listener.
     */
    private BillingListener flowListener;

    public BillingHelper(Context context, String base64PublicKey) {
        // The binding uses the application context, so it doesn't depend on any single Activity
        // staying alive.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
        // Lets the idle worker thread end, so an unused helper keeps no thread running.
        worker.allowCoreThreadTimeOut(true);
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        logTag = tag;
    }

    /**
     * Binds the billing service and checks that it supports in-app products. The listener is told
     * the result once, and told again whenever the connection drops.
     */
    public void startSetup(final IabSetupListener listener) {
        logDebug("Starting in-app billing setup.");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connect that arrives after dispose is ignored, so a disposed helper never
                // becomes set up again.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                // Android delivers ServiceConnection callbacks on the main thread, so the blocking
                // isBillingSupported binder call is moved to the worker.
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        final BillingResult result = checkBillingSupported();
                        // Set before the listener is posted, so calls made from onIabSetupFinished
                        // already pass checkSetup.
                        setupDone = result.isSuccess();
                        logDebug("Setup finished: " + result);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onIabSetupFinished(result);
                            }
                        });
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // checkSetup fails until the service comes back. When the system reconnects the
                // auto-create binding, onServiceConnected runs the check again and calls
                // onIabSetupFinished again.
                service = null;
                setupDone = false;
                if (!disposed) {
                    listener.onIabServiceDisconnected();
                }
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the Play Store package makes the intent explicit, which bindService requires for
        // service intents on newer Android versions.
        intent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            // bindService returns false when no service matches, such as on a device without the
            // Play Store; a SecurityException is handled the same way.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil.e(logTag, "Binding billing service failed: " + LogUtil.getStackTrace(e));
        }
        // The failure is posted, so the listener always runs on the main thread after startSetup
        // has returned.
        if (!bound) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 3 is the billing service's "billing unavailable" response code.
                    listener.onIabSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
                }
            });
        }
    }

    private BillingResult checkBillingSupported() {
        // Reads the volatile field once, so a disconnect that clears it in the meantime can't
        // cause a null dereference.
        IInAppBillingService s = service;
        if (s == null) {
            return new BillingResult(3, "Billing service unavailable on device.");
        }
        try {
            // A non-zero response is passed through as the result code.
            int response = s.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
            if (response != 0) {
                return new BillingResult(response, "Error checking for billing v3 support.");
            }
            return new BillingResult(0, "Setup successful.");
        } catch (RemoteException e) {
            return new BillingResult(REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Unbinds the service. The helper can't be used afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        // Set first, so connection callbacks that race with dispose see it and do nothing.
        disposed = true;
        setupDone = false;
        if (connection != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection isn't
                // registered, for example after a failed bind.
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // never bound
            }
            connection = null;
        }
        service = null;
        // Taken under the monitor that handleActivityResult uses, so a later activity result finds
        // no flow and returns false.
        synchronized (this) {
            flowListener = null;
        }
    }

    /**
     * Blocking query of the owned in-app purchases and, if querySkuDetails, of the details of the
     * owned skus and of moreSkus. Must not run on the main thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws BillingException {
        // Fails with NOT_SET_UP before any remote call.
        IInAppBillingService s = checkSetup();
        Inventory inventory = new Inventory();
        try {
            // Purchases come first because getAllOwnedSkus on the filled inventory seeds the sku
            // list for the details query.
            queryPurchases(s, inventory);
            if (querySkuDetails) {
                querySkuDetails(s, inventory, moreSkus);
            }
        } catch (RemoteException e) {
            throw new BillingException(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new BillingException(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    public void queryInventoryAsync(boolean querySkuDetails, IabInventoryListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * Queued behind any other worker task; the listener gets a null inventory whenever the result
     * is a failure.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final IabInventoryListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(0, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreSkus);
                } catch (BillingException e) {
                    // The exception's BillingResult keeps the code, whether it came from the
                    // helper or from the service.
                    result = e.getError();
                }
                final BillingResult finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        });
    }

    /**
     * Starts Google Play's purchase screen for an in-app sku. The result comes back through
     * handleActivityResult with the same request code; a flow that can't start is reported to the
     * listener on the main thread.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final BillingListener listener, String developerPayload) {
        // Every path that doesn't return after starting the screen sets failure, which is reported
        // once at the end.
        BillingResult failure;
        try {
            IInAppBillingService s = checkSetup();
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = s.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, developerPayload);
            // A null bundle gives BAD_RESPONSE, while a bundle without a code counts as 0.
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle == null ? null
                    : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
            if (response != 0) {
                failure = new BillingResult(response, "Unable to buy item");
            } else if (pendingIntent == null) {
                failure = new BillingResult(BAD_RESPONSE, "No buy intent returned for " + sku);
            } else {
                // Stored before the screen starts, so handleActivityResult can find the flow as
                // soon as the result arrives.
                synchronized (this) {
                    flowRequestCode = requestCode;
                    flowListener = listener;
                }
                // An empty fill-in Intent and zero flags start the Play Store's PendingIntent
                // unchanged.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                return;
            }
        } catch (BillingException e) {
            failure = e.getError();
        } catch (RemoteException e) {
            failure = new BillingResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        } catch (IntentSender.SendIntentException e) {
            // Removes the listener stored above, because the screen never opened and the failure
            // is reported below instead.
            synchronized (this) {
                flowListener = null;
            }
            failure = new BillingResult(SEND_INTENT_FAILED, "Failed to send intent.");
        }
        LogUtil.e(logTag, "Purchase flow not started: " + failure);
        final BillingResult result = failure;
        // Posted rather than called directly, so the listener runs on the main thread after this
        // method returns, even when the caller is on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(result, null);
            }
        });
    }

    /**
     * Hands the result of the purchase screen to the flow's listener. Returns false, doing
     * nothing, unless a flow with this request code is waiting; a flow gets its result once.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        BillingListener listener;
        synchronized (this) {
            // A result for another request code, or a second delivery for the same flow, falls
            // through here.
            if (flowListener == null || requestCode != flowRequestCode) {
                return false;
            }
            listener = flowListener;
            // Cleared inside the lock, before any handling, so the same flow can't be completed
            // twice.
            flowListener = null;
        }
        BillingResult result;
        IabPurchase purchase = null;
        // Cancellation is checked before data, so a cancel with null data reports -1005 rather
        // than -1002. Any other result code that comes with data gives -1006.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new BillingResult(BAD_RESPONSE, "Null data in IAB activity result.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new BillingResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else {
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (response != 0) {
                result = new BillingResult(response, "Problem purchasing item.");
            } else if (purchaseData == null || signature == null) {
                result = new BillingResult(BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
            } else if (!verify(purchaseData, signature)) {
                result = new BillingResult(VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new IabPurchase(ITEM_TYPE_INAPP, purchaseData, signature);
                    result = new BillingResult(0, "Success");
                } catch (JSONException e) {
                    result = new BillingResult(BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase finished: " + result);
        // Called on the thread that called handleActivityResult, unlike the posted failures in
        // launchPurchaseFlow.
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes the purchase by its token on the worker thread; the listener may start the next
     * consume right away.
     */
    public void consumeAsync(final IabPurchase purchase, final PurchaseFinishedListener listener) {
        // Consumes share the worker queue, so they run one at a time in the order requested.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    consume(purchase);
                    result = new BillingResult(0, "Successful consume of sku " + purchase.getSku());
                } catch (BillingException e) {
                    result = e.getError();
                }
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        });
    }

    private void consume(IabPurchase purchase) throws BillingException {
        IInAppBillingService s = checkSetup();
        String token = purchase.getToken();
        // A null or empty token fails with MISSING_TOKEN before any remote call.
        if (TextUtils.isEmpty(token)) {
            throw new BillingException(MISSING_TOKEN, "Purchase is missing token for sku " + purchase.getSku());
        }
        try {
            logDebug("Consuming sku " + purchase.getSku());
            int response = s.consumePurchase(API_VERSION, context.getPackageName(), token);
            if (response != 0) {
                throw new BillingException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new BillingException(REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku(), e);
        }
    }

    private void queryPurchases(IInAppBillingService s, Inventory inventory)
            throws RemoteException, JSONException, BillingException {
        String continueToken = null;
        // The first call passes a null token; each later call passes the continuation token from
        // the previous page, until that token is null or empty.
        do {
            Bundle owned = s.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            if (response != 0) {
                throw new BillingException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A missing list or a length mismatch fails the whole query, and purchases from
            // earlier pages are dropped with the unreturned inventory.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                throw new BillingException(BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            for (int i = 0; i < dataList.size(); i++) {
                // A purchase that fails verification is only logged and left out; it doesn't fail
                // the query.
                if (verify(dataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new IabPurchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                } else {
                    LogUtil.w(logTag, "Purchase signature verification failed, purchase left out: " + dataList.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
    }

    private void querySkuDetails(IInAppBillingService s, Inventory inventory, List<String> moreSkus)
            throws RemoteException, JSONException, BillingException {
        // Owned skus come first, then each entry of moreSkus that isn't already in the list, in
        // order and without duplicates.
        List<String> skus = inventory.getAllOwnedSkus(ITEM_TYPE_INAPP);
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // i steps 0, 20, 40 for 45 skus; the subList end is capped at skus.size().
        for (int i = 0; i < skus.size(); i += SKU_BATCH_SIZE) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<String>(skus.subList(i, Math.min(i + SKU_BATCH_SIZE, skus.size()))));
            Bundle details = s.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = getResponseCode(details);
            if (response != 0) {
                throw new BillingException(response, "Error querying sku details.");
            }
            ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
            if (detailsList == null) {
                throw new BillingException(BAD_RESPONSE, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
            }
            // A single detail string that fails to parse throws a JSONException, which aborts the
            // whole inventory query.
            for (String json : detailsList) {
                inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
            }
        }
    }

    private IInAppBillingService checkSetup() throws BillingException {
        // Reads the volatile field once, so the null check and the returned value are the same
        // reference.
        IInAppBillingService s = service;
        if (disposed || !setupDone || s == null) {
            throw new BillingException(NOT_SET_UP, "Billing helper is not set up.");
        }
        return s;
    }

    /**
     * An IllegalArgumentException from the verifier becomes false, so a key that can't be parsed
     * drops purchases rather than throwing.
     */
    private boolean verify(String purchaseData, String signature) {
        try {
            return SignatureVerifier.verifyPurchase(publicKey, purchaseData, signature);
        } catch (IllegalArgumentException e) {
            // the public key can't be parsed
            LogUtil.e(logTag, "Purchase verification failed: " + e.getMessage());
            return false;
        }
    }

    // RESPONSE_CODE is an int, or a long on some devices; a missing code means OK.
    private static int getResponseCode(Bundle bundle) {
        // For example, a null bundle gives -1002, a bundle without a code gives 0, a Long 7 gives
        // 7, and a String code gives -1002.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return bundle == null ? BAD_RESPONSE : 0;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            // The cast keeps the low 32 bits of the long.
            return (int) ((Long) code).longValue();
        }
        return BAD_RESPONSE;
    }

    /**
     * Output appears only after enableDebugLogging(true, tag), under that tag.
     */
    private void logDebug(String msg) {
        if (debugLog) {
            LogUtil.d(logTag, msg);
        }
    }
}
