/*
 * Shows the payment-center dialog and starts the signed request chain that fills it with a pay
 * link. showPaymentCenter builds the dialog with a disabled copy button, shows it, then calls
 * createAccount. createAccount signs the parameters and hands a CreateAccountTask to WAExecutor.
 * On failure, that task and the retry tasks call createAccount again, counting attempts in the two
 * package-private counters held here.
 */
package com.wa.sdk.wa.pay.paymentcenter;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.LoginManager;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

public final class PaymentCenterManager {

    /**
     * 一键创建账号重试次数
     */
    int accountRetryCount = 0;
    /**
     * 获取支付链接重试次数
     */
    int payLinkRetryCount = 0;

    /**
     * Inflates views and shows a dialog, so it belongs on the main thread. The network work starts
     * only after the dialog is visible.
     */
    public final void showPaymentCenter(final Activity activity, final WASdkPayChannel payChannel) {
        Dialog dialog = new Dialog(activity, R.style.WAActivityTheme);
        View layout = View.inflate(activity, R.layout.wa_sdk_layout_payment_center_dialog, null);
        TextView tvPaymentCenterUrl = layout.findViewById(R.id.tv_payment_center_url);
        Button btnCopy = layout.findViewById(R.id.btn_copy_payment_center_url);
        ImageButton ibtnClose = layout.findViewById(R.id.ibtn_payment_center_close);

        // The copy button starts disabled with the disabled colour, and only ShowLinkTask enables
        // it once a link arrives.
        btnCopy.setEnabled(false);
        btnCopy.setBackgroundResource(R.color.wa_sdk_user_manager_btn_disable_color);
        //点击复制链接
        btnCopy.setOnClickListener(new CopyUrlListener(this, tvPaymentCenterUrl, activity));
        //点击关闭，隐藏弹框
        ibtnClose.setOnClickListener(new DismissListener(this, dialog));
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // A dialog's getWindow can return null, so the full-screen, centred layout is applied only
        // when a window exists.
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        dialog.show();
        //创建账号
        createAccount(activity, payChannel, tvPaymentCenterUrl, btnCopy);
    }

    /**
     * 一键创建账号
     */
    final void createAccount(final Activity activity, final WASdkPayChannel payChannel, final TextView tvPaymentCenterUrl, final Button btnCopy) {
        /* request param start */
        String sdkAppId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();
        // The token and platform are read from the login session on every call, so a retry picks
        // up the current session values.
        String ghwToken = LoginManager.getInstance().getLoginSession().getToken();
        String userId = WASdkProperties.getInstance().getUserId();
        String platform = LoginManager.getInstance().getLoginSession().getLoginPlatform();
        String serverId = WASdkProperties.getInstance().getServerId();
        String sdkVer = SdkVersion.VERSION;
        String os = WASdkProperties.getInstance().getOS();
        String clientId = WASdkProperties.getInstance().getClientId();
        SortedMap createAccountRequestParm = new TreeMap();
        createAccountRequestParm.put("sdkVer", sdkVer);
        createAccountRequestParm.put("sdkType", "android");
        createAccountRequestParm.put("os", os);
        createAccountRequestParm.put("runPlatform", "android");
        createAccountRequestParm.put("gamePlatform", "android");
        createAccountRequestParm.put("appId", sdkAppId);
        createAccountRequestParm.put("clientId", clientId);
        createAccountRequestParm.put("ghwToken", ghwToken);
        createAccountRequestParm.put("userId", userId);
        createAccountRequestParm.put("platform", platform);
        // serverId is sent only when it is non-empty and not "_unknown". The same test guards the
        // sign string below, so the map and the sign stay consistent.
        if (!StringUtil.isEmpty(serverId) && !"_unknown".equals(serverId)) {
            createAccountRequestParm.put("serverId", serverId);
        }
        /* request param end */
        //create osign
        StringBuilder signString = new StringBuilder();
        // Concatenates the values without separators in a fixed order that includes the app key,
        // which is never sent itself. serverId is appended last, and only when it was also put
        // into the map.
        signString.append(sdkAppId)
                .append(sdkAppKey)
                .append(sdkVer)
                .append("android")
                .append(os)
                .append("android")
                .append("android")
                .append(clientId)
                .append(ghwToken)
                .append(userId)
                .append(platform);
        if (!StringUtil.isEmpty(serverId) && !"_unknown".equals(serverId)) {
            signString.append(serverId);
        }
        String sign = "";
        try {
            // If the MD5 algorithm is missing, the error is logged and osign is sent as an empty
            // string.
            sign = WAUtil.getMD5Hex(signString.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.TAG, "PaymentCenterManager--Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        createAccountRequestParm.put("osign", sign);
        // The request runs inside CreateAccountTask through WAExecutor, and this method returns at
        // once. Every retry path comes back here with freshly read values.
        WAExecutor.getInstance().addExecTask(new CreateAccountTask(this, createAccountRequestParm, activity, payChannel, tvPaymentCenterUrl, btnCopy));
    }

}
