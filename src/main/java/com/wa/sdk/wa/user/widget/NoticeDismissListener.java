/*
 * Callback that NoticeDialog invokes after each dismiss.
 */
package com.wa.sdk.wa.user.widget;

public interface NoticeDismissListener {

    void onDismiss();

}
