/*
 * Switches the bind password field between visible characters (checked) and masked input
 * (unchecked) whenever the toggle changes.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.text.InputType;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    
    private BindMobileFragment owner;
    
    PasswordVisibilityListener(BindMobileFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches combine the variation with TYPE_CLASS_TEXT, because a text variation only
        // applies within the text class.
        owner.pwdEdit.setInputType(isChecked
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
