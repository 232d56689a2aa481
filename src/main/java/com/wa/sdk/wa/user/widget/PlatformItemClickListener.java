/*
 * Starts a login for the tapped platform in the grid, but only after the user has agreed to the
 * privacy policy; otherwise it shows a centred long toast asking for agreement.
 */
package com.wa.sdk.wa.user.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.logintype.LoginType;

final class PlatformItemClickListener implements AdapterView.OnItemClickListener {
    private LoginUi dialog;
    private Context context;

    PlatformItemClickListener(LoginUi dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        LoginType type = dialog.platformAdapter.getItemAt(position);
        // A position with no login type does nothing.
        if (type == null) {
            return;
        }
        // agreed starts as true when prefs hold no answer, and it turns false only through the
        // checkbox.
        if (dialog.agreed) {
            dialog.loginWithPlatform(type.getPlatform());
        } else {
            Toast toast = Toast.makeText(context, context.getString(R.string.please_agree_to_the_privacy_policy_first), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
