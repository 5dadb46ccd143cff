package com.torroren.technician.attendance;

import static com.torroren.technician.attendance.Ui.at;
import static com.torroren.technician.attendance.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.model.MessageEvent;
import de.greenrobot.event.EventBus;
import server.State;

/** Issue 6: the attendance grid, pause periods and pre-arrangement, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    private State state;
    private Main main;

    @Before
    public void setUp() {
        state = TestServer.reset().state;
        TestServer.login();
    }

    private void put(String list, String json) throws Exception {
        state.list(list).put(new JSONObject(json));
    }

    private void hours(String open, String close) throws Exception {
        state.shop(1).put("open_time", open).put("close_time", close);
    }

    private GridView grid(int blocks) {
        GridView[] g = new GridView[1];
        until(() -> (g[0] = (GridView) Ui.shown(main, R.id.attendace_info_grid)) != null && g[0].getChildCount() == blocks
                && g[0].getAdapter().getCount() == blocks);
        return g[0];
    }

    private GridView tab(int tabId, int blocks) {
        main.findViewById(tabId).performClick();
        return grid(blocks);
    }

    private static String text(GridView g, int i, int id) {
        return ((TextView) g.getChildAt(i).findViewById(id)).getText().toString();
    }

    private static String state(GridView g, int i) {
        return text(g, i, R.id.item_attendance_state);
    }

    /** Tomorrow's block at hour:minute with the seed's 10:00 opening. */
    private static int block(int hour, int minute) {
        return ((hour + 24 - 10) % 24) * 2 + minute / 30;
    }

    @Test
    public void attendanceGridMarksOrdersPausesAndLeave() throws Exception {
        put("orders", "{order_id:2001,type:0,user_id:11,shop_id:1,is_on_site:0,room_id:1,order_status:0,pay_status:1,"
                + "reserve_time:" + at(1, 11, 0) + ",items:[{id:99,project_id:1,tech_id:1,select_type:1,add_clock:0,goods:[]}]}");
        put("pauses", "{off_id:7,tech_id:1,start_time:" + at(1, 14, 0) + ",end_time:" + at(1, 15, 0) + "}");
        put("leaves", "{leave_id:9,tech_id:1,type:0,status:1,start_time:" + at(1, 16, 0) + ",end_time:" + at(1, 17, 0) + "}");
        put("leaves", "{leave_id:10,tech_id:1,type:0,status:0,start_time:" + at(1, 18, 0) + ",end_time:" + at(1, 19, 0) + "}");
        main = Ui.main(1);
        GridView g = tab(R.id.attendace_info_tomorrow_layout, 32);
        assertEquals(View.VISIBLE, main.findViewById(R.id.attendace_info_tomorrow_line).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.attendace_info_now_line).getVisibility());
        assertEquals("10:00", text(g, 0, R.id.item_attendance_time));
        assertEquals("01:30", text(g, 31, R.id.item_attendance_time));
        String[] want = {"空闲", "已预约", "已预约", "空闲", "暂停", "暂停", "请假", "空闲"};
        int[] at = {block(10, 0), block(11, 0), block(11, 30), block(12, 0), block(14, 0), block(14, 30), block(16, 0), block(18, 0)};
        for (int i = 0; i < at.length; i++) assertEquals(want[i], state(g, at[i]));
        int[] colours = {block(10, 0), block(11, 0), block(14, 0), block(16, 0)};
        for (int i = 0; i < colours.length; i++)
            for (int j = i + 1; j < colours.length; j++)
                assertNotEquals(((ColorDrawable) g.getChildAt(colours[i]).getBackground()).getColor(),
                        ((ColorDrawable) g.getChildAt(colours[j]).getBackground()).getColor());

        // swipe down: every grid reloads and the spinner stops
        put("pauses", "{off_id:8,tech_id:1,start_time:" + at(1, 12, 0) + ",end_time:" + at(1, 12, 30) + "}");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.attendace_info_swipe);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        until(() -> "暂停".equals(state(g, block(12, 0))) && !swipe.isRefreshing());

        // event 209 reloads the grid shown
        put("leaves", "{leave_id:11,tech_id:1,type:1,status:1,start_time:" + at(1, 20, 0) + ",end_time:" + at(1, 21, 0) + "}");
        EventBus.getDefault().post(new MessageEvent(209));
        until(() -> "请假".equals(state(g, block(20, 0))));
    }

    private View openBlock(GridView g, int i) {
        g.getChildAt(i).performClick();
        View pop = Ui.popup();
        assertEquals("暂停至", ((TextView) pop.findViewById(R.id.tv_choice_birth_title)).getText().toString());
        return pop;
    }

    @Test
    public void freeBlockSetsPauseAndPausedBlockCancelsIt() throws Exception {
        put("leaves", "{leave_id:9,tech_id:1,type:0,status:1,start_time:" + at(1, 16, 0) + ",end_time:" + at(1, 17, 0) + "}");
        main = Ui.main(1);
        GridView g = tab(R.id.attendace_info_tomorrow_layout, 32);

        // the popup opens at the block's hour; a pause ending at its start has passed (-110)
        View pop = openBlock(g, block(10, 0));
        assertEquals(10, ((WheelView) pop.findViewById(R.id.time_pop_hour)).getCurrentItem());
        pop.findViewById(R.id.tv_choice_birth_sure).performClick();
        until(() -> "暂停时间已过".equals(ShadowToast.getTextOfLatestToast()));

        // until 12:00
        pop = openBlock(g, block(10, 0));
        Ui.drag(pop, R.id.time_pop_hour, 2);
        pop.findViewById(R.id.tv_choice_birth_sure).performClick();
        until(() -> "暂停".equals(state(g, block(11, 30))));
        assertEquals("已设置暂停", ShadowToast.getTextOfLatestToast());
        assertEquals("空闲", state(g, block(12, 0)));
        JSONObject pause = state.list("pauses").getJSONObject(0);
        assertEquals(at(1, 10, 0), pause.getLong("start_time"));
        assertEquals(at(1, 12, 0), pause.getLong("end_time"));

        // a paused block cancels its pause by off_id
        g.getChildAt(block(11, 0)).performClick();
        until(() -> "空闲".equals(state(g, block(10, 0))));
        assertEquals("已取消暂停", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state.list("pauses").length());

        // a pause over approved leave is refused (-90)
        pop = openBlock(g, block(15, 0));
        Ui.drag(pop, R.id.time_pop_hour, 2);
        pop.findViewById(R.id.tv_choice_birth_sure).performClick();
        until(() -> "当前状态不能暂停".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, state.list("pauses").length());
    }

    private HomeArrangeHourActivity arrange(int buttonId, int sex, int rows) {
        main.findViewById(buttonId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeArrangeHourActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sex, intent.getIntExtra("sex", -1));
        HomeArrangeHourActivity a = Robolectric.buildActivity(HomeArrangeHourActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.arrange_hour_list);
        until(() -> list.getChildCount() == rows);
        return a;
    }

    private static boolean checked(HomeArrangeHourActivity a, int row) {
        ImageView check = ((ListView) a.findViewById(R.id.arrange_hour_list)).getChildAt(row).findViewById(R.id.item_arrange_check);
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.icon_checked;
    }

    private static String name(HomeArrangeHourActivity a, int row) {
        View v = ((ListView) a.findViewById(R.id.arrange_hour_list)).getChildAt(row);
        return ((TextView) v.findViewById(R.id.item_arrange_name)).getText().toString();
    }

    @Test
    public void preArrangementKeepsOneChoicePerSex() throws Exception {
        put("technicians", "{tech_id:5,token:'t5',name:'陈静',tech_no:'30',gender:0,shop_id:1}");
        main = Ui.main(1);
        HomeArrangeHourActivity a = arrange(R.id.attendace_info_tech_female, 0, 2);
        assertEquals("王芳", name(a, 0));
        assertEquals("陈静", name(a, 1));
        ListView list = (ListView) a.findViewById(R.id.arrange_hour_list);
        list.getChildAt(0).performClick();
        until(() -> checked(a, 0));
        list.getChildAt(1).performClick();
        until(() -> checked(a, 1) && !checked(a, 0));
        a.findViewById(R.id.bar_right).performClick();
        until(a::isFinishing);
        assertEquals("预排已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(5, state.tech(1).getInt("arrange_0"));

        // the next visit shows it selected; the male button lists the men
        HomeArrangeHourActivity again = arrange(R.id.attendace_info_tech_female, 0, 2);
        assertTrue(checked(again, 1) && !checked(again, 0));
        HomeArrangeHourActivity men = arrange(R.id.attendace_info_tech_male, 1, 1);
        assertEquals("张伟", name(men, 0));
        assertTrue(!checked(men, 0));
    }

    @Test
    public void fillTimeSlotsRoundsCrossesMidnightAndEndsAtClosing() throws Exception {
        // 09:15 opening rounds down to 09:00: 26 blocks to 22:00
        hours("09:15", "22:00");
        main = Ui.main(1);
        GridView g = tab(R.id.attendace_info_tomorrow_layout, 26);
        assertEquals("09:00", text(g, 0, R.id.item_attendance_time));
        assertEquals("21:30", text(g, 25, R.id.item_attendance_time));

        // 20:00 to 02:00 runs past midnight: 12 blocks, the last at 01:30
        hours("20:00", "02:00");
        EventBus.getDefault().post(new MessageEvent(209));
        g = grid(12);
        assertEquals("01:30", text(g, 11, R.id.item_attendance_time));

        // open all day (closing at midnight): today starts at the current half hour
        hours("00:00", "00:00");
        main.findViewById(R.id.attendace_info_now_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new MessageEvent(209));
        Calendar now = Calendar.getInstance();
        g = grid(48 - (now.get(Calendar.HOUR_OF_DAY) * 2 + now.get(Calendar.MINUTE) / 30));
        now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) / 30 * 30);
        assertEquals(new SimpleDateFormat("HH:mm").format(now.getTime()), text(g, 0, R.id.item_attendance_time));

        // past today's closing: no blocks
        Assume.assumeTrue(now.get(Calendar.HOUR_OF_DAY) >= 1);
        hours("00:00", String.format("%02d:00", now.get(Calendar.HOUR_OF_DAY)));
        EventBus.getDefault().post(new MessageEvent(209));
        until(() -> ((GridView) Ui.shown(main, R.id.attendace_info_grid)).getAdapter().getCount() == 0);
    }
}
