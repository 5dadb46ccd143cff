/*
 * Sends synthetic touch gestures to a WheelView so tests can move wheels by whole rows. The speed
 * of the drag decides whether the wheel flicks past the finger or settles where it was released.
 */
package com.torroren.technician.leave;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torroren.technician.view.wheelview.WheelView;

import java.time.Duration;

/** A finger on a wheel: drags it by whole rows (positive: to later items) and lets it settle. */
final class Wheels {
    private Wheels() {
    }

    static void dragWheel(WheelView wheel, int rows, long millis) {
        // The finger moves up to reach later items, so dy is negative. Example: 3 rows of height
        // 50 gives -150.
        float y = 400, dy = -rows * wheel.getItemHeight();
        long down = SystemClock.uptimeMillis(), t = down;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves split the time evenly; 60 ms gives 6 ms steps, fast enough to flick.
        for (int i = 1; i <= 10; i++) {
            t += millis / 10;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // Three seconds of idling lets the scroll and settling animation finish before the caller
        // reads the wheel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static void drag(View root, int wheelId, int rows) {
        // 400 ms per row, for example 800 ms for two rows, is slow enough that the wheel stops
        // where the finger does.
        dragWheel((WheelView) root.findViewById(wheelId), rows, 400L * Math.abs(rows)); // slow: no flick
    }

    static WheelView wheel(View root, int id) {
        return (WheelView) root.findViewById(id);
    }
}
