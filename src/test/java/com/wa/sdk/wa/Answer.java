package com.wa.sdk.wa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wa.sdk.common.model.WACallback;

import java.util.concurrent.Callable;

/**
 * Records the first answer of an SDK callback ("success", "error" or "cancel"), and waits for
 * background work while running the paused main looper.
 */
public class Answer<T> implements WACallback<T> {
    /**
     * volatile because callbacks may arrive on a background thread while the test thread polls
     * state.
     */
    public volatile String state;
    public int code;
    public String message;
    public T data;

    @Override
    public void onSuccess(int code, String message, T data) {
        set("success", code, message, data);
    }

    @Override
    public void onCancel() {
        set("cancel", 0, null, null);
    }

    @Override
    public void onError(int code, String message, T data, Throwable throwable) {
        set("error", code, message, data);
    }

    // The first answer counts; a purchase's report may answer again later.
    private void set(String state, int code, String message, T data) {
        if (this.state != null) {
            return;
        }
        this.state = state;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /** Waits for the answer; returns this. */
    public Answer<T> await() throws Exception {
        // Polls state through until, so a missing answer fails after 15 s instead of hanging.
        until(() -> state != null);
        return this;
    }

    /** Runs the main looper until the condition holds, at most 15 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before each idle, so one that already holds returns at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the wait.
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // 20 ms pauses give background threads time to post their results.
            Thread.sleep(20);
        }
    }
}
