/*
 * Shows a warning before an account switch, with a switch button that stays disabled and greyed
 * through a five-second countdown and a bind button that is active at once. A java.util.Timer runs
 * a CountdownTask every second, and that task hands each tick to the UI thread. There
 * CountdownTick reads and lowers countdownMillis and updates changeButton, so these
 * package-private fields are shared with it. Either button replaces this page with the switch or
 * bind page, and destroying the view cancels the timer.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

import java.util.Timer;

/**
 * 帐号切换警示页
 */
public final class AccountChangeWarningFragment extends BaseFragment {
    Timer timer;
    /**
     * Milliseconds left, lowered by 1000 per tick from 5000, so the button shows (5) through (1);
     * the tick that finds 0, about five seconds after start, enables the button.
     */
    int countdownMillis = 5000;
    Button changeButton;
    private Button bindButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.wa_sdk_fragment_cn_account_change_warning, container, false);

        ImageButton backIb = (ImageButton) rootView.findViewById(
                R.id.ibtn_cn_user_titlebar_back);
        backIb.setImageResource(R.drawable.wa_sdk_back);
        backIb.setOnClickListener(this);

        TextView tipTv = (TextView) rootView.findViewById(
                R.id.tv_cn_user_titlebar_title);
        tipTv.setVisibility(View.VISIBLE);
        tipTv.setText(R.string.wa_sdk_warning);

        View logoView = rootView.findViewById(R.id.iv_cn_user_titlebar_logo);
        logoView.setVisibility(View.GONE);

        changeButton = (Button) rootView.findViewById(
                R.id.btn_account_change_go_change);
        changeButton.setOnClickListener(this);

        bindButton = (Button) rootView.findViewById(
                R.id.btn_account_change_go_bind);
        bindButton.setOnClickListener(this);

        changeButton.setEnabled(false);
        changeButton.setBackgroundColor(getColorById(R.color.wa_sdk_user_manager_btn_disable_color));

        // The plain label is captured before any tick changes the text, so the countdown can
        // append (n) to it and later restore it.
        final String title = changeButton.getText().toString();
        timer = new Timer();
        timer.schedule(new CountdownTask(this, title), 0, 1000);

        return rootView;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        popBackFragment();
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.btn_account_change_go_change == id) {
            // The warning pops itself first, so going back from the next page skips it.
            popBackFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("account_switch_page_from_mark", 1);
            addFragment(AccountChangeFragment.newInstance(bundle));
        } else if (R.id.btn_account_change_go_bind == id) {
            popBackFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("account_bind_page_from_mark", 1);
            addFragment(AccountBindFragment.newInstance(bundle));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (timer != null) {
            timer.cancel();
        }
    }
}
