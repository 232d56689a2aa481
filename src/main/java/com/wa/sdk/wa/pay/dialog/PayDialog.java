/*
 * Shows a single modal grid of pay channels for one product and routes the chosen channel's
 * payment outcome back to the caller. show stores the product id and ext info in statics and
 * builds the dialog, whose constructor wires the back button, grid adapter, click listener and
 * cancel listener before filling the grid. The static instance, loadingDialog and product fields
 * are shared with the helper classes, while payPending and cancelled carry per-payment state
 * between the click listener, the timeout handler and PayDialogCallback.
 */
package com.wa.sdk.wa.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.pay.PayManager;
import com.wa.sdk.wa.pay.model.SdkProduct;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.List;
import java.util.Map;

public final class PayDialog extends Dialog {

    static PayDialog instance;
    static String productId;
    static String extInfo;
    static LoadingDialog loadingDialog;

    WACallback callback;
    PayChannelAdapter adapter;
    boolean payPending = false;
    final DialogHandler timeoutHandler = new DialogHandler(this);
    String selectedChannelName = null;
    boolean cancelled = false;
    /**
     * Wraps the caller's callback so every payment result also runs finishPay.
     */
    WACallback internalCallback = new PayDialogCallback(this);

    private PayDialog(Context context, String productId) {
        // Looks up the theme by name at runtime; if the style is absent, getIdentifier returns 0
        // and the default dialog theme applies.
        super(context, context.getResources().getIdentifier("WASdkPayDialogTheme", "style", context.getPackageName()));
        setContentView(R.layout.wa_sdk_layout_pay_form);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window sizes to its content in the middle of the screen.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        findViewById(R.id.wa_sdk_web_pay_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.wa_sdk_recharge);

        GridView gvWays = findViewById(R.id.wa_sdk_gv_pay_form);
        adapter = new PayChannelAdapter(this, getContext());
        gvWays.setAdapter(adapter);
        gvWays.setOnItemClickListener(new PayChannelClickListener(this, context));
        loadChannels(productId);
        setOnCancelListener(new PayDialogCancelListener(this));
    }

    public static void show(Activity activity, String prodId, String ext, WACallback callback) {
        // A call while the dialog is visible is ignored, leaving the earlier product id and
        // callback in place.
        if (PayDialog.instance != null && PayDialog.instance.isShowing()) {
            return;
        }

        // Set before construction; the click listener later reads these statics when a payment
        // starts.
        productId = prodId;
        extInfo = ext;
        PayDialog dialog = new PayDialog(activity, prodId);
        PayDialog.instance = dialog;
        dialog.callback = callback;
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    static void dismissInstance() {
        if (PayDialog.instance != null && PayDialog.instance.isShowing()) {
            PayDialog.instance.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next show starts fresh.
        PayDialog.instance = null;
    }

    private void loadChannels(String productId) {
        // Leaves the grid empty when there is no product id, no product list, or the product is
        // unknown or has no channels.
        if (adapter == null || StringUtil.isEmpty(productId) || PayManager.getInstance().hasNoProducts()) {
            return;
        }

        SdkProduct product = PayManager.getInstance().getProduct(productId);
        if (product == null || product.getPayChannels().isEmpty()) {
            return;
        }

        adapter.clearChannels(true);
        List<WASdkPayChannel> channels = product.getPayChannels();
        Map<String, WAComponent> payModules = WASdkProperties.getInstance().getComponentsByModule("PAY");
        // Method 1 channels appear only if a pay component is registered under their own name,
        // method 2 channels only if WEBPAY is registered; other methods are skipped.
        for (WASdkPayChannel channel : channels) {
            int method = channel.getPayMethod();
            switch (method) {
                case 1:
                    if (payModules.containsKey(channel.getChannelName())) {
                        adapter.addChannel(channel, true);
                    }
                    break;
                case 2:
                    if (payModules.containsKey("WEBPAY")) {
                        adapter.addChannel(channel, true);
                    }
                    break;
            }
        }

        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        int onlineRS = clientParameter.getIsRechargeCenterPay();
        // Example: user center status 1, recharge flag 2 and a logged-in user append a synthetic
        // method 3 payment center channel at the end of the grid; flag 0 or a logged-out user adds
        // nothing.
        if (clientParameter.getUserCenterStatus() != 0 && (onlineRS == 1 || onlineRS == 2) && WASdkProperties.getInstance().isLogin()) {
            WASdkPayChannel channel = new WASdkPayChannel();
            channel.setWaProductId(product.getProductId());
            channel.setChannelName("WA_PAYMENT_CENTER");
            channel.setPayMethod(3);
            channel.setLogoUrl(clientParameter.getRechargeCenterIcon());
            adapter.addChannel(channel, true);
        }

    }

    final void finishPay() {
        // Releases the tap lock, closes the shared loading dialog and marks the payment as over;
        // the pay dialog itself stays open.
        payPending = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        cancelled = true;
    }

    public static void closeDialog() {
        if (instance != null) {
            // Teardown for outside callers: ends any pending payment, then dismisses and forgets
            // the instance.
            instance.finishPay();
            dismissInstance();
        }
    }

    Activity getHostActivity() {
        // Unwraps one ContextWrapper level, such as a themed wrapper around an Activity; anything
        // deeper throws.
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        throw new RuntimeException("Unable to get Activity.");
    }
}
