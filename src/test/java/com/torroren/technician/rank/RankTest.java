/*
 * Checks the ranking screens against orders written straight into the server's state. Each test
 * fills the emptied order list through served, opens the main activity on a tab with Ui.main,
 * waits with until for the asynchronous load, and then reads rows as space-joined cell texts. pick
 * drives the date popup, and a change of date reloads the list; day builds the text a date field
 * should show. The helpers share the state, main and id fields, and a test must set main before it
 * calls row, text or pick.
 */
package com.torroren.technician.rank;

import static com.torroren.technician.attendance.Ui.at;
import static com.torroren.technician.attendance.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.util.Random;

import app.model.LocationInfo;

import server.State;

/** The daily ranking and the income over a range, with the date listeners' rules. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    /**
     * The data the server answers from; tests write orders and technicians into it.
     */
    private State state;
    private Main main;
    /**
     * served raises this before each use, so the first order and its item both get 3001, and each
     * later order gets the next number.
     */
    private int id = 3000;

    @Before
    public void setUp() throws Exception {
        state = TestServer.reset().state;
        TestServer.login();
        // Emptied so the seed's orders add nothing to the counts and sums the tests expect.
        state.db.put("orders", new JSONArray());
        Calendar c = Calendar.getInstance();   // the wheels can move a day on and a year back
        // Skips every test instead of failing it on two kinds of day: the month's last day, where
        // moving the day wheel one row on gives no later day in the month, and 29 February, which
        // the year before lacks.
        Assume.assumeTrue(c.get(Calendar.DAY_OF_MONTH) < c.getActualMaximum(Calendar.DAY_OF_MONTH)
                && !(c.get(Calendar.MONTH) == Calendar.FEBRUARY && c.get(Calendar.DAY_OF_MONTH) == 29));
    }

    /** A served item in an order of that status (0 normal, 1 cancelled). */
    private void served(int tech, int project, int select, int addClock, int score, long start, int status) throws Exception {
        // The order and its only item share one id, the item is served from start, and goods is
        // empty; status is written as given, so 1 marks the whole order cancelled.
        state.list("orders").put(new JSONObject("{order_id:" + (++id) + ",shop_id:1,order_status:" + status + ",reserve_time:"
                + start + ",items:[{id:" + id + ",project_id:" + project + ",tech_id:" + tech + ",select_type:" + select
                + ",add_clock:" + addClock + ",tech_score:" + score + ",real_start_time:" + start + ",goods:[]}]}"));
    }

    /**
     * getChildAt only reaches rows that have views on screen, so the row must be visible; the
     * texts are joined with single spaces and the trailing space is trimmed, e.g. "1 2 1 1 12".
     */
    private String row(int listId, int row, int... ids) {
        View v = ((ListView) main.findViewById(listId)).getChildAt(row);
        StringBuilder b = new StringBuilder();
        for (int i : ids) b.append(((TextView) v.findViewById(i)).getText()).append(' ');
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

    private String text(int viewId) {
        return ((TextView) main.findViewById(viewId)).getText().toString();
    }

    /** Opens the date popup from the view, moves one wheel by rows and confirms. */
    private void pick(int viewId, int wheel, int rows) {
        main.findViewById(viewId).performClick();
        View pop = Ui.popup();
        Ui.drag(pop, wheel, rows);
        pop.findViewById(R.id.tv_choice_birth_sure).performClick();
    }

    /**
     * Today moved by whole years, in the default locale's calendar and date format; day(-1,
     * "yyyy-MM-dd") is this date last year.
     */
    private static String day(int years, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void dailyRankingOfTodayAndAnotherDay() throws Exception {
        served(2, 1, 1, 0, 0, at(0, 0, 1), 0);
        served(2, 1, 2, 0, 0, at(0, 0, 2), 0);
        served(1, 2, 1, 1, 0, at(0, 0, 3), 0);
        served(3, 1, 1, 0, 0, at(0, 0, 4), 1);
        // Taken from the same clock time as the first item and moved a year back, so the three
        // items fall on one day, a minute apart, which one row on the year wheel reaches.
        Calendar lastYear = Calendar.getInstance();
        lastYear.setTimeInMillis(at(0, 0, 1));
        lastYear.add(Calendar.YEAR, -1);
        for (int i = 0; i < 3; i++) served(3, 1, 2, 0, 0, lastYear.getTimeInMillis() + i * 60000, 0);
        main = Ui.main(2);
        assertEquals("今天", text(R.id.rank_date));
        until(() -> ((ListView) main.findViewById(R.id.rank_list)).getChildCount() == 3);
        // One row per technician with an order today; the row ending 21 has zero counts because
        // its technician's only order today is cancelled, yet that technician is still listed.
        assertEquals("1 2 1 1 12|2 1 0 1 8|3 0 0 0 21", rank(0) + "|" + rank(1) + "|" + rank(2));
        pick(R.id.rank_date, R.id.year, -1);
        assertEquals(day(-1, "yyyy-MM-dd"), text(R.id.rank_date));
        // On that day the three last-year items give the first row, ranked 1 with counts 3 3 0;
        // until polls because the reload after pick is asynchronous.
        until(() -> rank(0).equals("1 3 3 0 21"));
    }

    @Test
    public void incomeOverRangeSortsByColumn() throws Exception {
        served(1, 1, 1, 1, 5, at(-10, 12, 0), 0);
        served(2, 3, 1, 0, 3, at(-5, 12, 0), 0);
        for (int score : new int[]{5, 4, 2}) served(3, 2, 2, 0, score, at(-3, 12, 0), 0);
        main = Ui.main(3);
        // The range starts as today only, so all three technicians are listed with nothing earned,
        // and the first row starts with a zero amount and count.
        until(() -> ((ListView) main.findViewById(R.id.rank1_list)).getChildCount() == 3 && income(0).startsWith("李娜 ¥0 0"));
        pick(R.id.rank1_start_date, R.id.year, -1);
        // Moving the start a year back takes in all the orders; the score 3.7 is the mean of 5, 4
        // and 2: 11 / 3 = 3.67, rounded to one place.
        until(() -> income(0).equals("张伟 ¥356 3 ¥594 67% 3.7"));
        assertEquals("王芳 ¥179 1 ¥298 0% 3.0|李娜 ¥154 2 ¥256 100% 5.0", income(1) + "|" + income(2));
        // Each entry names a header, the name expected in the first row and the name expected in
        // the third; a second tap on a header reverses the order, except for rating, whose two
        // taps expect the same order.
        String[] taps = {"amount 张伟 李娜", "amount 李娜 张伟", "count 张伟 王芳", "count 王芳 张伟", "total 张伟 李娜",
                "total 李娜 张伟", "rating 李娜 王芳", "rating 李娜 王芳", "score 李娜 王芳", "score 王芳 李娜"};
        for (String tap : taps) {
            String[] t = tap.split(" ");
            // Header ids are looked up by name, income_head_ plus the column, so a renamed layout
            // id fails here at run time rather than at compile time.
            main.findViewById(main.getResources().getIdentifier("income_head_" + t[0], "id", main.getPackageName())).performClick();
            until(() -> income(0).startsWith(t[1]) && income(2).startsWith(t[2]));
        }
    }

    @Test
    public void incomeSortsRowsWithEqualValues() throws Exception {
        // Seed 2 makes the scores the same on every run.
        Random r = new Random(2);                     // 100 technicians with five scores: many ties
        for (int t = 100; t < 200; t++) {
            state.list("technicians").put(new JSONObject().put("tech_id", t).put("shop_id", 1).put("name", "T" + t));
            served(t, 1, 1, 0, 1 + r.nextInt(5), at(0, 0, 1), 0);
        }
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        served(1, 1, 1, 0, 5, lastYear.getTimeInMillis(), 0);
        main = Ui.main(3);
        ListView list = main.findViewById(R.id.rank1_list);
        // The 100 technicians added here plus the three already in the state; the adapter count
        // includes rows that are not on screen.
        until(() -> list.getAdapter().getCount() == 103);
        // Tapped before the reload, so the check shows that the chosen column and direction
        // survive the change of date.
        for (String column : new String[]{"rating", "score", "score"})
            main.findViewById(main.getResources().getIdentifier("income_head_" + column, "id", main.getPackageName())).performClick();
        pick(R.id.rank1_start_date, R.id.year, -1);   // the reload, with 李娜's 5, sorts by score ascending
        until(() -> "王芳".equals(((LocationInfo) list.getAdapter().getItem(0)).getName()));
        // Read through the adapter rather than row views, because not all 103 rows have views on
        // screen; equal neighbours pass, so only the order between different scores is checked.
        for (int i = 1; i < 103; i++)
            assertTrue(((LocationInfo) list.getAdapter().getItem(i - 1)).getScore() <= ((LocationInfo) list.getAdapter().getItem(i)).getScore());
    }

    @Test
    public void dateListenersRefuseFutureAndKeepStartBeforeEnd() throws Exception {
        // The range fields show dates in this pattern, while the rank date shows a label for today
        // and yyyy-MM-dd for other days.
        String today = day(0, "yyyy年M月d日"), lastYear = day(-1, "yyyy年M月d日");
        main = Ui.main(3);
        assertEquals(today + today, text(R.id.rank1_start_date) + text(R.id.rank1_end_date));
        pick(R.id.rank1_end_date, R.id.year, -1);     // end before start: refused
        pick(R.id.rank1_end_date, R.id.day, 1);       // future end: refused
        pick(R.id.rank1_start_date, R.id.day, 1);     // future start: refused
        assertEquals(today + today, text(R.id.rank1_start_date) + text(R.id.rank1_end_date));
        pick(R.id.rank1_start_date, R.id.year, -1);
        assertEquals(lastYear + today, text(R.id.rank1_start_date) + text(R.id.rank1_end_date));
        pick(R.id.rank1_end_date, R.id.year, -1);     // end on the start day: taken
        assertEquals(lastYear + lastYear, text(R.id.rank1_start_date) + text(R.id.rank1_end_date));
        pick(R.id.rank1_start_date, R.id.year, 1);    // start after end: the end follows
        assertEquals(today + today, text(R.id.rank1_start_date) + text(R.id.rank1_end_date));

        main.findViewById(R.id.main_tab_2).performClick();
        // The tab's views appear after the click, so the wait makes sure rank_date exists and is
        // on screen before pick clicks it.
        until(() -> main.findViewById(R.id.rank_date) != null && main.findViewById(R.id.rank_date).isShown());
        pick(R.id.rank_date, R.id.day, 1);            // future day: refused
        assertEquals("今天", text(R.id.rank_date));
        pick(R.id.rank_date, R.id.year, -1);
        // Coming back to today shows the label again rather than a date.
        pick(R.id.rank_date, R.id.year, 1);           // today again
        assertEquals("今天", text(R.id.rank_date));
    }
}
