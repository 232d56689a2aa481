package com.wa.sdk.wa.user.cn.bind;

import com.wa.sdk.wa.R;

final class CountdownTick implements Runnable {
    private CountdownTask task;
    CountdownTick(CountdownTask t) {
        this.task = t;
    }
    @Override
    public final void run() {
        // Equality with 0 relies on countdownMillis starting at a multiple of 1000. The tick that
        // hits 0 restores the plain label and cancels the timer.
        if (task.fragment.countdownMillis == 0) {
            task.fragment.changeButton.setText(task.label);
            task.fragment.changeButton.setEnabled(true);
            task.fragment.changeButton.setBackgroundResource(R.drawable.wa_sdk_selector_btn_cn_user);
            task.fragment.timer.cancel();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(task.label)
                    .append('(')
                    .append(task.fragment.countdownMillis / 1000)
                    .append(')');
            task.fragment.changeButton.setText(sb.toString());
        }
        // This still runs after cancel, so the value ends at -1000.
        task.fragment.countdownMillis -= 1000;
    }
}
