/*
 * Tests three helpers of HomeOrderDetailsActivity on an activity that is built but never created,
 * so no lifecycle callback runs. good and item assemble the CountItem and OrderItem inputs in
 * code.
 */
package com.torroren.technician.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torroren.technician.activity.HomeOrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.CountItem;
import app.model.Order;
import app.model.OrderItem;

/** HomeOrderDetailsActivity's computeItemTotals, formatExtraItems and splitOrderIds. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsRulesTest {
    private final HomeOrderDetailsActivity a = Robolectric.buildActivity(HomeOrderDetailsActivity.class).get();

    private static CountItem good(String name, double count, double price) {
        CountItem c = new CountItem();
        c.setName(name);
        c.setCount(count);
        c.setPrice(price);
        return c;
    }

    /**
     * group becomes the select type, which is how splitOrderIds sorts technician ids into its two
     * arrays.
     */
    private static OrderItem item(int techId, int group, double price, double addClock, CountItem... goods) {
        OrderItem i = new OrderItem();
        i.setTechId(techId);
        i.setSelectType(group);
        i.setProjectPrice(price);
        i.setAddClock(addClock);
        i.setGoods(new ArrayList<>(Arrays.asList(goods)));
        return i;
    }

    @Test
    public void computeItemTotals() {
        // [total, small items, due]: price x (1 + added clocks), goods price x count, their sum
        assertArrayEquals(new double[] {200, 30, 230}, a.computeItemTotals(item(1, 0, 100, 1, good("a", 2, 15))), 0.001);
        assertArrayEquals(new double[] {128, 0, 128}, a.computeItemTotals(item(1, 0, 128, 0)), 0.001);
        // 100 × (1 + 2) = 300, goods 1 × 5 + 2 × 10 = 25, due 325.
        assertArrayEquals(new double[] {300, 25, 325}, a.computeItemTotals(item(1, 0, 100, 2, good("a", 1, 5), good("b", 2, 10))), 0.001);
    }

    @Test
    public void formatExtraItems() {
        assertEquals("", a.formatExtraItems(new ArrayList()));
        // zero counts are skipped, counts are truncated, one line each without a trailing newline
        assertEquals("", a.formatExtraItems(new ArrayList<>(Arrays.asList(good("毛巾", 0, 5)))));
        // A count of 1.6 prints as 1, prices print with two decimals, and the zero-count line in
        // the middle is dropped.
        assertEquals("毛巾*2*5.00\n精油*1*19.90", a.formatExtraItems(new ArrayList<>(Arrays.asList(
                good("毛巾", 2, 5), good("果盘", 0, 30), good("精油", 1.6, 19.9)))));
    }

    @Test
    public void splitOrderIds() {
        Order o = new Order();
        // Technicians 3 and 7 have type 0 and go into ids[0]; 5 with type 1 and 9 with type 2 both
        // go into ids[1], so every nonzero type lands there.
        o.setItems(new ArrayList<>(Arrays.asList(item(3, 0, 0, 0), item(5, 1, 0, 0), item(7, 0, 0, 0), item(9, 2, 0, 0))));
        String[][] ids = a.splitOrderIds(o);
        assertArrayEquals(new String[] {"3", "7"}, ids[0]);
        assertArrayEquals(new String[] {"5", "9"}, ids[1]);
        // With no items, both arrays come back empty rather than null.
        o.setItems(new ArrayList());
        assertEquals(0, a.splitOrderIds(o)[0].length);
        assertEquals(0, a.splitOrderIds(o)[1].length);
    }
}
