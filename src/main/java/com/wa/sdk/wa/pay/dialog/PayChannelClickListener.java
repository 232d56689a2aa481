/*
 * Handles a tap on a channel cell: it locks further taps with payPending, shows a shared loading
 * dialog, then starts payment by the channel's pay method. Method 1 uses the pay component named
 * after the channel, method 2 the WEBPAY component's UI flow, method 3 opens the payment center.
 * An unsupported component or unknown method reports an error through the dialog's internal
 * callback, and paths that do not hand off a payment end with finishPay.
 */
package com.wa.sdk.wa.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.pay.PayReportCache;
import com.wa.sdk.wa.pay.paymentcenter.PaymentCenterManager;
import com.wa.sdk.wa.widget.LoadingDialog;

final class PayChannelClickListener implements AdapterView.OnItemClickListener {

    private PayDialog dialog;
    private Context context;

    PayChannelClickListener(PayDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // payPending blocks double taps until finishPay or the one-second timeout message clears
        // it.
        if (dialog.payPending) {
            return;
        }
        dialog.payPending = true;
        // Queued only when none is waiting, so at most one unlock message sits in the queue.
        if (!dialog.timeoutHandler.hasMessages(0)) {
            dialog.timeoutHandler.sendEmptyMessageDelayed(0, 1000);
        }

        // The loading dialog is static and shared; a new one is shown only if none is visible, and
        // cancelling it dismisses the pay dialog.
        if (PayDialog.loadingDialog == null || !PayDialog.loadingDialog.isShowing()) {
            PayDialog.loadingDialog = LoadingDialog.showLoadingDialog(dialog.getContext(), null, true, false, new LoadingCancelListener(dialog));
        }
        dialog.cancelled = false;

        WASdkPayChannel channel = dialog.adapter.getChannel(position);
        if (channel == null) {
            return;
        }

        switch (channel.getPayMethod()) {
            case 1:
                String channelType = channel.getChannelName();
                dialog.selectedChannelName = channelType;
                // The channel name doubles as the component type; the component must be both
                // declared supported and constructible.
                if (WASdkProperties.getInstance().isComponentSupported(channelType, "PAY")) {
                    WAIPay payApi = (WAIPay) WAComponentFactory.createComponent(channelType, "PAY");
                    if (payApi == null) {
                        if (dialog.internalCallback != null) {
                            dialog.internalCallback.onError(-102, "Pay api not supported for " + channelType + " platform", null, null);
                        }
                        dialog.finishPay();
                        return;
                    }
                    if ("WECHAT".equals(channelType)) {
                        PayReportCache.getInstance().scheduleReport();
                    }
                    // Returns without finishPay; internalCallback releases the lock when the
                    // payment reports back.
                    payApi.pay(dialog.getHostActivity(), PayDialog.productId, PayDialog.extInfo, dialog.internalCallback);
                    return;
                }
                if (dialog.internalCallback != null) {
                    dialog.internalCallback.onError(-102, "Pay api not supported for " + channelType + " platform", null, null);
                }
                dialog.finishPay();
                return;
            case 2:
                if (WASdkProperties.getInstance().isComponentSupported("WEBPAY", "PAY")) {
                    WAIPay payApi = (WAIPay) WAComponentFactory.createComponent("WEBPAY", "PAY");
                    if (payApi == null) {
                        if (dialog.internalCallback != null) {
                            dialog.internalCallback.onError(-102, "WebPay is not supported", null, null);
                        }
                        dialog.finishPay();
                        return;
                    }
                    // Web pay receives the channel object itself, carrying the ext info stored by
                    // show.
                    channel.setExtInfo(PayDialog.extInfo);
                    payApi.payUI(dialog.getHostActivity(), channel, dialog.internalCallback);
                    PayReportCache.getInstance().scheduleReport();
                    return;
                }
                if (dialog.internalCallback != null) {
                    dialog.internalCallback.onError(-102, "WebPay is not supported", null, null);
                }
                dialog.finishPay();
                return;
            case 3:
                // Casts the listener's context to Activity, which holds because show always builds
                // the dialog from an Activity.
                new PaymentCenterManager().showPaymentCenter((Activity) context, channel);
                break;
            default:
                if (dialog.internalCallback != null) {
                    dialog.internalCallback.onError(400, "Unknown pay method", null, null);
                }
                break;
        }
        // Reached only by method 3 and unknown methods; both release the lock here.
        dialog.finishPay();
    }
}
