/*
 * Full-screen debug screen with four tabs: detailed log and event log, both LogFragment and told
 * apart only by a type argument of 1 or 2, then crash log and device info. onCreate builds the
 * tabs, registers CloseReceiver, and then broadcasts that the screen opened. Back press and the
 * close broadcast both end in exit, which finishes the activity and broadcasts that it closed.
 * onDestroy undoes the registration.
 */
package com.wa.sdk.wa.common.logcat.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.ui.fragment.CrashLogFragment;
import com.wa.sdk.wa.common.logcat.ui.fragment.DeviceInfoFragment;
import com.wa.sdk.wa.common.logcat.ui.fragment.LogFragment;
import com.wa.sdk.wa.common.logcat.ui.view.LogcatTabView;

public class LogcatActivity extends BaseActivity {
    private FragmentTabHost tabHost;
    /**
     * Built with this activity so a close broadcast can reach exit. It is registered in onCreate
     * and unregistered in onDestroy, and the two must stay paired because unregistering a receiver
     * that was never registered throws.
     */
    private CloseReceiver closeReceiver = new CloseReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_logcat);

        // fragmentContainerId must be set before tabHost.setup, because the tab host places each
        // tab's fragment into that container.
        fragmentContainerId = R.id.wa_sdk_fl_logcat_container;
        tabHost = findViewById(R.id.wa_sdk_fth_log_main_tabs);
        tabHost.setup(this, fragmentManager, fragmentContainerId);

        LogcatTabView detailLogTabView = new LogcatTabView(this);
        detailLogTabView.setTitle(R.string.wa_sdk_log);
        Bundle detailLogArgs = new Bundle();
        // This type value of 1 is the only difference from the event tab, which passes 2 to the
        // same fragment class.
        detailLogArgs.putInt("type", 1);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_log)).setIndicator(detailLogTabView),
                LogFragment.class, detailLogArgs);

        LogcatTabView eventLogTabView = new LogcatTabView(this);
        eventLogTabView.setTitle(R.string.wa_sdk_event);
        Bundle eventLogArgs = new Bundle();
        eventLogArgs.putInt("type", 2);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_event)).setIndicator(eventLogTabView),
                LogFragment.class, eventLogArgs);

        LogcatTabView crashLogTabView = new LogcatTabView(this);
        crashLogTabView.setTitle(R.string.wa_sdk_crash);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_crash)).setIndicator(crashLogTabView),
                CrashLogFragment.class, null);

        LogcatTabView deviceTabView = new LogcatTabView(this);
        deviceTabView.setTitle(R.string.wa_sdk_device);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_device)).setIndicator(deviceTabView),
                DeviceInfoFragment.class, null);

        // Stretches the window to fill the screen in both directions, whatever size the theme
        // would give it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Selects the first tab added, the detailed log.
        tabHost.setCurrentTab(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ghw.sdk.ACTION_CLOSE_LOGCAT");
        registerReceiver(closeReceiver, filter);

        // Sent only after the tabs and the receiver are in place.
        sendBroadcast(new Intent("com.ghw.sdk.ACTION_LOGCAT_OPENED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        // Drops the observers WALogcat holds, so none outlives this screen.
        WALogcat.getInstance().clearObservers();
    }

    @Override
    public void onBackPressed() {
        // Routed through exit so the closed broadcast is also sent on back press.
        exit();
    }

    @Override
    public void exit() {
        finish();
        // Sent after finish on every close path, whether exit came from back press or from
        // CloseReceiver.
        sendBroadcast(new Intent("com.ghw.sdk.ACTION_LOGCAT_CLOSED"));
    }
}
