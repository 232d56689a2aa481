/*
 * Collects a name and ID number for real-name verification and submits them through
 * RealNameAuthTask, which then sets the activity result and exits or pushes RealNameErrorFragment.
 * Two levels read from the arguments, authType and secondaryAuthType, decide whether the back and
 * skip buttons show, what back does, and whether back is blocked outright. Submit checks the
 * inputs locally. It takes the login platform and token from the arguments and falls back to the
 * saved login session.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;

/**
 * 实名认证页
 */
public final class RealNameAuthFragment extends BaseFragment {
    private ImageButton backButton;
    private Button skipButton;
    private EditText idNumberInput;
    private EditText nameInput;

    // 游戏实名认证方式 最上层
    int authType = 3;
    /**
     * With no bundle, or an empty one, the page runs with these defaults, type 3 with secondary 2.
     */
    private int secondaryAuthType = 2;

    public static RealNameAuthFragment newInstance(Bundle args) {
        RealNameAuthFragment fragment = new RealNameAuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wa_sdk_fragment_real_name_auth, container, false);

        backButton = (ImageButton) rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.tv_cn_user_titlebar_title);
        titleTextView.setText(R.string.wa_sdk_real_name_auth);

        idNumberInput = (EditText) rootView.findViewById(R.id.et_real_name_auth_id_no);
        nameInput = (EditText) rootView.findViewById(R.id.et_real_name_auth_id_name);

        TextView agreementTv = (TextView) rootView.findViewById(R.id.iv_real_name_agreement_and_privacy_policy);
        agreementTv.setOnClickListener(this);
        if (StringUtil.isEmpty(WASdkOnlineParameter.getInstance().getUserAgreementUrl())) {
            agreementTv.setVisibility(View.GONE);
        }

        Button authButton = (Button) rootView.findViewById(R.id.btn_real_name_auth_submit_auth);
        authButton.setOnClickListener(this);

        skipButton = (Button) rootView.findViewById(R.id.btn_real_name_auth_next_time);
        skipButton.setOnClickListener(this);

        // 获取实名认证方式 最上层
        Bundle bundle = getArguments();
        // A bundle that lacks either key gets the same default, 3 or 2.
        if (null != bundle && !bundle.isEmpty()) {
            authType = bundle.getInt("extra_real_name_type_1", 3);
            secondaryAuthType = bundle.getInt("extra_real_name_type_2", 2);
        }
        skipButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        // Only type 1 changes the default of back shown and skip hidden: 1 with 1 hides back,
        // leaving no exit, and 1 with any other secondary shows skip. Example: the login callbacks
        // pass type 1 with the server mode, so mode 2 shows skip.
        if (authType == 1) {
        	if (secondaryAuthType == 1) {
        		backButton.setVisibility(View.GONE);
        	} else {
        		skipButton.setVisibility(View.VISIBLE);
        	}
        }

        return rootView;
    }

    @Override
    public final void onBackPressed() {
        // Type 1 with 1 ignores back, and type 1 otherwise returns result 2 with the arguments.
        // Type 2 ignores back unless secondary is 1, when it exits cancelled. Any other type exits
        // without setting a result here.
        if (authType == 1) {
            if (secondaryAuthType == 1) {
                return;
            }
            finishWithResult();
        } else if (authType == 2) {
            if (secondaryAuthType != 1) {
                return;
            }
            setResultCode(Activity.RESULT_CANCELED);
            exitActivity();
        } else {
            exitActivity();
        }
    }

    /**
     * 按返回键时的处理方法
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = getArguments();
        if (null != bundle) {
            intent.putExtras(bundle);
        }

        // Result code 2 is neither RESULT_OK nor RESULT_CANCELED, and the arguments carry along
        // any login result the callers stored.
        setResult(2, intent);
        exitActivity();
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.iv_real_name_agreement_and_privacy_policy == id) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(WASdkOnlineParameter.getInstance().getUserAgreementUrl()));
            // Starting the viewer can throw when no app handles the URL; the exception is logged
            // and the page stays.
            try {
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
            }
        } else if (R.id.btn_real_name_auth_next_time == id) {
        	// Only these two combinations act; any other pair makes the skip click do nothing.
        	if (authType == 1 && secondaryAuthType == 2) {
        		finishWithResult();
        		return;
        	} else if (authType == 2 && secondaryAuthType == 1) {
        		setResultCode(Activity.RESULT_CANCELED);
        		exitActivity();
        		return;
        	}
        } else if (R.id.btn_real_name_auth_submit_auth == id) {
            String idName = nameInput.getText().toString().trim();
            if (StringUtil.isEmpty(idName)) {
                showShortToast(R.string.wa_sdk_id_card_name_hint);
                return;
            }
            String idNo = idNumberInput.getText().toString().trim();
            if (StringUtil.isEmpty(idNo)) {
                showShortToast(R.string.wa_sdk_id_card_number_hint);
                return;
            } else if (idNo.trim().length() < 18) {
            	showShortToast(R.string.wa_sdk_id_card_number_invalid);
                return;
            }

            Bundle bundle = getArguments();
            String loginPlatform = bundle.getString("extra_login_platform", "");
            String ghwToken = bundle.getString("extra_ghw_token", "");
            // When the arguments carry no platform, both platform and token come from the saved
            // session, replacing any token from the arguments.
            if (StringUtil.isEmpty(loginPlatform)) {
                WALoginSession session = new WALoginSession(getActivity());
                loginPlatform = session.getLoginPlatform();
                ghwToken = session.getToken();
            }
            if (StringUtil.isEmpty(ghwToken) || StringUtil.isEmpty(loginPlatform)) {
                showShortToast(R.string.wa_sdk_need_login);
                return;
            }

            RealNameAuthTask realNameAuthTask = new RealNameAuthTask(this);
            // Argument order is ID number, name, platform, token, matching the indexes
            // RealNameAuthTask reads.
            realNameAuthTask.execute(idNo, idName, loginPlatform, ghwToken);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Runs on each resume for type 1 with 1: the root view takes focus so its key listener
        // receives the back key, which BackKeyListener consumes.
        if (authType == 1 && secondaryAuthType == 1) {
            backButton.setVisibility(View.GONE);
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new BackKeyListener(this));
        }
    }
}
