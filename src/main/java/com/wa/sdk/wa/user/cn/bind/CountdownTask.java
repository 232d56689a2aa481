/*
 * Timer task that runs on the timer's background thread each second and posts a CountdownTick to
 * the activity's UI thread, because that tick changes views.
 */
package com.wa.sdk.wa.user.cn.bind;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final AccountChangeWarningFragment fragment;
    final String label;

    CountdownTask(AccountChangeWarningFragment accountChangeWarningFragment,
                  String title) {
        this.fragment = accountChangeWarningFragment;
        this.label = title;
    }

    @Override
    public final void run() {
        fragment.getActivity().runOnUiThread(new CountdownTick(this));
    }
}
