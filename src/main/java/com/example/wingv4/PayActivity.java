/*
 * Test screen for the WA pay SDK: it initializes payment on creation, lists goods and starts a
 * purchase when a row is tapped. Querying goods is a two-step chain. The WA inventory query runs
 * first, then the Google channel product query, and the list is built only when both succeed. It
 * pairs the SKU list with the channel product map. The other two buttons run the channel query
 * alone and only log its outcome. The SDK sees activity results first, and the pay SDK is shut
 * down in onDestroy.
 */
package com.example.wingv4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wa.sdk.WAConstants;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.List;
import java.util.Map;

/**
 * 测试中显示
 * 商品id 名称 价格 描述
 */
public class PayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used for initialization logs. The query and purchase callbacks log under "zii-" through a
     * different logger.
     */
    private final String TAG = "PaymentActivity";
    private RecyclerView recv;
    /**
     * Replaced by a new adapter on every successful goods query.
     */
    private GoodsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Logs whether the pay service is available, before initialization. Nothing below depends
        // on the answer.
        Log.d("zii-", "onCreate: payServiceAvailable -> " + WAPayProxy.isPayServiceAvailable(this));
        // Initialization runs asynchronously and its callbacks only log, so the buttons are wired
        // whether it succeeds or not.
        WAPayProxy.initialize(this, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int code, String message, WAResult result) {
                LogUtil.d(TAG, "WAPayProxy.initialize success");
            }

            @Override
            public void onCancel() {
                LogUtil.d(TAG, "PayUIActitivy:WAPayProxy.initialize has been cancelled.");
            }

            @Override
            public void onError(int code, String message, WAResult result, Throwable throwable) {
                LogUtil.d(TAG, "WAPayProxy.initialize error");
            }
        });
        findViewById(R.id.btn_query_goods_list).setOnClickListener(this);
        findViewById(R.id.btn_buy_good).setOnClickListener(this);
        findViewById(R.id.btn_query_local_price).setOnClickListener(this);
        // recv stays empty until queryInventory succeeds and attaches an adapter.
        recv = findViewById(R.id.recv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the SDK reports the result as handled, the framework's handling is skipped.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Shuts down the pay SDK before the activity's own teardown.
        WAPayProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_goods_list:
                queryInventory();
                break;
            // The buy and local-price buttons fall through to one handler. Both only query Google
            // channel products and log the code, message and product map.
            case R.id.btn_buy_good:
            case R.id.btn_query_local_price:
                WAPayProxy.queryChannelProduct(WAConstants.CHANNEL_GOOGLE, new WACallback<Map<String, WAChannelProduct>>() {

                    @Override
                    public void onSuccess(int code, String message, Map<String, WAChannelProduct> result) {
                        LogUtils.iTag("zii-", code, message, result);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.iTag("zii-");
                    }

                    @Override
                    public void onError(int code, String message, Map<String, WAChannelProduct> result, Throwable throwable) {
                        LogUtils.iTag("zii-", code, message, result, throwable);
                    }
                });
                break;
        }
    }

    /**
     * 请求服务器查询商品，获取商品列表
     */
    private void queryInventory() {
        // The channel query starts only inside the inventory success callback. A failed or
        // cancelled inventory query therefore leaves the list unchanged.
        WAPayProxy.queryInventory(new WACallback<WASkuResult>() {
            @Override
            public void onSuccess(int code, String message, final WASkuResult waSkuResult) {

                LogUtils.iTag("zii-", "查询Wa商品成功");
                // waSkuResult is final so that this nested callback can still read it once the
                // channel products arrive.
                WAPayProxy.queryChannelProduct(WAConstants.CHANNEL_GOOGLE,
                        new WACallback<Map<String, WAChannelProduct>>() {

                            @Override
                            public void onSuccess(int code, String message, Map<String, WAChannelProduct> result) {

                                // Toasts the SKU count. For example, a list of 3 shows "查询Wa成功-> 3
                                // 条".
                                ToastUtils.showShort("查询Wa成功-> " + waSkuResult.getSkuList().size() + " 条");
                                LogUtils.iTag("zii-", waSkuResult, result);

                                // Rows come from the WA SKU list, and the channel map is passed to
                                // the adapter alongside it.
                                adapter = new GoodsListAdapter(waSkuResult.getSkuList(), result);
                                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // position indexes the adapter's data, which is the WA SKU
                                        // list, so the cast to WASkuDetails holds.
                                        WASkuDetails details = (WASkuDetails) adapter.getData().get(position);
                                        // Starts the purchase with the tapped SKU's id and an
                                        // empty payload.
                                        googlePay(details.getSku(), "");
                                    }
                                });
                                // The layout manager and adapter are set again on each successful
                                // query, which replaces any earlier list.
                                recv.setLayoutManager(new LinearLayoutManager(PayActivity.this, RecyclerView.VERTICAL, false));
                                recv.setAdapter(adapter);

                            }

                            @Override
                            public void onCancel() {
                                LogUtils.iTag("zii-", "查询渠道商品-cancel");

                            }

                            @Override
                            public void onError(int code, String message, Map<String, WAChannelProduct> result, Throwable throwable) {
                                LogUtils.iTag("zii-", "查询渠道商品-error", code, message, result, throwable);
                            }


                        });
            }

            @Override
            public void onCancel() {
                LogUtils.iTag("zii-", "cancel - >");
            }

            @Override
            public void onError(int code, String message, WASkuResult result, Throwable throwable) {
                LogUtils.iTag("zii-", code, message, result, throwable);
            }
        });
    }

    /**
     * Binds each WASkuDetails to one list_goods row showing its id, title, coin amount and
     * description.
     */
    private class GoodsListAdapter extends BaseQuickAdapter<WASkuDetails, BaseViewHolder> {

        private Map<String, WAChannelProduct> productMap;

        public GoodsListAdapter(List<WASkuDetails> data, Map<String, WAChannelProduct> productMap) {
            super(R.layout.list_goods, data);
            this.productMap = productMap;
        }

        @Override
        protected void convert(BaseViewHolder helper, WASkuDetails item) {
            helper.setText(R.id.tv_id, item.getSku());
            helper.setText(R.id.tv_name, item.getTitle());
            // The price column shows the virtual coin amount. For example, an amount of 100
            // displays as "100 币".
            helper.setText(R.id.tv_price, item.getVirtualCoinAmount() + " 币");
            helper.setText(R.id.tv_desc, item.getDescription());
        }


    }

    private void googlePay(String productId, String payload) {

        // payUI runs the SDK purchase flow for productId, and each outcome is only logged.
        WAPayProxy.payUI(this, productId, payload, new WACallback<WAPurchaseResult>() {

            @Override
            public void onSuccess(int code, String message, WAPurchaseResult result) {
                LogUtils.iTag("zii-", result);
            }

            @Override
            public void onCancel() {
                LogUtils.iTag("zii-", "");
            }

            @Override
            public void onError(int code, String message, WAPurchaseResult result, Throwable throwable) {
                LogUtils.iTag("zii-", code, message, result, throwable);
            }
        });
    }

}
