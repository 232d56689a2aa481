package com.wa.sdk.gg.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.gg.pay.billing.BillingException;
import com.wa.sdk.gg.pay.billing.BillingHelper;
import com.wa.sdk.gg.pay.billing.BillingResult;
import com.wa.sdk.gg.pay.billing.IabInventoryListener;
import com.wa.sdk.gg.pay.billing.IabPurchase;
import com.wa.sdk.gg.pay.billing.Inventory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class GoogleIab {

    static final int requestCode = WACallbackManagerImpl.RequestCodeOffset.GoogleIabBilling.toRequestCode();

    boolean setupDone = false;
    private static GoogleIab instance = null;
    BillingHelper billingHelper = null;
    WAIPay payChannel;
    private WASharedPrefHelper prefHelper;
    private final PayHandler handler = new PayHandler(this);
    private boolean purchaseLocked = false;
    private final int retryMessage = 1;
    private final int failMessage = -1;

    private final SortedMap<String, WASkuDetails> productCache = new TreeMap<String, WASkuDetails>();
    final Map<String, String> skuToProductId = new HashMap<String, String>();
    private Map<String, String> productIdToSku = new HashMap<String, String>();
    private int retryCount = 0;
    private boolean productsLoaded = false;

    private GoogleIab() {
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new ActivityResultBridge(this));
    }

    public static synchronized GoogleIab getInstance() {
        if (instance == null) {
            instance = new GoogleIab();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void initialize(final Context context, final WACallback<WAResult> callback) {
        payChannel = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if (null == prefHelper)
            prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        Resources res = context.getResources();
        int publicKeyId = res.getIdentifier("google_base64EncodedPublicKey", "string", context.getPackageName());
        if (publicKeyId == 0) {
            String msg = "No google public key found in string.xml named 'google_base64EncodedPublicKey'";
            if (callback != null)
                callback.onError(400, msg, null, null);
            PayTracker.track("Initialize", "Google billing initialize failed! " + msg);
            return;
        }

        String base64EncodedPublicKey = res.getString(publicKeyId);

        if (billingHelper != null && !billingHelper.isDisposed()) {
            billingHelper.dispose();
            billingHelper = null;
        }
        billingHelper = new BillingHelper(context, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(WASdkProperties.getInstance().isDebugMode(), GGConstants.GoogleLogTags);
        GGPayManager.getInstance().init(context);
        setupDone = false;
        billingHelper.startSetup(new SetupCallback(this, callback));
    }

    public boolean isGooglePlayAvailable(final Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Purchase product with '<strong>Google Iab</strong>' channel from Google Play.<br>
     * Initializes Google billing first if it is not set up yet.
     *
     * @param activity Caller activity
     * @param productId Product ID which is the identification of a product item
     * @param customField Custom data passed on to the purchase flow
     * @param callback Purchase result callback.
     */
    @SuppressWarnings("unchecked")
    public void purchase(final Activity activity, final String productId, final String customField,
                                  final WACallback<WAPurchaseResult> callback) {
        if (!setupDone) {
            initialize(activity, new PurchaseFallback(this, activity, productId,
                    customField, callback));
            return;
        }
        if (productIdToSku == null || productIdToSku.isEmpty()) {
            if (callback != null)
                callback.onError(400, "Internal error: Product cache is empty!", null, null);
            PayTracker.track("Purchase", "Internal error: Product cache is empty" +
                    "，it may be query product info failed from wing-sdk server");
            return;
        }
        String sku = productIdToSku.get(productId);
        if (StringUtil.isEmpty(sku)) {
            if (callback != null)
                callback.onError(400, "sku dose not exists", null, null);
            PayTracker.track("Purchase", "Product dose not exists: product id" +
                    "(" + productId + ") not found on WINGSDK web console");
            return;
        }
        WASkuDetails product = productCache.get(sku);
        if (product == null) {
            querySku(sku, new ProductQueryCallback(this, callback, sku, activity, customField));
        } else {
            startPurchase(activity, product, customField, callback);
        }
    }

    /**
     * Start payment flow after check sku and rebuild the product info
     *
     * @param activity The calling activity
     * @param product SkuDetails
     * @param customField Custom data passed on to the purchase flow
     * @param callback WAPurchaseResult callback.
     */
    void startPurchase(Activity activity, WASkuDetails product, String customField, WACallback<WAPurchaseResult> callback) {
        if (purchaseLocked) {
            if (callback != null)
                callback.onError(-509, "Operation too frequent", null, null);
            return;
        }
        lockPurchase();

        if (payChannel == null) {
            if (callback != null)
                callback.onError(400,
                        "Dependence of WA channel,you need integrate WA channel first", null, null);
            return;
        }

        new SkuStatusTask(product, new PurchaseOrderCallback(this, activity, product, customField, callback)).execute();
    }

    private String buildPayload(String userId, String serverId, WASkuDetails skuDetails) {
        //在此我们依次对payload的pN进行处理
        //1、若为空，使用skuId的值替代，否则
        //2、移除范围外的Unicode字符，进行一次替换
        //3、移除前导空格，进行一次替换
        //4、将空格替换为'-'，进行一次替换
        //5、结果为空时使用原标题，超过20个字符时截断
        String prodouctName;
        if (StringUtil.isEmpty(skuDetails.getTitle())) {
            prodouctName = skuDetails.getSku();
        } else {
            prodouctName = skuDetails.getTitle();
            prodouctName = prodouctName.replaceAll("[^\\u0001-\\u007F]", "");
            prodouctName = prodouctName.replaceAll("^\\s+", "");
            prodouctName = prodouctName.replaceAll("\\s", "-");
            if (StringUtil.isEmpty(prodouctName)) {
                prodouctName = skuDetails.getTitle();
            } else if (prodouctName.length() > 20) {
                prodouctName = prodouctName.substring(0, 20);
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("'userId':'").append(userId).append("',");
        builder.append("'serverId':'").append(serverId).append("',");
        builder.append("'orderId':'").append(skuDetails.getOrderId()).append("',");
        builder.append("'productId':'").append(skuDetails.getSku()).append("',");
        builder.append("'pN':'").append(prodouctName).append("',");
        builder.append("'priceAmountMicros':").append(skuDetails.getDefaultAmountMicro()).append(",");
        builder.append("'pC':'").append(skuDetails.getDefaultCurrency()).append("',");
        builder.append("'vA':").append(skuDetails.getVirtualCoinAmount()).append(",");
        builder.append("'vC':'").append(skuDetails.getVirtualCurrency()).append("',");
        builder.append("'pA':").append(skuDetails.getPriceAmountMicros());
        builder.append("}");
        return builder.toString();
    }

    final void launchPurchaseFlow(Activity activity, WASkuDetails product, String customField,
                                  WACallback<WAPurchaseResult> callback) {
        // generate google iab internal payload data.
        String userId = WASdkProperties.getInstance().getUserId();
        String serverId = WASdkProperties.getInstance().getServerId();
        String googlePayload = buildPayload(userId, serverId, product);
        LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab--Google IAP PayLoad string: " + googlePayload);
        LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab--Open pay flow window, start to pay.");
        PurchaseResultHandler listener = new PurchaseResultHandler(this, product, googlePayload, customField, callback);
        billingHelper.launchPurchaseFlow(activity, product.getSku(), requestCode, listener, googlePayload);
    }

    final void handleReportResultFor(String userId, String serverId, String orderId, IabPurchase purchase, WAPurchaseResult result, WACallback<WAPurchaseResult> callback) {
        LogUtil.d(GGConstants.GoogleLogTags, "WAGoogleIab--Report pay result to wa server/" + purchase);
        result.setPlatform("GOOGLE");
        if (!StringUtil.isEmpty(result.getSku()))
            result.setWAProductId(skuToProductId.get(result.getSku()));
        GGPayManager.getInstance().reportPurchaseResult(userId, serverId, orderId, purchase, result, true,
                new PurchaseReportCallback(this, callback, result));
    }

    /**
     * Releases the billing helper and resets the setup state.
     */
    public void dispose() {
        if (billingHelper != null)
            billingHelper.dispose();
        billingHelper = null;
        setupDone = false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private void updateProductCache(List<WASkuDetails> products) {
        if (products == null || products.isEmpty())
            return;
        synchronized (productCache) {
            productCache.clear();
            for (WASkuDetails product : products) {
                productCache.put(product.getSku(), product);
            }
        }
        productsLoaded = true;
    }

    public boolean cacheSkuMappings(Map<String, String> mappings) {
        if (mappings == null || mappings.isEmpty()) {
            return false;
        }
        skuToProductId.clear();
        skuToProductId.putAll(mappings);
        productIdToSku.clear();
        for (String sku : mappings.keySet()) {
            productIdToSku.put(mappings.get(sku), sku);
        }
        List<String> skus = new ArrayList<String>();
        skus.addAll(mappings.keySet());
        WAExecutor.getInstance().addExecTask(new PurchaseListTask(this, skus));
        return true;
    }

    private void querySku(final String sku, final WACallback<WASkuDetails> callback) {
        if (StringUtil.isEmpty(sku)) {
            if (callback != null)
                callback.onError(400, "Sku is empty", null, null);
            return;
        }
        if (billingHelper == null) {
            if (callback != null)
                callback.onError(400, "Google billing service not setup", null, null);
            return;
        }
        List<String> skus = new ArrayList<String>();
        skus.add(sku);
        billingHelper.queryInventoryAsync(true, skus, new IabInventoryListener() {

            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                if (result.isSuccess()) {
                    com.wa.sdk.gg.pay.billing.SkuDetails details = inventory.getSkuDetails(sku);
                    if (details == null) {
                        if (callback != null)
                            callback.onError(400, "Sku not found on Google server", null, null);
                        return;
                    }
                    WASkuDetails wasku = new WASkuDetails();
                    wasku.setItemType(details.getItemType());
                    wasku.setSku(details.getSku());
                    wasku.setType(details.getType());
                    wasku.setPrice(details.getPrice());
                    wasku.setTitle(details.getTitle());
                    wasku.setDescription(details.getDescription());
                    wasku.setJson(details.getJson());
                    wasku.setPriceAmountMicros(details.getPriceAmountMicros());
                    wasku.setPriceCurrencyCode(details.getPriceCurrencyCode());
                    synchronized (productCache) {
                        productCache.put(wasku.getSku(), wasku);
                    }
                    if (callback != null)
                        callback.onSuccess(200, "Query Sku success", wasku);
                } else {
                    if (callback != null)
                        callback.onError(400, "Query Sku failed", null, null);
                }
            }
        });
    }

    final WASkuResult queryInventory(List<String> skus) {
        WASkuResult skuResult = new WASkuResult();
        if (billingHelper == null) {
            skuResult.setCode(400);
            skuResult.setMessage("Google Iab not setup!");
            return skuResult;
        }
        if (skus == null || skus.isEmpty()) {
            skuResult.setCode(200);
            skuResult.setMessage("Query success!");
            return skuResult;
        }
        Inventory inventory = null;
        try {
            List<String> tempList = null;
            // query at most 20 skus per request
            int i = 0;
            while(i < skus.size()) {
                int toIndex = i + 20;

                tempList = skus.subList(i, toIndex > skus.size() ? skus.size() : toIndex);

                inventory = billingHelper.queryInventory(true, tempList);
                skuResult.setCode(200);
                skuResult.setMessage("Query success!");
                if (inventory != null) {
                    for (String s : tempList) {
                        com.wa.sdk.gg.pay.billing.SkuDetails skuDetails = inventory.getSkuDetails(s);
                        if (skuDetails == null) continue;
                        WASkuDetails details = new WASkuDetails();
                        details.setItemType(skuDetails.getItemType());
                        details.setSku(skuDetails.getSku());
                        details.setType(skuDetails.getType());
                        details.setPrice(skuDetails.getPrice());
                        details.setTitle(skuDetails.getTitle());
                        details.setDescription(skuDetails.getDescription());
                        details.setJson(skuDetails.getJson());
                        details.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
                        details.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                        skuResult.add(details);
                    }
                }
                i = toIndex;
            }
        } catch (BillingException e) {
            skuResult.setCode(-205);
            skuResult.setMessage("Query inventory failed: IabException--" + e.getMessage());
            skuResult.setException(e);
            LogUtil.e(GGConstants.GoogleLogTags, "WAGoogleIab--Query product list, IabException:" +
                    LogUtil.getStackTrace(e));
            PayTracker.track("QueryInventory", "Query inventory failed:" + LogUtil.getStackTrace(e));
            return skuResult;
        }
        updateProductCache(skuResult.getSkuList());
        return skuResult;
    }

    private void lockPurchase() {
        purchaseLocked = true;
        if (handler.hasMessages(256)) return;
        int delay = prefHelper.getInt("wa_sdk_pay_order_delay", 3);
        handler.sendEmptyMessageDelayed(256, delay * 1000);
    }

    final void unlockPurchase() {
        purchaseLocked = false;
    }

    public void queryProducts(final WACallback<Map<String, WAChannelProduct>> callback) {
        if (null == callback) return;
        final Map<String, WAChannelProduct> skuDetalsMap = buildProductMap();
        if (!(productsLoaded && !skuDetalsMap.isEmpty())) {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case retryMessage:
                            retryCount++;
                            queryProducts(callback);
                            break;
                        case failMessage:
                            retryCount = 0;
                            productsLoaded = false;
                            LogUtil.d(GGConstants.GoogleLogTags, "get google product fail!");
                            callback.onSuccess(200, "not find google product info", new HashMap());
                            break;
                        default:
                            retryCount = 0;
                            productsLoaded = false;
                            LogUtil.d(GGConstants.GoogleLogTags, "get google product fail default!");
                            callback.onError(404,"not find product info", null, null);
                            break;

                    }
                }
            };
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (retryCount > 10) {
                        handler.sendEmptyMessage(failMessage);
                        timer.cancel();
                    } else {
                        handler.sendEmptyMessage(retryMessage);
                        timer.cancel();
                    }
                }
            };
            timer.schedule(timerTask, 500);
        } else {
            LogUtil.d(GGConstants.GoogleLogTags, "get google product success!");
            callback.onSuccess(200, "success", skuDetalsMap);
            productsLoaded = false;
            retryCount = 0;
        }
    }

    private Map<String, WAChannelProduct> buildProductMap() {
        Map<String, WAChannelProduct> productMap = new HashMap<String, WAChannelProduct>();
        if (productCache.isEmpty()) {
            return productMap;
        }
        // Iterates a copy taken under the cache lock, as the product-list task may refill it.
        Iterator<Map.Entry<String, WASkuDetails>> iterator;
        synchronized (productCache) {
            iterator = new TreeMap<String, WASkuDetails>(productCache).entrySet().iterator();
        }
        Map.Entry<String, WASkuDetails> entry;
        WASkuDetails skuDetails;
        while (iterator.hasNext()) {
            entry = iterator.next();
            String sku = entry.getKey();
            skuDetails = entry.getValue();
            String productId = skuToProductId.get(sku);
            WAChannelProduct waProduct = new WAChannelProduct();
            waProduct.setSku(productId);
            waProduct.setChannel("GOOGLE");
            waProduct.setPrice(skuDetails.getPrice());
            waProduct.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
            if (!StringUtil.isEmpty(skuDetails.getPriceAmountMicros()))
                waProduct.setPriceAmount(Long.parseLong(skuDetails.getPriceAmountMicros()) / 1000000.0D);
            productMap.put(productId, waProduct);
        }
        return productMap;
    }

    private class SkuStatusTask extends AsyncTask<String, Object, WAPurchaseResult> {

        private WASkuDetails product;
        private WACallback<WAPurchaseResult> callback;

        public SkuStatusTask(WASkuDetails product, WACallback<WAPurchaseResult> callback) {
            this.product = product;
            this.callback = callback;
        }

        @Override
        protected WAPurchaseResult doInBackground(String... params) {
            return checkOwnedSku(params);
        }

        protected WAPurchaseResult checkOwnedSku(String... params) {
            WAPurchaseResult result = new WAPurchaseResult();
            result.setPlatform("GOOGLE");
            result.setCode(200);
            result.setMessage("Sku status ok!");
            try {
                Inventory inventory = billingHelper.queryInventory(true, null);
                if (inventory != null) {
                    List<String> owned = inventory.getAllOwnedSkus("inapp");
                    if (owned.contains(product.getSku())) {
                        result.setCode(-505);
                        result.setMessage("You have owned this sku and unconsumed, please try again later");
                        PayTracker.track("Purchase", "Product can not buy now: " +
                                "You have owned this sku id(" + product.getSku() + ")");

                        // report every owned, unconsumed purchase
                        IabPurchase _purchase = inventory.getPurchase(product.getSku());
                        GGPayManager.getInstance().reportPurchaseFromPayload(_purchase, 1, false);
                        owned.remove(product.getSku());

                        for (String sku : owned) {
                            _purchase = inventory.getPurchase(sku);
                            GGPayManager.getInstance().reportPurchaseFromPayload(_purchase, 1, false);
                        }
                    }
                }
            } catch (BillingException e) {
                result.setCode(400);
                result.setMessage("Query inventory error");
                LogUtil.e(GGConstants.GoogleLogTags, "WAGoogleIab--Query inventory error: " + LogUtil.getStackTrace(e));
            }
            return result;
        }

        @Override
        protected void onPostExecute(WAPurchaseResult result) {
            deliverResult(result);
        }

        protected void deliverResult(WAPurchaseResult result) {
            super.onPostExecute(result);
            if (callback != null) {
                switch (result.getCode()) {
                    case 200:
                        callback.onSuccess(result.getCode(), result.getMessage(), result);
                        break;
                    case -100:
                        callback.onCancel();
                        break;
                    default:
                        callback.onError(result.getCode(), result.getMessage(), result, null);
                        break;
                }
            }
        }
    }
}
