/*
 * Exercises WheelView on its own and the popups built on it inside a plain Activity, moving wheels
 * only through the simulated finger drags in Wheels. Each popup is built with starting strings and
 * a callback that stores what it reports in got. Assertions then compare got with the expected
 * padded strings, or with null when a close must not call back. After each year or month drag, the
 * day wheel's item count is read to check month lengths and the leap-year rule. leapYearRule
 * checks the same rule on the static isLeapYear of all three date popups.
 */
package com.torroren.technician.leave;

import static com.torroren.technician.leave.Wheels.drag;
import static com.torroren.technician.leave.Wheels.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.torroren.technician.R;
import com.torroren.technician.pop.BirthdayPickerPopup;
import com.torroren.technician.pop.DatePopupWindow;
import com.torroren.technician.pop.DateTimePopup;
import com.torroren.technician.pop.ShowOutPopup;
import com.torroren.technician.pop.TimePopupWindow;
import com.torroren.technician.view.wheelview.AbstractWheelAdapter;
import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The wheel and the popups built on it, with their month-length and leap-year rules. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {
    private Activity activity;
    private View anchor;
    /**
     * Reset to null in setUp, because several tests assert that no callback ran.
     */
    private String[] got;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The decor view is only the parent the popups are shown against.
        anchor = activity.getWindow().getDecorView();
        got = null;
    }

    /**
     * The day wheel has one item per day of the month it shows, so its count is the month length.
     */
    private static int days(View root) {
        return wheel(root, R.id.day).getViewAdapter().getItemsCount();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    @Test
    public void wheelScrollsSettlesAndTellsItsListeners() {
        WheelView wheel = new WheelView(activity);
        activity.setContentView(wheel);
        // Twenty items, indexed 0 to 19, each showing its own index.
        wheel.setViewAdapter(new AbstractWheelAdapter(activity, R.layout.wheel_view_layout, R.id.textView) {
            public int getItemsCount() {
                return 20;
            }

            protected CharSequence getItemText(int index) {
                return "" + index;
            }
        });
        // heard[0] counts scroll starts and heard[1] counts finishes, so each settled drag adds
        // one to each.
        final int[] heard = new int[2];
        wheel.addScrollingListener(new WheelScrollListener() {
            public void onScrollingStarted(WheelView w) {
                heard[0]++;
            }

            public void onScrollingFinished(WheelView w) {
                heard[1]++;
            }
        });
        wheel.setCurrentItem(5);
        // An index outside 0..19 is ignored and the wheel stays on 5.
        wheel.setCurrentItem(-1);
        assertEquals(5, wheel.getCurrentItem());

        Wheels.dragWheel(wheel, 3, 1000); // a slow drag moves exactly the rows dragged
        assertEquals(8, wheel.getCurrentItem());
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);
        Wheels.dragWheel(wheel, -2, 1000);
        assertEquals(6, wheel.getCurrentItem());

        // 6 plus 3 would be 9, so anything past 9 proves the flick carried on after the finger
        // lifted.
        Wheels.dragWheel(wheel, 3, 60); // a flick goes on past the finger and still settles on a row
        assertTrue(wheel.getCurrentItem() > 9);
        assertEquals(3, heard[1]);
        // Forty rows back from past 9 would go below 0. The wheel stops at row 0 instead of
        // wrapping.
        Wheels.dragWheel(wheel, -40, 1000); // stops at the first row
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(4, heard[1]);
    }

    @Test
    public void datePopupFollowsMonthAndLeapYear() {
        // Opens on 29 February 2016, a leap year, with day index 28 being the 29th.
        DatePopupWindow p = new DatePopupWindow(activity, anchor, "结束日期", "2016", "02", "29", (y, m, d) -> got = new String[]{y, m, d});
        View v = p.getContentView();
        assertEquals(29, days(v));
        assertEquals(28, wheel(v, R.id.day).getCurrentItem());
        drag(v, R.id.year, 1); // 2017: 28 days, the 29th is gone so the day goes back to the 1st
        assertEquals(28, days(v));
        assertEquals(0, wheel(v, R.id.day).getCurrentItem());
        drag(v, R.id.day, 29); // past the end: stays on the 28th
        assertEquals(27, wheel(v, R.id.day).getCurrentItem());
        // March gives 31 days, then April 30; the 28th (index 27) fits both, so it is kept.
        drag(v, R.id.month, 1);
        assertEquals(31, days(v));
        drag(v, R.id.month, 1);
        assertEquals(30, days(v));
        click(v, R.id.tv_choice_birth_sure);
        // The callback gets zero-padded strings.
        assertEquals(Arrays.asList("2017", "04", "28"), Arrays.asList(got));
        assertFalse(p.isShowing());

        // the current year is on the wheel, so today's date opens and confirms as it is
        String[] today = new SimpleDateFormat("yyyy MM dd").format(new Date()).split(" ");
        p = new DatePopupWindow(activity, anchor, "结束日期", today[0], today[1], today[2], (y, m, d) -> got = new String[]{y, m, d});
        click(p.getContentView(), R.id.tv_choice_birth_sure);
        assertEquals(Arrays.asList(today), Arrays.asList(got));

        // cancel and the backdrop close without a callback
        got = null;
        p = new DatePopupWindow(activity, anchor, "t", "2016", "03", "01", (y, m, d) -> got = new String[]{y});
        // Cancel closes this popup; the next one is closed by tapping its backdrop, and neither
        // sets got.
        click(p.getContentView(), R.id.tv_choice_birth_cancle);
        assertFalse(p.isShowing());
        p = new DatePopupWindow(activity, anchor, "t", "2016", "03", "01", (y, m, d) -> got = new String[]{y});
        click(p.getContentView(), R.id.pop_birth_parent);
        assertFalse(p.isShowing());
        assertNull(got);
    }

    @Test
    public void dateTimePopupFollowsMonthAndLeapYear() {
        // Opens on 10 February 2000 at 08:30.
        DateTimePopup p = new DateTimePopup(activity, anchor, "结束时间", "2000", "02", "10", "08", "30",
                (y, m, d, h, mi) -> got = new String[]{y, m, d, h, mi});
        View v = p.getContentView();
        assertEquals(29, days(v)); // 2000 is divisible by 400
        // 1999 has a 28-day February; one month back, January has 31.
        drag(v, R.id.year, -1);
        assertEquals(28, days(v));
        drag(v, R.id.month, -1);
        assertEquals(31, days(v));
        drag(v, R.id.hour, 2);
        // Thirty rows back from 30 lands on 00, and two hour rows take 08 to 10, matching the
        // reported strings.
        drag(v, R.id.minute, -30);
        click(v, R.id.tv_choice_birth_sure);
        assertEquals(Arrays.asList("1999", "01", "10", "10", "00"), Arrays.asList(got));

        got = null;
        // June has 30 days; a backdrop tap closes the popup without a callback.
        p = new DateTimePopup(activity, anchor, "t", "2001", "06", "30", "00", "00", (y, m, d, h, mi) -> got = new String[]{y});
        assertEquals(30, days(p.getContentView()));
        click(p.getContentView(), R.id.pop_birth_parent);
        assertFalse(p.isShowing());
        assertNull(got);
    }

    @Test
    public void birthdayPopupFollowsMonthAndLeapYear() {
        // Opens on 29 February 1996; moving to 1997 drops the 29th, and the expected result shows
        // the day falling back to the 1st.
        BirthdayPickerPopup p = new BirthdayPickerPopup(activity, anchor, "生日", "1996", "02", "29", (y, m, d) -> got = new String[]{y, m, d});
        View v = p.getContentView();
        assertEquals(29, days(v));
        drag(v, R.id.year, 1);
        assertEquals(28, days(v));
        // February plus nine rows is November, which has 30 days.
        drag(v, R.id.month, 9);
        assertEquals(30, days(v));
        click(v, R.id.tv_choice_birth_sure);
        assertEquals(Arrays.asList("1997", "11", "01"), Arrays.asList(got));
        assertFalse(p.isShowing());
    }

    @Test
    public void leapYearRule() {
        // 1996, 2016 and 2024 are divisible by 4 and not by 100; 2000 is divisible by 400.
        for (String y : new String[]{"1996", "2000", "2016", "2024"}) {
            assertTrue(DatePopupWindow.isLeapYear(y) && DateTimePopup.isLeapYear(y) && BirthdayPickerPopup.isLeapYear(y));
        }
        // 1999 and 2017 are not divisible by 4; 1900 and 2100 are centuries not divisible by 400.
        for (String y : new String[]{"1900", "1999", "2017", "2100"}) {
            assertFalse(DatePopupWindow.isLeapYear(y) || DateTimePopup.isLeapYear(y) || BirthdayPickerPopup.isLeapYear(y));
        }
    }

    @Test
    public void timePopupPassesTheRowsShownAndChoiceCancelCloses() {
        // Two hour rows on from the 9 passed in report 11, and one minute row reports 30.
        TimePopupWindow t = new TimePopupWindow(activity, anchor, 9, "时间", (h, m) -> got = new String[]{h, m});
        drag(t.getContentView(), R.id.time_pop_hour, 2);
        drag(t.getContentView(), R.id.time_pop_minute, 1);
        click(t.getContentView(), R.id.tv_choice_birth_sure);
        assertEquals(Arrays.asList("11", "30"), Arrays.asList(got));

        got = null; // (the choice popups' confirm: MeTest)
        // Cancel on the choice popup closes it without calling the listener.
        ShowOutPopup so = new ShowOutPopup(activity, anchor, "", (value, index) -> got = new String[]{value});
        click(so.getContentView(), R.id.tv_choice_show_cancle);
        assertFalse(so.isShowing());
        assertNull(got);
    }
}
