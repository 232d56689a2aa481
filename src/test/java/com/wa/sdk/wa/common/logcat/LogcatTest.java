/*
 * Checks that enabling logcat on the launcher adds a floating button labelled LOG to the window
 * manager. It then checks that a click on that button starts LogcatActivity, and that each of its
 * four tabs shows its title and puts a fragment in the container. Robolectric records started
 * activities without launching them, so the recorded intent is replayed into a newly built
 * LogcatActivity.
 */
package com.wa.sdk.wa.common.logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.example.wingv4.MainActivity;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.stub.host.Devices;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LogcatTest {

    @Before
    public void start() throws Exception {
        Devices.start();
    }

    @After
    public void stop() {
        Devices.stop();
    }

    @Test
    public void enabledLogcatShowsButtonThatOpensFourTabs() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WACommonProxy.enableLogcat(activity);

        // The button is added straight to the window manager, not to the activity's layout, so it
        // is looked up among the shadow window manager's views.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        Button logButton = null;
        for (View view : windows.getViews()) {
            // contentEquals compares the CharSequence text; if several views match, the last one
            // found is kept.
            if (view instanceof Button && "LOG".contentEquals(((Button) view).getText())) {
                logButton = (Button) view;
            }
        }
        assertNotNull(logButton);
        logButton.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogcatActivity.class.getName(), started.getComponent().getClassName());
        // Building from the recorded intent passes on whatever extras the click put into it.
        FragmentActivity logcat = Robolectric.buildActivity(LogcatActivity.class, started).setup().get();
        TabHost tabs = logcat.findViewById(R.id.wa_sdk_fth_log_main_tabs);
        int[] titles = {R.string.wa_sdk_log, R.string.wa_sdk_event, R.string.wa_sdk_crash, R.string.wa_sdk_device};
        for (int i = 0; i < titles.length; i++) {
            tabs.setCurrentTab(i);
            // The main looper is idled so any work the tab change posted runs before the tag and
            // the container are checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Each tab's tag equals its localized title, in the order log, event, crash, device.
            assertEquals(logcat.getString(titles[i]), tabs.getCurrentTabTag());
            assertNotNull(logcat.getSupportFragmentManager().findFragmentById(R.id.wa_sdk_fl_logcat_container));
        }
    }
}
