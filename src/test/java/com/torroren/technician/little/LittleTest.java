/*
 * Drives the order details, add-small-items, switch-room and evaluation screens against a
 * BackendServer reset and logged in before each test. Every activity goes through open, which
 * keeps its controller so tearDown can destroy it. next checks which activity a screen started and
 * opens it with that intent. Views are searched by exact text after laidOut forces a measure and
 * layout, so list rows exist and isShown is meaningful. Each flow checks the screens' toasts and
 * text, then the orders and evaluations in server.state, to confirm what the backend stored.
 */
package com.torroren.technician.little;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.AddLittleActivity;
import com.torroren.technician.activity.HomeOrderDetailsActivity;
import com.torroren.technician.activity.IncomeGetcash;
import com.torroren.technician.activity.Main;
import com.torroren.technician.activity.SwitchRoom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Add small items, switch room, evaluate the customer, the customer's evaluations. */
@RunWith(RobolectricTestRunner.class)
public class LittleTest {
    private BackendServer server;
    /**
     * Every controller from open, kept so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.reset();
        TestServer.login();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // unregisters from the EventBus
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private HomeOrderDetailsActivity details(String orderId) {
        HomeOrderDetailsActivity a = open(HomeOrderDetailsActivity.class,
                new Intent().putExtra("orderId", orderId));
        // The adapter is only set once the order has loaded, so later lookups see its content.
        TestServer.await(() -> ((ListView) a.findViewById(R.id.activity_home_order_details_list)).getAdapter() != null);
        return a;
    }

    /** The activity the screen started last, opened. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the screen started something else, before that intent is opened.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        // A ListView creates row views during layout, so without a fixed 1080x4000 pass the
        // searches would find no rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }

    private static String text(Activity a, int id) {
        return ((TextView) laidOut(a).findViewById(id)).getText().toString();
    }

    /** The shown TextView with exactly this text, or null. */
    private static TextView findText(Activity a, String text) {
        return find(laidOut(a), text);
    }

    private static TextView find(View v, String text) {
        // Depth-first and in child order, so the first shown match wins; hidden views are skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static void clickPopup(int id) {
        // Acts on the most recently created popup, which is the one the previous click opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private static View row(AddLittleActivity a, String name) {
        // The good's name, plus/minus buttons and count share one parent view, which is taken as
        // the row.
        return (View) findText(a, name).getParent();
    }

    /** Taps + or - on the row of the named good and returns the count shown then. */
    private static String tap(AddLittleActivity a, String name, int button) {
        row(a, name).findViewById(button).performClick();
        // Looks the row up again after the click, so the count is read from the views as laid out
        // at that point.
        return ((TextView) row(a, name).findViewById(R.id.item_add_little_count)).getText().toString();
    }

    private static void awaitToast(String text) {
        // Matches any toast shown so far, not only the latest.
        TestServer.await(() -> ShadowToast.showedToast(text));
    }

    private JSONArray goodsOf(int orderId) throws Exception {
        // The goods of the order's first item.
        return server.state.order(orderId).getJSONArray("items").getJSONObject(0).getJSONArray("goods");
    }

    @Test
    public void addSmallItemsFromDetails() throws Exception {
        HomeOrderDetailsActivity d = details("1004");
        assertEquals("加钟", text(d, R.id.activity_home_order_details_more_operate));
        // Goods lines have the form name*count*unit price.
        assertNotNull(findText(d, "毛巾*2*5.00"));
        String totalBefore = text(d, R.id.item_home_order_details_bottom_total_price);

        d.findViewById(R.id.activity_home_order_details_more_operate_layout).performClick();
        clickPopup(R.id.pop_add_clock_add_little);
        assertEquals("加小项", ShadowToast.getTextOfLatestToast());
        AddLittleActivity a = next(d, AddLittleActivity.class);
        // The order id arrives as an int extra, although details took it as a string.
        assertEquals(1004, a.getIntent().getIntExtra("orderId", 0));
        TestServer.await(() -> findText(a, "果盘") != null);
        assertEquals("￥20.00", ((TextView) row(a, "精油").findViewById(R.id.item_add_little_price)).getText().toString());

        // The towel count starts at 2 from the order and the oil at 0.
        assertEquals("3", tap(a, "毛巾", R.id.item_add_little_plus));
        assertEquals("1", tap(a, "精油", R.id.item_add_little_plus));
        a.findViewById(R.id.bar_right).performClick();
        awaitToast("加小项成功");
        assertTrue(a.isFinishing());
        // Both goods are now stored on the order.
        assertEquals(2, goodsOf(1004).length());

        // the details reload (201) and show the items and the new price
        TestServer.await(() -> findText(d, "毛巾*3*5.00\n精油*1*20.00") != null);
        // The total starts with a currency sign, which is dropped before parsing. One more 5.00
        // towel and one 20.00 oil add 25, so 100.00 becomes ￥125.00.
        double before = Double.parseDouble(totalBefore.substring(1));
        assertEquals(String.format("￥%.2f", before + 25),
                text(d, R.id.item_home_order_details_bottom_total_price));
    }

