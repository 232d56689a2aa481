/*
 * Hosts the account screens in a full-screen window with a title bar, starting with
 * AccountManagerFragment in the fragment container. Fragments shown here can set the title with
 * setTitleText, end the screen with setResult and exit, and push further fragments with enter and
 * pop animations. Back taps on the title bar and the device back key both go to popBack. Activity
 * results are offered to WACommonProxy before the default handling.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.user.ui.accountswitch.AccountManagerFragment;
import com.wa.sdk.wa.widget.TitleBar;

public class WAAccountActivity extends BaseActivity {

    private TitleBar titleBar;
    private FrameLayout container;
    private boolean showTitle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_account);
        // fragmentContainerId must be set before any fragment is added to the stack.
        fragmentContainerId = R.id.wa_sdk_fl_account_container;
        titleBar = (TitleBar) findViewById(R.id.wa_sdk_tb_account);
        container = (FrameLayout) findViewById(R.id.wa_sdk_fl_account_container);
        titleBar.setLeftButton(R.drawable.wa_sdk_ic_title_back, new BackClickListener(this));
        titleBar.setTitleTextColor(R.color.wa_sdk_color_white);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // MATCH_PARENT, so the window fills the screen in both directions.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        addFragmentToStack(AccountManagerFragment.newInstance(null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that WACommonProxy claims stop here; only unclaimed ones reach the default
        // handling.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        popBack();
    }

    @Override
    public void exit() {
        finish();
        // Runs after finish, so the closing screen plays the out-to-right animation with no
        // entering animation.
        overridePendingTransition(0, R.anim.wa_sdk_anim_out_to_right);
    }

    public void setResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        // A null bundle still sets an empty Intent, so the result always carries an Intent.
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(resultCode, intent);
    }

    public void addFragmentToStackWithAnimation(Fragment fragment) {
        super.addFragmentToStackWithAnimation(fragment, R.anim.wa_sdk_anim_in_from_right, R.anim.wa_sdk_anim_out_to_left, R.anim.wa_sdk_anim_in_from_left, R.anim.wa_sdk_anim_out_to_right);
    }

    public void setTitleText(int id) {
        // Ignored while the title bar has not been found.
        if (titleBar == null) {
            return;
        }
        titleBar.setTitleText(id);
    }

}
