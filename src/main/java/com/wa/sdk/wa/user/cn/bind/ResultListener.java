/*
 * A single-method callback that delivers an integer result code; LoginResultListener treats 200 as
 * success.
 */
package com.wa.sdk.wa.user.cn.bind;

public interface ResultListener {
    void onResult(int code);
}