    @Test
    public void countLimits() throws Exception {
        AddLittleActivity a = open(AddLittleActivity.class, new Intent().putExtra("orderId", 1004));
        TestServer.await(() -> findText(a, "果盘") != null);
        // Counts start from what the order already holds.
        assertEquals("2", ((TextView) row(a, "毛巾").findViewById(R.id.item_add_little_count)).getText().toString());

        // minimum: 果盘 at 0 stays 0
        assertEquals("0", tap(a, "果盘", R.id.item_add_little_minus));
        assertEquals("客官不能再少了", ShadowToast.getTextOfLatestToast());
        // maximum (limit type 0): 毛巾 stops at 5
        assertEquals("3", tap(a, "毛巾", R.id.item_add_little_plus));
        assertEquals("4", tap(a, "毛巾", R.id.item_add_little_plus));
        assertEquals("5", tap(a, "毛巾", R.id.item_add_little_plus));
        assertEquals("5", tap(a, "毛巾", R.id.item_add_little_plus));
        assertEquals("客官不能再多了", ShadowToast.getTextOfLatestToast());
        // limit type 1 has no maximum here: 精油 (max 3) goes to 4 without a toast
        int toasts = ShadowToast.shownToastCount();
        for (int i = 1; i <= 4; i++) {
            assertEquals(i + "", tap(a, "精油", R.id.item_add_little_plus));
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        // ... and the stand-in refuses the count
        a.findViewById(R.id.bar_right).performClick();
        awaitToast("小项数量不正确");
        assertFalse(a.isFinishing());
        // The refused submit leaves the stored goods as they were, with one entry.
        assertEquals(1, goodsOf(1004).length());

        assertEquals("3", tap(a, "精油", R.id.item_add_little_minus));
        a.findViewById(R.id.bar_right).performClick();
        awaitToast("加小项成功");
        JSONArray goods = goodsOf(1004);
        assertEquals(2, goods.length());
        // Goods are stored in row order: towels 5, then oil 3.
        assertEquals(5, goods.getJSONObject(0).getInt("good_num"));
        assertEquals(3, goods.getJSONObject(1).getInt("good_num"));
    }

    private SwitchRoom awaitRooms(SwitchRoom s) {
        // Waits until the room list has loaded at least one room.
        TestServer.await(() -> ((ListView) s.findViewById(R.id.switch_room_list)).getCount() > 0);
        return s;
    }

    private static void pick(SwitchRoom s, String room) {
        ListView list = (ListView) laidOut(s).findViewById(R.id.switch_room_list);
        TextView row = find(list, room);
        // The clicked row's position doubles as its id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
    }

    @Test
    public void switchRoomFromDetails() throws Exception {
        HomeOrderDetailsActivity d = details("1001");
        assertEquals("101包间", text(d, R.id.bar_title));
        d.findViewById(R.id.activity_home_order_details_more_operate_layout).performClick();
        clickPopup(R.id.pop_add_clock_change_room);
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(SwitchRoom.class.getName(), intent.getComponent().getClassName());
        // The details screen passes event type 26.
        assertEquals(26, intent.getIntExtra("EventType", 0));
        SwitchRoom s = awaitRooms(open(SwitchRoom.class, intent));
        assertEquals(null, findText(s, "102包间")); // room 2 is in use by order 1004

        pick(s, "201包间");
        // Picking a room closes the picker at once, before the server answers.
        assertTrue(s.isFinishing());
        TestServer.await(() -> "201包间".equals(text(d, R.id.bar_title)));
        // Room id 4 is the one shown as 201.
        assertEquals(4, server.state.order(1001).getInt("room_id"));

        // a room taken meanwhile is refused
        SwitchRoom again = awaitRooms(open(SwitchRoom.class, intent));
        // 202 is given to order 1004 after the list has loaded, so it is still offered but taken
        // by the time it is picked.
        server.state.order(1004).put("room_id", 5);
        pick(again, "202包间");
        awaitToast("包间被占用");
        assertEquals(4, server.state.order(1001).getInt("room_id"));
    }

    private Main main() {
        Main m = open(Main.class, new Intent());
        // Main is ready once the order list shows a row with this status.
        TestServer.await(() -> findText(m, "待上钟") != null);
        return m;
    }

    @Test
    public void switchRoomFromList() throws Exception {
        Main m = main();
        // a room picked for a live row (type 16) is changed by the list, which then reloads
        SwitchRoom s = awaitRooms(open(SwitchRoom.class, new Intent().putExtra("order_id", 1001)
                .putExtra("room_id", 1).putExtra("EventType", 16)));
        pick(s, "201包间");
        TestServer.await(() -> findText(m, "201包间") != null);
        assertEquals(4, server.state.order(1001).getInt("room_id"));
    }

    @Test
    public void evaluateCustomer() throws Exception {
        // from a history row
        Main m = main();
        m.findViewById(R.id.home_history_layout).performClick();
        // The history rows load asynchronously; the first shown evaluate button is tapped.
        TestServer.await(() -> findText(m, "评价") != null);
        findText(m, "评价").performClick();
        Intent fromList = shadowOf(m).getNextStartedActivity();
        assertEquals(IncomeGetcash.class.getName(), fromList.getComponent().getClassName());
        // Order and user ids are passed as strings.
        assertEquals("1005", fromList.getStringExtra("order_id"));
        assertEquals("11", fromList.getStringExtra("user_id"));

        // from the details
        HomeOrderDetailsActivity d = details("1005");
        // This status text marks an order that still awaits evaluation.
        assertEquals("待评价", text(d, R.id.activity_home_order_details_leave_time));
        d.findViewById(R.id.activity_home_order_details_operate).performClick();
        IncomeGetcash e = next(d, IncomeGetcash.class);
        assertEquals("评价", text(e, R.id.bar_title));
        assertEquals("张先生", text(e, R.id.evaluate_name));
        ((RatingBar) e.findViewById(R.id.evaluate_score)).setRating(4);
        ((EditText) e.findViewById(R.id.evaluate_content)).setText("很准时");
        e.findViewById(R.id.evaluate_submit).performClick();
        awaitToast("评价成功");
        assertTrue(e.isFinishing());
        JSONArray evals = server.state.list("evaluations");
        JSONObject last = evals.getJSONObject(evals.length() - 1);
        assertEquals(1005, last.getInt("order_id"));
        assertEquals(4, last.getInt("score"));
        assertEquals("很准时", last.getString("content"));
        // The details reload and the status changes to completed.
        TestServer.await(() -> "已完成".equals(text(d, R.id.activity_home_order_details_leave_time)));

        // a second evaluation is refused
        IncomeGetcash again = open(IncomeGetcash.class, fromList);
        again.findViewById(R.id.evaluate_submit).performClick();
        awaitToast("请勿重复评价");
        // The refused evaluation adds nothing to the stored list.
        assertEquals(evals.length(), server.state.list("evaluations").length());
    }

    @Test
    public void customerEvaluations() throws Exception {
        HomeOrderDetailsActivity d = details("1005"); // customer 11 has evaluations
        d.findViewById(R.id.activity_home_order_details_onsite_avater).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One dialog row per evaluation of the customer.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertTrue(dialog.getListView().getAdapter().getItem(0).toString().contains("准时守约，沟通顺畅"));

        // from a live row: customer 12 has none
        Main m = main();
        View row = (View) findText(m, "101包间").getParent();
        // Climbs from the room text until a parent holds the avatar, however deeply the row nests
        // it.
        while (row.findViewById(R.id.item_order_list_onsite_avater) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_order_list_onsite_avater).performClick();
        awaitToast("没有相关评价");
    }
}
