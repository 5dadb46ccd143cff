/*
 * Helpers for driving Main's screens under Robolectric. They open Main on a tab, poll a condition
 * while letting virtual time pass, and drag a wheel view by whole rows with synthetic touch
 * events. They also fetch the popup that is showing or the visible fragment view, and build
 * timestamps relative to today. until builds on TestServer.await by advancing the clock a little
 * on every poll.
 */
package com.torroren.technician.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torroren.technician.TestServer;
import com.torroren.technician.activity.Main;
import com.torroren.technician.view.wheelview.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Test helper for the attendance and rank tests. */
public final class Ui {
    private Ui() {
    }

    public static Main main(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("type", tab);
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    /** Lets frames (layout) run until the condition holds. */
    public static void until(BooleanSupplier condition) {
        TestServer.await(() -> {
            // idleFor moves the main looper's clock ahead 20 ms on each poll, so delayed posts run
            // as well; idle() alone leaves them waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Drags the wheel by whole rows (positive: later items) and lets it settle. */
    public static void drag(View root, int wheelId, int rows) {
        WheelView wheel = (WheelView) root.findViewById(wheelId);
        // Moving the finger up scrolls toward later items. For example, 2 rows at an item height
        // of 50 gives dy = -100.
        float dy = -rows * wheel.getItemHeight();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++)
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i == 0 ? 0 : i == 11 ? 1 : 2, 10, 400 + dy * Math.min(i, 10) / 10, 0));
        // Three seconds of virtual time let the wheel finish settling on an item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no popup has been shown or the latest one has been dismissed.
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    /** The visible child of the group: the shown fragment's view. */
    public static View shown(Activity a, int groupId) {
        ViewGroup g = (ViewGroup) a.findViewById(groupId);
        // Only the first shown child counts; null if none is shown.
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).isShown()) return g.getChildAt(i);
        return null;
    }

    /** Today plus days, at hour:minute. */
    public static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into the next month or year where needed.
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
