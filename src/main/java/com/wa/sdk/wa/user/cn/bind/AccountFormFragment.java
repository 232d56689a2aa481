/*
 * Holds the input checks shared by the account forms. validateMobile shows its own toast and
 * returns false when the number fails, while checkPasswordStrength shows nothing and returns a
 * status code, so the caller picks the message.
 */
package com.wa.sdk.wa.user.cn.bind;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

import java.util.regex.Pattern;

public class AccountFormFragment extends BaseFragment {
    
    /**
     * Accepts only an 11-digit string that starts with 1. For example, "13800000000" passes, and
     * both "23800000000" and the 10-digit "1380000000" fail. Empty input gets its own toast before
     * the format check runs.
     */
    protected final boolean validateMobile(String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            showShortToast(R.string.wa_sdk_mobile_is_empty);
            return false;
        }
        if (mobile.length() < 11 || !mobile.matches("1\\d{10}")) {
            showShortToast(R.string.wa_sdk_please_enter_right_phone);
            return false;
        }
        return true;
    }
    
    // =========== password verification ==========================================================

    protected static final int VALIDATE_PSW_OK = 0;
    protected static final int VALIDATE_PSW_NO_INPUT = 1;
    protected static final int VALIDATE_PSW_LENGTH_LESS = 2;
    protected static final int VALIDATE_PSW_LENGTH_MORE = 3;
    protected static final int VALIDATE_PSW_NO_NUMBER = 4;
    protected static final int VALIDATE_PSW_NO_LETTER = 5;

    /**
     * Checks run in a fixed order and the first failure wins: empty, shorter than 6, longer than
     * 16, no digit, then no ASCII letter. For example, "abcdef" returns VALIDATE_PSW_NO_NUMBER,
     * and "ab12" returns VALIDATE_PSW_LENGTH_LESS even though it has both kinds of character.
     */
    protected static int checkPasswordStrength(final String psw) {
        // check password
        if (StringUtil.isEmpty(psw)) {
            return VALIDATE_PSW_NO_INPUT;
        }
        if (psw.length() < 6) {
            return VALIDATE_PSW_LENGTH_LESS;
        }
        if (psw.length() > 16) {
            return VALIDATE_PSW_LENGTH_MORE;
        }
        if (!Pattern.compile("\\d").matcher(psw).find()) {
            return VALIDATE_PSW_NO_NUMBER;
        }
        if (!Pattern.compile("[a-zA-Z]").matcher(psw).find()) {
            return VALIDATE_PSW_NO_LETTER;
        }
        return VALIDATE_PSW_OK;
    }
}
