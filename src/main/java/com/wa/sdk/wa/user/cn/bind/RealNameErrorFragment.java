/*
 * Shows a real-name failure page, with the server's message from the arguments when one is given.
 * Whether a message was shown sets hasErrorMessage, and that flag decides what the back key, the
 * title-bar back and the confirm button all do. With a message the activity exits using the stored
 * error code as its result; otherwise the page pops back to the form.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

/**
 * 实名认证失败提示框
 */
public final class RealNameErrorFragment extends BaseFragment {
    private boolean hasErrorMessage = false;

    public static RealNameErrorFragment newInstance(Bundle args) {
        RealNameErrorFragment fragment = new RealNameErrorFragment();

        // Null arguments are allowed; the message view then keeps its layout text.
        if (null != args) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wa_sdk_fragment_real_name_error, container, false);

        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);

        Button confirmButton = (Button) rootView.findViewById(R.id.btn_real_name_auth_error_confirm);
        confirmButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (null != bundle) {
        	String errorMsg = bundle.getString("extra_real_name_error_mesage");
        	// Set only when a non-empty message was read from a non-null bundle, so getArguments()
        	// is present when onBackPressed reads the code.
        	if (!StringUtil.isEmpty(errorMsg)) {
        		((TextView) rootView.findViewById(R.id.tv_real_name_auth_error_msg)).setText(errorMsg);
        		hasErrorMessage = true;
        	}
        }
        return rootView;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (hasErrorMessage) {
            // The code defaults to 0 when the key is absent; RealNameAuthTask stores 4068 or 4069
            // here.
            setResultCode(getArguments().getInt("extra_real_name_error_code"));
            exitActivity();
        } else {
            popBackFragment();
        }
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.btn_real_name_auth_error_confirm == id) {
            onBackPressed();
        }
    }
}
