/*
 * Drives the leave records screen, AskleaveList, against a BackendServer that TestServer resets
 * and logs into before each test. It then checks what the list shows and what the server state
 * records. setUp waits until the adapter holds the four seeded records, so every test starts from
 * the same rows. The records test long-presses rows to cancel the pending leave and posts an
 * EventBus MessageEvent to force a reload. The apply test picks end dates on the popup wheels
 * through Wheels.drag and submits, with submit waiting for each expected toast.
 */
package com.torroren.technician.leave;

import static com.torroren.technician.leave.Wheels.drag;
import static com.torroren.technician.leave.Wheels.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.AskleaveList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.model.MessageEvent;
import app.util.DateUtil;
import de.greenrobot.event.EventBus;
import server.BackendServer;

/** The leave records and the leave application against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    private BackendServer server;
    private AskleaveList screen;
    private ListView list;

    /**
     * The list fills asynchronously after setup, so the await for four rows keeps tests from
     * reading a half-loaded adapter.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.reset();
        TestServer.login();
        screen = Robolectric.buildActivity(AskleaveList.class).setup().get();
        list = screen.findViewById(R.id.askleave_list);
        TestServer.await(() -> list.getAdapter().getCount() == 4);
    }

    /**
     * Builds a fresh row view from the adapter with no convertView, so rows that are not on screen
     * can be read too, and returns the text of the child with the given id.
     */
    private String row(int position, int id) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls the row into view, then a finger held on it past the long-press timeout. */
    private void longPress(int position) {
        // setSelection only scrolls on the next layout pass, so the looper is idled before the
        // child for that position is looked up.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Children are indexed from the first visible row: position 3 with first visible position
        // 1 is child 2.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout while the finger is down lets the pending long-click
        // fire; the extra 200 ms is margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the long-press posted, such as showing a dialog, before the caller looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit(String toast) {
        // Clearing earlier toasts means the await can only be satisfied by a toast this click
        // raised, not by an identical earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.askleave_submit).performClick();
        TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recordsLongPressCancelAndReload() throws Exception {
        // newest first: the pending leave, the shop's arranged one, a rejected and a passed leave
        String[][] rows = {{"请假", "待审核"}, {"店铺安排", "已通过"}, {"请假", "已拒绝"}, {"请假", "已通过"}};
        // Checks the type column and the state column of each row in list order.
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], row(i, R.id.item_askleave_type));
            assertEquals(rows[i][1], row(i, R.id.item_askleave_state));
        }
        // The time column is start and end of the record with leave_id 1, each formatted by
        // DateUtil.formatTime and joined by the separator.
        JSONObject pending = server.state.find("leaves", "leave_id", 1);
        assertEquals(DateUtil.formatTime(pending.getLong("start_time")) + " 至 " + DateUtil.formatTime(pending.getLong("end_time")),
                row(0, R.id.item_askleave_time));

        for (int i = 1; i < 4; i++) longPress(i); // decided or arranged records open nothing
        // A null latest dialog shows that none of the three long presses opened one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        longPress(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the pending row, leaving 3. The status assertion reads the object
        // fetched before the cancel, so it relies on find returning the stored record.
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("已取消请假", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pending.getInt("status"));
        assertEquals("店铺安排", row(0, R.id.item_askleave_type));

        // event 205 (a push about a leave) reloads the records
        long now = System.currentTimeMillis();
        // Leave 9 has status 1, starts one day (86400000 ms) from now and is created now, so it
        // sorts first and shows the passed state once reloaded.
        server.state.list("leaves").put(new JSONObject().put("leave_id", 9).put("tech_id", 1).put("type", 0).put("status", 1)
                .put("start_time", now + 86400000L).put("end_time", now + 2 * 86400000L).put("create_time", now));
        EventBus.getDefault().post(new MessageEvent(205));
        TestServer.await(() -> list.getAdapter().getCount() == 4);
        assertEquals("已通过", row(0, R.id.item_askleave_state));
    }

    @Test
    public void applyForLeave() throws Exception {
        TextView end = screen.findViewById(R.id.askleave_end);
        TextView days = screen.findViewById(R.id.askleave_days);
        submit("结束时间早于开始时间"); // no end chosen yet: -73

        // by day: the date popup opens on today; one day on (when the month has one) makes two days,
        // ending at the shop's closing time (10:00-02:00: 2 o'clock the next morning)
        end.performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = date.getContentView();
        // more is false only when the day wheel is already on its last item. On the 31st of a
        // 31-day month it sits at index 30 of 31, so no drag happens and the leave lasts one day.
        boolean more = wheel(v, R.id.day).getCurrentItem() < wheel(v, R.id.day).getViewAdapter().getItemsCount() - 1;
        if (more) drag(v, R.id.day, 1);
        v.findViewById(R.id.tv_choice_birth_sure).performClick();
        assertFalse(date.isShowing());
        // Midnight of today, plus one day when the wheel was moved.
        long endDay = DateUtil.parseDate(DateUtil.getToday()).getTime() + (more ? 86400000L : 0);
        assertEquals(DateUtil.formatDate(endDay), end.getText().toString());
        assertEquals(more ? "共2天" : "共1天", days.getText().toString());
        submit("请假申请已提交");
        // Four seeded records plus the new one.
        TestServer.await(() -> list.getAdapter().getCount() == 5);
        assertEquals("待审核", row(0, R.id.item_askleave_state));
        JSONObject record = server.state.find("leaves", "leave_id", 6);
        // Example: end day midnight plus 26 hours is 02:00 on the following day.
        long dayEnd = endDay + 26 * 3600000L;
        assertEquals(dayEnd, record.getLong("end_time"));
        // The start time is never later than the moment of the check.
        assertTrue(record.getLong("start_time") <= System.currentTimeMillis());

        // by hour: the date-time popup opens on the end chosen; an hour later
        screen.findViewById(R.id.askleave_by_hour).performClick();
        // Skips rather than fails when dayEnd lands in the next year. Example: on 31 December,
        // dayEnd is 02:00 on 1 January, which the wheel cannot show.
        assumeTrue(DateUtil.formatDate(dayEnd).startsWith(DateUtil.getToday().substring(0, 4))); // its years end with this one
        end.performClick();
        v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // One hour row on from dayEnd, where the popup opened.
        drag(v, R.id.hour, 1);
        v.findViewById(R.id.tv_choice_birth_sure).performClick();
        assertEquals(DateUtil.formatTime(dayEnd + 3600000L), end.getText().toString());
        submit("请假申请已提交");
        TestServer.await(() -> list.getAdapter().getCount() == 6);
        assertEquals(dayEnd + 3600000L, server.state.find("leaves", "leave_id", 7).getLong("end_time"));

        // Clearing the technician's shop_id makes the next submit refused, so the count stays at
        // 6.
        server.state.tech(1).put("shop_id", 0);
        submit("未绑定店铺的技师无法请假");
        assertEquals(6, list.getAdapter().getCount());
    }
}
