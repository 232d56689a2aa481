package com.example.wingv4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.core.WACoreProxy;

/**
 * Demo launcher: initialises the SDK once, then opens the login and pay demo screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_open_login).setOnClickListener(this);
        findViewById(R.id.btn_open_pay).setOnClickListener(this);
        WACoreProxy.initialize(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in the other demo screens, the SDK gets the result of the screens it started first.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            // The SDK consumed this result, so the activity's own handling is skipped.
            return;
        }
        // Only results the SDK did not claim reach the default handling, which passes them on to
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons wired in onCreate reach this switch. Any other view id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.btn_open_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_open_pay:
                startActivity(new Intent(this, PayActivity.class));
                break;
        }
    }
}
