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

/** Test helper for the attendance and rank screens: Main on a tab, a finger on a wheel, frames, the latest popup. */
public final class Ui {
    private Ui() {
    }

    public static Main main(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("type", tab);
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    /** Lets frames run (layout) until the condition holds. */
    public static void until(BooleanSupplier condition) {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Drags the wheel by whole rows (positive: later items) and lets it settle. */
    public static void drag(View root, int wheelId, int rows) {
        WheelView wheel = (WheelView) root.findViewById(wheelId);
        float y = 400, dy = -rows * wheel.getItemHeight();
        long down = SystemClock.uptimeMillis(), t = down;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t += 100, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    /** The visible child of the group, which is the shown fragment's view. */
    public static View shown(Activity a, int groupId) {
        ViewGroup g = (ViewGroup) a.findViewById(groupId);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i).getVisibility() == View.VISIBLE) return g.getChildAt(i);
        }
        return null;
    }

    /** Today plus days, at hour:minute. */
    public static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
