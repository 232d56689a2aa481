/*
 * Full-screen notice that shows a message with an account name, an optional password and a
 * payment-centre link, each of them with a copy button. Callers fill it with showNotice and switch
 * between the loading and content containers with showLoading and showContent. One onClick handles
 * all five buttons by view id. Close and OK both dismiss, and dismiss notifies an optional
 * NoticeDismissListener after the dialog closes.
 */
package com.wa.sdk.wa.user.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wa.sdk.wa.R;

public final class NoticeDialog extends Dialog implements View.OnClickListener {

    private View contentView = null;//正常状态的内容容器
    private ImageButton closeButton = null;//关闭按钮
    private TextView contentText = null;//消息文本
    private TextView usernameText = null;//用户名
    private Button copyUsernameButton = null;//复制用户名
    private View passwordLayout = null;//密码区容器
    private TextView passwordText = null;//密码
    private Button copyPasswordButton = null;//复制密码
    private Button okButton = null;//确定按钮
    private TextView paymentCenterText;//支付中心
    private Button copyPaymentCenterButton;//复制支付中心
    private View loadingView = null;//加载状态的内容容器

    private NoticeDismissListener dismissListener = null;//关闭监听器

    public NoticeDialog(Context context) {
        // The activity theme and a MATCH_PARENT window make the notice cover the screen.
        super(context, R.style.WAActivityTheme);

        setContentView(R.layout.wa_sdk_layout_user_notice_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        // Views are looked up once; an id missing from the layout surfaces as a
        // NullPointerException when that view is first used.
        contentView = findViewById(R.id.ll_content);
        closeButton = (ImageButton) findViewById(R.id.ibtn_close);
        contentText = (TextView) findViewById(R.id.tv_content);
        usernameText = (TextView) findViewById(R.id.tv_username);
        copyUsernameButton = (Button) findViewById(R.id.btn_copy_username);
        passwordLayout = findViewById(R.id.ll_password);
        passwordText = (TextView) findViewById(R.id.tv_password);
        copyPasswordButton = (Button) findViewById(R.id.btn_copy_password);
        okButton = (Button) findViewById(R.id.btn_ok);
        paymentCenterText = (TextView) findViewById(R.id.tv_initial_payment_center);
        copyPaymentCenterButton = (Button) findViewById(R.id.btn_copy_payment_center);
        loadingView = findViewById(R.id.ll_loading);

        closeButton.setOnClickListener(this);
        copyUsernameButton.setOnClickListener(this);
        copyPasswordButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        copyPaymentCenterButton.setOnClickListener(this);
    }

    /**
     * 显示消息内容
     *
     * @param msg         消息文本内容
     * @param account     帐号名
     * @param password    密码
     * @param paymentLink 支付中心
     */
    public final void showNotice(String msg, String account, String password, String paymentLink) {
        // This only fills the views; call show() separately. Every text is replaced on each call,
        // so one dialog can be reused.
        contentText.setText(msg);
        usernameText.setText(account);
        paymentCenterText.setText(paymentLink);

        // Example: a password of null or "" hides the whole password row, while "p" shows it; the
        // text is set either way.
        boolean hasPassword = true;//是否显示密码区
        if (password == null || "".equals(password)) {
            hasPassword = false;
        }
        passwordLayout.setVisibility(hasPassword ? View.VISIBLE : View.GONE);//未设置密码，密码区隐藏
        passwordText.setText(password);
    }

    /**
     * Swaps containers without touching the notice text.
     */
    public final void showLoading() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Only one listener is held; a new call replaces the previous one, and null removes it.
     */
    public final void setDismissListener(NoticeDismissListener l) {
        dismissListener = l;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.ibtn_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_copy_username) {
            // copy username
            copyToClipboard(usernameText.getText().toString());
        } else if (v.getId() == R.id.btn_copy_password) {
            // copy password
            copyToClipboard(passwordText.getText().toString());
        } else if (v.getId() == R.id.btn_ok) {
            dismiss();
        } else if (v.getId() == R.id.btn_copy_payment_center) {
            copyToClipboard(paymentCenterText.getText().toString());
        }

    }

    /**
     * Close and OK both end here, and Dialog.cancel also ends in dismiss, so the back key notifies
     * the listener too. The listener runs after super.dismiss().
     */
    @Override
    public final void dismiss() {
        super.dismiss();

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Puts plain text on the system clipboard with the label "text" and confirms it with a short
     * toast using the wa_sdk_copied string.
     */
    private void copyToClipboard(String text) {
        //CLIPBOARD_SERVICE
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(cd);
        Toast.makeText(getContext(), getResourceId("wa_sdk_copied", "string"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks the resource up by name in the app's package; getIdentifier returns 0 when the name is
     * missing, and Toast.makeText then throws Resources.NotFoundException.
     */
    private int getResourceId(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

}
