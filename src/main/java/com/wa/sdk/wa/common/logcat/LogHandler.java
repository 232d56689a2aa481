/*
 * Runs on the looper it is built with and appends posted entries to the logcat's stores. Code 1
 * carries a String log line and code 2 a SpannableStringBuilder event; other codes are ignored.
 * Each entry is added under its list's lock, and the oldest entry is dropped once the list grows
 * past maxLogSize. Observers are told of the change while that lock is still held.
 */
package com.wa.sdk.wa.common.logcat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;

final class LogHandler extends Handler {

    private WALogcat logcat;

    public LogHandler(final WALogcat logcat, final Looper looper) {
        super(looper);
        this.logcat = logcat;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                synchronized (logcat.logLines) {
                    String line = (String) msg.obj;
                    logcat.logLines.add(line);
                    // One removal per add keeps the list at maxLogSize at most; with maxLogSize
                    // 500, the 501st line drops index 0.
                    if (logcat.logLines.size() > logcat.maxLogSize) {
                        logcat.logLines.remove(0);
                    }
                    // Observers run on this handler's looper thread, which need not be the UI
                    // thread.
                    logcat.observers.notifyLogChanged(line);
                }
                break;
            case 2:
                synchronized (logcat.eventLines) {
                    SpannableStringBuilder event = (SpannableStringBuilder) msg.obj;
                    logcat.eventLines.add(event);
                    // Events share the same maxLogSize bound as log lines.
                    if (logcat.eventLines.size() > logcat.maxLogSize) {
                        logcat.eventLines.remove(0);
                    }
                    logcat.observers.notifyEventChanged(event);
                }
                break;
        }
    }

}
