/*
 * Hosts the account pages of the mainland user module in one activity and picks the first fragment
 * from the EXTRA_PAGE_TYPE intent extra. onCreate sets the layout and the inherited
 * fragmentContainerId, sizes the window and initialises CnUserApi. It then pushes the
 * account-switch page without any login check, or, once a login is confirmed, the bind or
 * account-centre page. Any other page type, or a missing login, ends the activity. Back presses go
 * through the base class's fragment stack, and activity results are offered to WACommonProxy
 * first.
 */
package com.wa.sdk.wa.user.cn.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.cn.bind.AccountBindFragment;
import com.wa.sdk.wa.user.cn.bind.AccountChangeFragment;
import com.wa.sdk.wa.user.cn.bind.AccountCenterFragment;

public class CNAccountActivity
    extends BaseActivity {
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    public static final int PAGE_TYPE_ACCOUNT_CENTER = 1;
    public static final int PAGE_TYPE_ACCOUNT_BIND = 2;
    public static final int PAGE_TYPE_ACCOUNT_SWITCH = 3;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_cn_account);
        // Assigned before any addFragmentToStack call below; it and the container view use the
        // same layout id.
        fragmentContainerId = R.id.wa_sdk_fl_cn_account_container;
        container = (FrameLayout) findViewById(R.id.wa_sdk_fl_cn_account_container);
        adjustWindowSize();
        // The pages read the login session through CnUserApi.
        CnUserApi.getInstance().init(this);
        // A missing extra gives 0, which matches no page type, so the activity exits either at the
        // login check or in the default branch.
        final int type = getIntent().getIntExtra(EXTRA_PAGE_TYPE, 0);
        // The switch page is tested before the login check, so it opens even when no user is
        // logged in.
        if (type == PAGE_TYPE_ACCOUNT_SWITCH) {
            Bundle bundle = new Bundle();
            bundle.putInt("account_switch_page_from_mark", 2);
            BaseFragment fragment = AccountChangeFragment.newInstance(bundle);
            addFragmentToStack(fragment);
            return;
        }
        // Every other page needs a login; without one the user gets a short toast and the activity
        // finishes.
        if (!WASdkProperties.getInstance().isLogin()) {
            Toast.makeText(CNAccountActivity.this,
                R.string.wa_sdk_login_not_login_tip, Toast.LENGTH_SHORT).show();
            exit();
            return;
        }
        Bundle extras = new Bundle();
        BaseFragment fragment = null;
        switch (type) {
            case PAGE_TYPE_ACCOUNT_BIND:
                extras.putInt("account_bind_page_from_mark", 2);
                fragment = AccountBindFragment.newInstance(extras);
                break;
            case PAGE_TYPE_ACCOUNT_CENTER:
                fragment = AccountCenterFragment.newInstance(null);
                break;
            default:
                exit();
                return;
        }
        addFragmentToStack(fragment);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the proxy reports that it consumed the result, the base class never sees it.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the base class's fragment stack instead of the default behaviour of
        // finishing the activity.
        popBack();
    }

    @Override
    public void exit() {
        finish();
        overridePendingTransition(
            0,  //不需要进入动画
            R.anim.wa_sdk_anim_out_to_right);//退出动画
    }

    /**
     * 直接执行setResult操作
     *
     * @param resultCode 结果码
     * @param bundle     结果数据
     */
    public void setResult(final int resultCode, final Bundle bundle) {
        // A null bundle still sets a result, carrying an Intent with no extras.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(resultCode, intent);
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes which width rule applies, so the window is resized again.
        adjustWindowSize();
    }

    /**
     * Portrait fills the screen width; any other orientation uses 60% of the display width, e.g. a
     * 1920-pixel-wide display gives (int)(1920 * 0.6f) = 1152 pixels. Height always wraps the
     * content.
     */
    private void adjustWindowSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }
}
