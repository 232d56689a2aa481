/*
 * Shows a welcome-back dialog at the top of the screen with the saved user name, or the user id
 * when that name is empty. A Handler gets message 1 at creation, and handling it closes the dialog
 * through cancel; cancel and dismiss both remove any pending message. A DialogOrientationListener
 * calls applyLayoutForOrientation whenever the configuration orientation changes.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.WALoginSession;

public final class LoginSuccessDialog extends Dialog implements Handler.Callback {

    private Handler handler;
    private WALoginSession loginSession;
    private DialogOrientationListener orientationListener;

    public LoginSuccessDialog(Context context) {
        super(context, R.style.WASdkCNLoginSuccessDialogTheme);
        handler = new Handler(this);
        // A separate WALoginSession built from the context, not the one held by CnUserApi.
        loginSession = new WALoginSession(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_layout_cn_login_success);
        TextView tv = (TextView) findViewById(R.id.tv_login_success_message);
        tv.setText(String.format(getContext().getString(R.string.wa_sdk_welecome_back),
                StringUtil.isEmpty(loginSession.getWAUserName()) ? loginSession.getUserId() : loginSession.getWAUserName()));
        applyLayoutForOrientation(getContext().getResources().getConfiguration().orientation);

        // Watches sensor rotation so the width follows orientation while the dialog is showing;
        // dismiss stops it.
        orientationListener = new DialogOrientationListener(this, getContext());
        orientationListener.enable();

        // Message 1 closes the dialog automatically after four seconds
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    @Override
    public final void cancel() {
        super.cancel();
        // Removing the pending message keeps a manual close from being followed by a second,
        // automatic one.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        // The listener is null if dismiss runs before onCreate.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Other message ids are left to the Handler's own handling.
        if (msg.what != 1) {
            return false;
        }

        // Uses cancel rather than dismiss, so any cancel listener on the dialog also runs.
        cancel();
        return true;
    }

    /**
     * Width is four fifths of the screen in portrait and two thirds otherwise, e.g. 1080 px gives
     * (1080 << 2) / 5 = 864 and 1920 px gives (1920 << 1) / 3 = 1280. Does nothing while the
     * dialog has no window.
     */
    final void applyLayoutForOrientation(int orientation) {
        WindowManager.LayoutParams lp;
        int widthPixels;
        Window window = getWindow();
        if (window != null) {
            widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
            lp = window.getAttributes();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (widthPixels << 2) / 5;
            } else {
                lp.width = (widthPixels << 1) / 3;
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
        }
    }
}
