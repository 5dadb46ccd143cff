/*
 * Checks the attendance screen of Main against the backend server. Each test resets the server
 * state and logs tech 1 in. It then seeds orders, pauses, leaves or shop hours directly into the
 * server state and opens Main on tab 1. Finally it reads back the day grid of half-hour blocks,
 * the pause popup or the pre-arrangement list. Helpers find the grid currently shown and turn an
 * hour and minute into a child index, so every read depends on grid() having waited for layout.
 */
package com.torroren.technician.attendance;

import static com.torroren.technician.attendance.Ui.at;
import static com.torroren.technician.attendance.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.HomeArrangeHourActivity;
import com.torroren.technician.activity.Main;
import com.torroren.technician.view.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.model.MessageEvent;
import de.greenrobot.event.EventBus;
import server.State;

/** The attendance grid, pause periods and pre-arrangement, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    private State state;
    private Main main;
    /**
     * Set as a side effect of grid() once the visible grid is laid out; the block, label and time
     * helpers all read it.
     */
    private GridView g;

    @Before
    public void setUp() {
        state = TestServer.reset().state;
        TestServer.login();
    }

    private void put(String list, String json) throws Exception {
        state.list(list).put(new JSONObject(json));
    }

    /** A pause or leave range tomorrow, from hour to hour. */
    private void range(String list, String keys, int from, int to) throws Exception {
        // at(1, ...) puts the range on tomorrow, which the tests open with the tomorrow tab. The
        // keys are unquoted, which org.json's parser accepts.
        put(list, "{tech_id:1," + keys + ",start_time:" + at(1, from, 0) + ",end_time:" + at(1, to, 0) + "}");
    }

    private void hours(String open, String close) throws Exception {
        state.shop(1).put("open_time", open).put("close_time", close);
    }

    /** Waits for the grid shown to hold that many laid-out blocks. */
    private void grid(int blocks) {
        // The child count matches only once the grid has laid out its block views, and the index
        // helpers read those child views.
        until(() -> (g = (GridView) Ui.shown(main, R.id.attendace_info_grid)) != null && g.getChildCount() == blocks
                && g.getAdapter().getCount() == blocks);
    }

    private void reload(int blocks) {
        // Event 209 makes the grid currently shown reload from the server.
        EventBus.getDefault().post(new MessageEvent(209));
        grid(blocks);
    }

    private String text(int i, int id) {
        return ((TextView) g.getChildAt(i).findViewById(id)).getText().toString();
    }

    private String time(int i) {
        return text(i, R.id.item_attendance_time);
    }

    /** The state of tomorrow's block at hour:minute (seed hours 10:00 to 02:00). */
    private String label(int hour, int minute) {
        // The grid starts at 10:00, so hour 10 maps to block 0, and 11:30 maps to ((11+14)%24)*2+1
        // = 3. After midnight, 01:30 maps to 15*2+1 = 31, the last of 32.
        return text(((hour + 14) % 24) * 2 + minute / 30, R.id.item_attendance_state);
    }

    private View block(int hour, int minute) {
        return g.getChildAt(((hour + 14) % 24) * 2 + minute / 30);
    }

    @Test
    public void attendanceGridMarksOrdersPausesAndLeave() throws Exception {
        // A reservation tomorrow at 11:00 with tech 1 on its item; the grid marks both 11:00 and
        // 11:30 as reserved.
        put("orders", "{order_id:2001,shop_id:1,room_id:1,order_status:0,reserve_time:" + at(1, 11, 0)
                + ",items:[{id:99,project_id:1,tech_id:1,select_type:1,add_clock:0,goods:[]}]}");
        range("pauses", "off_id:7", 14, 15);
        range("leaves", "leave_id:9,status:1", 16, 17);
        range("leaves", "leave_id:10,status:0", 18, 19);  // pending: not shown
        main = Ui.main(1);
        main.findViewById(R.id.attendace_info_tomorrow_layout).performClick();
        // 10:00 to 02:00 is 16 hours at two blocks per hour.
        grid(32);
        assertEquals(View.VISIBLE, main.findViewById(R.id.attendace_info_tomorrow_line).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.attendace_info_now_line).getVisibility());
        assertEquals("10:00 01:30", time(0) + " " + time(31));
        assertEquals("空闲 已预约 已预约 空闲 暂停 暂停 请假 空闲", label(10, 0) + " " + label(11, 0) + " " + label(11, 30) + " "
                + label(12, 0) + " " + label(14, 0) + " " + label(14, 30) + " " + label(16, 0) + " " + label(18, 0));
        // One block of each state (free, reserved, paused, on leave); every pair must differ in
        // background colour.
        View[] kinds = {block(10, 0), block(11, 0), block(14, 0), block(16, 0)};
        for (int i = 1; i < kinds.length; i++)
            for (int j = 0; j < i; j++)
                assertNotEquals(((ColorDrawable) kinds[i].getBackground()).getColor(), ((ColorDrawable) kinds[j].getBackground()).getColor());

        // a swipe down reloads and the spinner stops
        range("pauses", "off_id:8", 12, 13);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.attendace_info_swipe);
        long t = SystemClock.uptimeMillis();
        // Actions 0, 2 and 1 are down, move and up. The press starts at y 10 and is dragged 1000
        // px down over 21 events, far enough to start the refresh.
        for (int y = 0; y <= 1000; y += 50)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? 0 : y == 1000 ? 1 : 2, 100, y + 10, 0));
        // Waits for both the reloaded pause and the spinner stopping.
        until(() -> "暂停".equals(label(12, 0)) && !swipe.isRefreshing());

        // event 209 reloads the grid shown
        range("leaves", "leave_id:11,status:1", 20, 21);
        reload(32);
        until(() -> "请假".equals(label(20, 0)));
    }

    private int children(int id) {
        return ((ViewGroup) main.findViewById(id)).getChildCount();
    }

    @Test
    public void recreatedScreenHoldsOneGridPerDayShown() throws Exception {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class,
                new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("type", 1)).setup();
        main = c.get();
        main.findViewById(R.id.attendace_info_tomorrow_layout).performClick();
        grid(32);
        // Recreating must not leave the old fragments and grids beside the new ones.
        main = c.recreate().get();            // rotation: one tab and one grid, as on a first start
        shadowOf(Looper.getMainLooper()).idle();
        // Only one grid exists before the tomorrow tab is opened; opening it adds the second.
        assertEquals("1 1", children(R.id.main_content) + " " + children(R.id.attendace_info_grid));
        main.findViewById(R.id.attendace_info_tomorrow_layout).performClick();
        grid(32);
        assertEquals(2, children(R.id.attendace_info_grid));
    }

    private View open(int hour) {
        block(hour, 0).performClick();
        View pop = Ui.popup();
        assertEquals("暂停至", ((TextView) pop.findViewById(R.id.tv_choice_birth_title)).getText().toString());
        // The hour wheel opens on the clicked block's hour, so a drag counts rows from there.
        assertEquals(hour, ((WheelView) pop.findViewById(R.id.time_pop_hour)).getCurrentItem());
        return pop;
    }

    private void pause(int hour, int hours, String toast) {
        View pop = open(hour);
        // With zero rows the end equals the block start.
        if (hours > 0) Ui.drag(pop, R.id.time_pop_hour, hours);
        pop.findViewById(R.id.tv_choice_birth_sure).performClick();
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void freeBlockSetsPauseAndPausedBlockCancelsIt() throws Exception {
        range("leaves", "leave_id:9,status:1", 16, 17);
        main = Ui.main(1);
        main.findViewById(R.id.attendace_info_tomorrow_layout).performClick();
        grid(32);
        pause(10, 0, "暂停时间已过");          // ending at its start: -110
        pause(10, 2, "已设置暂停");            // until 12:00
        until(() -> "暂停".equals(label(11, 30)));
        assertEquals("暂停 空闲", label(10, 0) + " " + label(12, 0));
        JSONObject p = state.list("pauses").getJSONObject(0);
        // The stored pause runs from 10:00 to 12:00 tomorrow, matching a two-row drag from hour
        // 10.
        assertEquals(at(1, 10, 0) + "-" + at(1, 12, 0), p.getLong("start_time") + "-" + p.getLong("end_time"));

        block(11, 0).performClick();          // a paused block cancels its pause by off_id
        until(() -> "空闲".equals(label(10, 0)));
        assertEquals("已取消暂停", ShadowToast.getTextOfLatestToast());
        // 15:00 plus two hours runs into the approved leave from 16:00. The refused request stores
        // nothing, and the pause cancelled above is gone, so the list is empty.
        pause(15, 2, "当前状态不能暂停");        // over approved leave: -90
        assertEquals(0, state.list("pauses").length());
    }

    private HomeArrangeHourActivity arrange(int buttonId, int sex, int rows) {
        main.findViewById(buttonId).performClick();
        // The click only records the intent; the activity is built from it here, and its sex extra
        // decides which techs are listed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeArrangeHourActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sex, intent.getIntExtra("sex", -1));
        HomeArrangeHourActivity a = Robolectric.buildActivity(HomeArrangeHourActivity.class, intent).setup().get();
        // Waits on child views rather than the adapter, because rows() reads the views.
        until(() -> list(a).getChildCount() == rows);
        return a;
    }

    private static ListView list(HomeArrangeHourActivity a) {
        return (ListView) a.findViewById(R.id.arrange_hour_list);
    }

    /** Each row's name, with * when it is checked. */
    private static String rows(HomeArrangeHourActivity a) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            View v = list(a).getChildAt(i);
            ImageView check = v.findViewById(R.id.item_arrange_check);
            b.append(((TextView) v.findViewById(R.id.item_arrange_name)).getText())
                    .append(shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.icon_checked ? "* " : " ");
        }
        return b.toString().trim();
    }

    @Test
    public void preArrangementKeepsOneChoicePerSex() throws Exception {
        // A second female tech (gender 0) in shop 1, so the female list has two rows and the male
        // list one.
        put("technicians", "{tech_id:5,token:'t5',name:'陈静',tech_no:'30',gender:0,shop_id:1}");
        main = Ui.main(1);
        HomeArrangeHourActivity a = arrange(R.id.attendace_info_tech_female, 0, 2);
        assertEquals("王芳 陈静", rows(a));
        list(a).getChildAt(0).performClick();
        // Clicking the other row moves the check, so only one choice per sex remains.
        until(() -> rows(a).equals("王芳* 陈静"));
        list(a).getChildAt(1).performClick();
        until(() -> rows(a).equals("王芳 陈静*"));
        a.findViewById(R.id.bar_right).performClick();
        until(a::isFinishing);
        assertEquals("预排已保存", ShadowToast.getTextOfLatestToast());
        // Saving stores the chosen tech_id on tech 1 under arrange_0, the key for sex 0.
        assertEquals(5, state.tech(1).getInt("arrange_0"));
        // Reopening the list shows the saved choice already checked.
        assertEquals("王芳 陈静*", rows(arrange(R.id.attendace_info_tech_female, 0, 2)));
        assertEquals("张伟", rows(arrange(R.id.attendace_info_tech_male, 1, 1)));
    }

    @Test
    public void fillTimeSlotsRoundsCrossesMidnightAndEndsAtClosing() throws Exception {
        hours("09:15", "22:00");              // rounded down to 09:00: 26 blocks to 22:00
        main = Ui.main(1);
        main.findViewById(R.id.attendace_info_tomorrow_layout).performClick();
        grid(26);
        // The last block starts half an hour before closing.
        assertEquals("09:00 21:30", time(0) + " " + time(25));
        hours("20:00", "02:00");              // past midnight
        // 20:00 to 02:00 is six hours, so twelve blocks.
        reload(12);
        assertEquals("20:00 01:30", time(0) + " " + time(11));

        hours("00:00", "00:00");              // today starts at the current half hour
        main.findViewById(R.id.attendace_info_now_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        // Today's grid counts from the current half hour to midnight. At 13:40 that is 48 - (13*2
        // + 40/30) = 48 - 27 = 21 blocks, the first at 13:30.
        reload(48 - (now.get(Calendar.HOUR_OF_DAY) * 2 + now.get(Calendar.MINUTE) / 30));
        now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) / 30 * 30);
        assertEquals(new SimpleDateFormat("HH:mm").format(now.getTime()), time(0));

        // Skipped before 01:00, where closing at the current hour would give 00:00, the case
        // already covered just above.
        Assume.assumeTrue(now.get(Calendar.HOUR_OF_DAY) >= 1);
        // A closing time at the start of the current hour has already passed, so today's grid has
        // no blocks.
        hours("00:00", String.format("%02d:00", now.get(Calendar.HOUR_OF_DAY)));  // past closing: none
        reload(0);
    }
}
