package com.torroren.technician.rank;

import static com.torroren.technician.attendance.Ui.at;
import static com.torroren.technician.attendance.Ui.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.Main;
import com.torroren.technician.attendance.Ui;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.State;

/** Issue 8: the daily ranking and the income over a range, with the date listeners' rules. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    private State state;
    private Main main;
    private int orderId = 3000;

    @Before
    public void setUp() throws Exception {
        state = TestServer.reset().state;
        TestServer.login();
        state.db.put("orders", new JSONArray());
    }

    /** A served item of a normal order (status 0) or a cancelled one (1). */
    private void served(int tech, int project, int selectType, int addClock, int score, long start, int status) throws Exception {
        state.list("orders").put(new JSONObject("{order_id:" + (++orderId) + ",shop_id:1,order_status:" + status
                + ",reserve_time:" + start + ",items:[{id:" + orderId + ",project_id:" + project + ",tech_id:" + tech
                + ",select_type:" + selectType + ",add_clock:" + addClock + ",tech_score:" + score
                + ",real_start_time:" + start + ",goods:[]}]}"));
    }

    private String row(int listId, int row, int... ids) {
        View v = ((ListView) main.findViewById(listId)).getChildAt(row);
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((TextView) v.findViewById(id)).getText()).append(' ');
        return b.toString().trim();
    }

    private String rank(int row) {
        return row(R.id.rank_list, row, R.id.item_rank_no, R.id.item_rank_shang_count, R.id.item_rank_lun_count,
                R.id.item_rank_dian_count, R.id.item_rank_order);
    }

    private String income(int row) {
        return row(R.id.rank1_list, row, R.id.item_income_name, R.id.item_income_amount, R.id.item_income_count,
                R.id.item_income_total, R.id.item_income_rating, R.id.item_income_score);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Opens the date popup from the view, moves the wheels by rows and confirms. */
    private void pick(int viewId, int wheel, int rows) {
        main.findViewById(viewId).performClick();
        View pop = Ui.popup();
        Ui.drag(pop, wheel, rows);
        pop.findViewById(R.id.tv_choice_birth_sure).performClick();
    }

    private static String lastYear(String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static void assumeWheelsCanMove() {
        Calendar c = Calendar.getInstance();
        Assume.assumeTrue(c.get(Calendar.DAY_OF_MONTH) < c.getActualMaximum(Calendar.DAY_OF_MONTH)
                && !(c.get(Calendar.MONTH) == Calendar.FEBRUARY && c.get(Calendar.DAY_OF_MONTH) == 29));
    }

    @Test
    public void dailyRankingOfTodayAndAnotherDay() throws Exception {
        assumeWheelsCanMove();
        served(2, 1, 1, 0, 0, at(0, 0, 1), 0);
        served(2, 1, 2, 0, 0, at(0, 0, 2), 0);
        served(1, 2, 1, 1, 0, at(0, 0, 3), 0);
        served(3, 1, 1, 0, 0, at(0, 0, 4), 1);       // cancelled: not counted
        Calendar lastYear = Calendar.getInstance();
        lastYear.setTimeInMillis(at(0, 0, 1));
        lastYear.add(Calendar.YEAR, -1);
        for (int i = 0; i < 3; i++) served(3, 1, 2, 0, 0, lastYear.getTimeInMillis() + i * 60000, 0);
        main = Ui.main(2);
        assertEquals("今天", text(R.id.rank_date));
        until(() -> ((ListView) main.findViewById(R.id.rank_list)).getChildCount() == 3);
        assertEquals("1 2 1 1 12", rank(0));
        assertEquals("2 1 0 1 8", rank(1));
        assertEquals("3 0 0 0 21", rank(2));

        // the same day last year
        pick(R.id.rank_date, R.id.year, -1);
        assertEquals(lastYear("yyyy-MM-dd"), text(R.id.rank_date));
        until(() -> rank(0).equals("1 3 3 0 21"));
    }

    @Test
    public void incomeOverRangeSortsByColumn() throws Exception {
        served(1, 1, 1, 1, 5, at(-10, 12, 0), 0);
        served(2, 3, 1, 0, 3, at(-5, 12, 0), 0);
        for (int score : new int[]{5, 4, 2}) served(3, 2, 2, 0, score, at(-3, 12, 0), 0);
        main = Ui.main(3);
        String today = new SimpleDateFormat("yyyy年M月d日").format(new Date());
        assertEquals(today, text(R.id.rank1_start_date));
        assertEquals(today, text(R.id.rank1_end_date));
        until(() -> ((ListView) main.findViewById(R.id.rank1_list)).getChildCount() == 3 && income(0).startsWith("李娜 ¥0 0"));

        pick(R.id.rank1_start_date, R.id.year, -1);
        assertEquals(lastYear("yyyy年M月d日"), text(R.id.rank1_start_date));
        until(() -> income(0).equals("张伟 ¥356 3 ¥594 67% 3.7"));
        assertEquals("王芳 ¥179 1 ¥298 0% 3.0", income(1));
        assertEquals("李娜 ¥154 2 ¥256 100% 5.0", income(2));

        String[][] orders = {
                {"income_head_amount", "张伟", "李娜"}, {"income_head_amount", "李娜", "张伟"},
                {"income_head_count", "张伟", "王芳"}, {"income_head_count", "王芳", "张伟"},
                {"income_head_total", "张伟", "李娜"}, {"income_head_total", "李娜", "张伟"},
                {"income_head_rating", "李娜", "王芳"}, {"income_head_rating", "李娜", "王芳"},
                {"income_head_score", "李娜", "王芳"}, {"income_head_score", "王芳", "李娜"}};
        for (String[] o : orders) {
            main.findViewById(main.getResources().getIdentifier(o[0], "id", main.getPackageName())).performClick();
            until(() -> income(0).startsWith(o[1]) && income(2).startsWith(o[2]));
        }
    }

    @Test
    public void dateListenersRefuseFutureAndKeepStartBeforeEnd() throws Exception {
        assumeWheelsCanMove();
        String today = new SimpleDateFormat("yyyy年M月d日").format(new Date());
        String lastYear = lastYear("yyyy年M月d日");
        main = Ui.main(3);
        pick(R.id.rank1_end_date, R.id.year, -1);     // end before start: refused
        pick(R.id.rank1_end_date, R.id.day, 1);       // a future end: refused
        pick(R.id.rank1_start_date, R.id.day, 1);     // a future start: refused
        assertEquals(today, text(R.id.rank1_start_date));
        assertEquals(today, text(R.id.rank1_end_date));
        pick(R.id.rank1_start_date, R.id.year, -1);
        assertEquals(lastYear, text(R.id.rank1_start_date));
        assertEquals(today, text(R.id.rank1_end_date));
        pick(R.id.rank1_end_date, R.id.year, -1);     // end on the start day: taken
        assertEquals(lastYear, text(R.id.rank1_end_date));
        pick(R.id.rank1_start_date, R.id.year, 1);    // start after end: the end follows
        assertEquals(today, text(R.id.rank1_start_date));
        assertEquals(today, text(R.id.rank1_end_date));

        // the daily ranking: a future day is refused, today is labelled 今天
        main.findViewById(R.id.main_tab_2).performClick();
        until(() -> main.findViewById(R.id.rank_date) != null && main.findViewById(R.id.rank_date).isShown());
        pick(R.id.rank_date, R.id.day, 1);
        assertEquals("今天", text(R.id.rank_date));
        pick(R.id.rank_date, R.id.year, -1);
        assertEquals(lastYear("yyyy-MM-dd"), text(R.id.rank_date));
        pick(R.id.rank_date, R.id.year, 1);
        assertEquals("今天", text(R.id.rank_date));
    }
}
