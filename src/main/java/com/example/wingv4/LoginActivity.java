/*
 * Drives the WA user SDK from four buttons: the SDK login UI, a direct Google-channel login,
 * logout and clearing the login cache. Both login paths report to one shared callback, which logs
 * the outcome under the "WASDK" tag and shows it in a long toast.
 */
package com.example.wingv4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The activity handles clicks for all four buttons, and onClick tells them apart by view
        // id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.btn_clear_cache).setOnClickListener(this);
        findViewById(R.id.btn_active_cache).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees each activity result first. When it reports the result as handled, the
        // framework's own handling is skipped.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_active_cache:
                // Opens the SDK login UI with true as its flag and the same callback that the
                // direct login below uses.
                WAUserProxy.loginUI(LoginActivity.this, true, mLoginCallback);
                break;
            case R.id.btn_clear_cache:
                WAUserProxy.clearLoginCache();
                break;
            case R.id.btn_login:
                // Logs in through the Google channel with null as the last argument. The result
                // arrives later in mLoginCallback.
                WAUserProxy.login(this, WAConstants.CHANNEL_GOOGLE, mLoginCallback, null);
                break;
            case R.id.btn_logout:
                WAUserProxy.logout();
                break;
        }
    }

    private WACallback<WALoginResult> mLoginCallback = new WACallback<WALoginResult>() {
        @Override
        public void onSuccess(int code, String message, WALoginResult result) {
            String str = "code:" + code + "\nmessage:" + message;
            // A success call with a null result is still shown as a failure. For example, code 0
            // and message "ok" give "Login failed->code:0\nmessage:ok".
            if (result == null) {
                str = "Login failed->" + str;
            } else {
                str = "Login success->" + str + "\nplatform:" + result.getPlatform()
                        + "\nuserId:" + result.getUserId()
                        + "\ntoken:" + result.getToken()
                        + "\nplatformUserId:" + result.getPlatformUserId()
                        + "\nplatformToken:" + result.getPlatformToken()
                        + "\nisBindMobile: " + result.isBindMobile()
                        + "\nisFistLogin: " + result.isFirstLogin();
            }
            LogUtil.i("WASDK", str);
            Toast.makeText(LoginActivity.this, str, Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel() {
            LogUtil.i("WASDK", "Login canceled");
            Toast.makeText(LoginActivity.this, "Login canceled", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(int code, String message, WALoginResult result, Throwable throwable) {
            String str = "code:" + code + "\nmessage:" + message;
            // Errors show only the code and message with the failure prefix. The result and the
            // throwable are not shown.
            str = "Login failed->" + str;
            LogUtil.i("WASDK", str);
            Toast.makeText(LoginActivity.this, str, Toast.LENGTH_LONG).show();
        }
    };
}
