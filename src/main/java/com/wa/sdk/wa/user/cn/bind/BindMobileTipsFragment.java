/*
 * Shows a short countdown suggesting that the user bind a mobile number, then leaves on its own
 * unless the user taps to bind. The countdown runs on timerHandler with this fragment as callback:
 * onCreateView shows 3 and posts the first tick, and each tick shows one less until the count
 * passes zero. At that point the fragment exits the activity, or opens RealNameAuthFragment when
 * the arguments carry a login result whose real-name status is 1 and the online login parameter is
 * non-zero. Tapping the bind link stops the countdown and opens BindMobileFragment with the same
 * arguments plus verification type 3.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.Locale;

public final class BindMobileTipsFragment extends BaseFragment implements Handler.Callback {
    private String countdownFormat;
    private TextView countText;
    private Handler timerHandler = new Handler(this);

    public static BindMobileTipsFragment newInstance(final Bundle bundle) {
        BindMobileTipsFragment fragment = new BindMobileTipsFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved once here and reused by onCreateView and by every tick.
        this.countdownFormat = this.getString(R.string.wa_sdk_enter_game_need_time);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_bind_mobile_tips, container, false);
        this.countText = (TextView)view.findViewById(R.id.tv_bind_mobile_time_count);
        (view.findViewById(R.id.tv_bind_mobile_do_bind)).setOnClickListener(this);
        this.countText.setText(String.format(Locale.getDefault(), this.countdownFormat, "3"));
        // arg1 carries the number just shown. Traced: 3 is shown, then ticks show 2, 1 and 0, and
        // the tick carrying 0 ends the countdown, about four seconds after the view is created.
        timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1, 3, 0), 1000L);
        return view;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so none fires after the fragment is destroyed.
        this.timerHandler.removeMessages(1);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if(R.id.tv_bind_mobile_do_bind == id) {
            // The countdown is stopped first so it cannot end the activity while the bind page is
            // open.
            this.timerHandler.removeMessages(1);
            Bundle args = getArguments();
            if(args == null)
                args = new Bundle();
            // When arguments exist, this writes into the same Bundle this fragment holds, so the
            // key is added to its arguments as well.
            args.putInt("extra_verification_type", 3);
            BindMobileFragment fragment = new BindMobileFragment();
            if(args != null)
                fragment.setArguments(args);
            this.addFragment(fragment);
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Any message other than what=1 pops this fragment and is reported as unhandled.
        if(message.what != 1) {
            this.popBackFragment();
            return false;
        }
        int cnt = message.arg1 - 1;
        if(cnt < 0) {
            Bundle args = getArguments();
            if(args == null || !args.containsKey("extra_login_result_data")) {
                this.exitActivity();
                return true;
            }

            WALoginResult loginResult = args.getParcelable("extra_login_result_data");
            if(loginResult == null) {
                this.exitActivity();
                return true;
            }

            int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
            // Real-name authentication follows only when the status is 1 and the online login
            // parameter is non-zero; in every other case the activity exits.
            if(loginResult.getUserRealNameStatus() != 1 || loginRna == 0) {
                this.exitActivity();
                return true;
            }

            // The parameter value and type 1 are added to the shared arguments before they are
            // handed to RealNameAuthFragment.
            args.putInt("extra_real_name_type_2", loginRna);
            args.putInt("extra_real_name_type_1", 1);
            this.addFragment(RealNameAuthFragment.newInstance(args));
            return true;
        }

        // Each step shows the new count and reposts one second later, carrying that count in arg1.
        this.countText.setText(String.format(Locale.getDefault(), this.countdownFormat, String.valueOf(cnt)));
        timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1, cnt, 0), 1000L);
        return true;
    }
}
