/*
 * Lets the floating debug button be dragged around the window. On a down event it records the
 * screen touch point, the touch offset inside the button and the top of the window's visible
 * frame. Each later move turns these into a new top-left position, saves it through the logcat's
 * prefHelper and applies it with updateFlowPosition. On release it consumes the event only when
 * the finger travelled more than 5 pixels, so a short tap still reaches the button as a click.
 */
package com.wa.sdk.wa.common.logcat;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class FloatButtonTouchListener implements View.OnTouchListener {

    private WALogcat logcat;
    private Button button;
    /**
     * Screen coordinates of the down event; ACTION_MOVE never updates them, so ACTION_UP measures
     * the whole drag from where it began.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Touch position inside the button, subtracted so the button keeps the same spot under the
     * finger instead of snapping its corner to it.
     */
    private float startX;
    private float startY;
    /**
     * Top of the visible display frame, taken at each down event, so y is measured from below it
     * rather than from the screen top.
     */
    private int windowTop;
    /**
     * Set on down and cleared by the first move that stays within 5 pixels of the down point; that
     * one move is swallowed without repositioning.
     */
    private boolean isPress;

    FloatButtonTouchListener(final WALogcat logcat, final Button button) {
        this.logcat = logcat;
        this.button = button;
        this.lastRawX = 0;
        this.lastRawY = 0;
        this.startX = 0;
        this.startY = 0;
        this.windowTop = 0;
        this.isPress = false;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    startX = event.getX();
                    startY = event.getY();
                    Rect rect = new Rect();
                    // 获取View在当前窗体的显示区域
                    button.getWindowVisibleDisplayFrame(rect);
                    windowTop = rect.top;
                    isPress = true;
                    // Breaking here returns false, leaving the down event to the button's own
                    // handling.
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the first small move after a press is ignored; once isPress is false,
                    // every later move repositions, however small.
                    if (isPress && Math.abs(event.getRawX() - lastRawX) < 5 && Math.abs(event.getRawY() - lastRawY) < 5) {
                        isPress = false;
                        return true;
                    }
                    int x = (int) (event.getRawX() - startX);
                    // Example: a down at raw (300, 500) with offset (20, 30) and windowTop 50,
                    // then a move to raw (400, 600), gives x = 380 and y = 600 - 30 - 50 = 520.
                    int y = (int) (event.getRawY() - startY - windowTop);
                    // Stored on every move, not only on release, so the saved position is always
                    // the latest one applied.
                    logcat.prefHelper.saveInt("debug_flow_button_x", x);
                    logcat.prefHelper.saveInt("debug_flow_button_y", y);
                    logcat.updateFlowPosition(x, y);
                    return true;
                case MotionEvent.ACTION_UP:
                    // A move of exactly 5 pixels on both axes still counts as a tap; only a
                    // strictly larger distance returns true.
                    return Math.abs(event.getRawX() - lastRawX) > 5 || Math.abs(event.getRawY() - lastRawY) > 5;
            }
        } catch (Exception e) {
            // ignore
        }
        // Also reached for other actions, such as cancel, and whenever a step above throws.
        return false;
    }
}
