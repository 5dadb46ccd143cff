/*
 * Runs Main's order lists and HomeOrderDetailsActivity against the BackendServer that
 * TestServer.reset returns, editing its orders directly and reading both the screens and the
 * server JSON. The test object subscribes to the default EventBus for MessageEvent types and
 * unsubscribes in tearDown. Every activity opened through start is recorded and driven to destroy
 * after each test, so none carries into the next. Loads and actions finish off the main thread, so
 * checks wait through TestServer.await; dialogs, popups and toasts are reached through Robolectric
 * shadows.
 */
package com.torroren.technician.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.HomeOrderDetailsActivity;
import com.torroren.technician.activity.Login;
import com.torroren.technician.activity.Main;
import com.torroren.technician.fragment.HomeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import app.model.MessageEvent;
import app.model.TechnicianInfo;
import app.util.ErrorCodeHandler;
import app.util.PrefsUtil;
import de.greenrobot.event.EventBus;
import server.BackendServer;

/** Order lists, details, clock in/out, add clock, call and errors, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private BackendServer server;
    /**
     * Holds the types of all MessageEvents posted while the test is registered, in order;
     * clockInAndOut looks for 209 here.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * The list is static so the static start helper can record into it, and tearDown empties it
     * after each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * EventBus finds this subscriber by the onEvent name and its MessageEvent parameter.
     */
    public void onEvent(MessageEvent e) {
        events.add(e.getType());
    }

    @Before
    public void setUp() {
        server = TestServer.reset();
        TestServer.login();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        started.clear();
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Technician 1's item of the order on the server (the first item in the seed). */
    private JSONObject item(int orderId) {
        // Index 0 is technician 1's item in every order these tests touch, so a change in item
        // order would point these edits at another technician.
        return server.state.order(orderId).optJSONArray("items").optJSONObject(0);
    }

    /**
     * Depth-first search for a shown view with the order list id; several lists share that id, and
     * isShown picks the one on screen.
     */
    private static ListView shownList(View v) {
        if (v.getId() == R.id.order_list_list && v.isShown()) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = shownList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static ListView list(Main main, int count) {
        View root = main.getWindow().getDecorView();
        // Waits until a list is shown and has exactly count rows, which also covers a tab switch
        // whose list is still loading.
        TestServer.await(() -> shownList(root) != null && shownList(root).getAdapter().getCount() == count);
        return shownList(root);
    }

    private static List<Integer> ids(ListView l) {
        List<Integer> r = new ArrayList<>();
        // The value from getServiceStatus is what these tests match against order ids.
        for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(((TechnicianInfo) l.getAdapter().getItem(i)).getServiceStatus());
        return r;
    }

    /** The row of the order: the one on screen when laid out. */
    private static View row(ListView l, int orderId) {
        // Subtracting the first visible position turns the adapter position into a child index.
        // getChildAt gives null when the row is not laid out, and only then does the adapter build
        // a detached view.
        int pos = ids(l).indexOf(orderId);
        View v = l.getChildAt(pos - l.getFirstVisiblePosition());
        return v != null ? v : l.getAdapter().getView(pos, null, l);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static HomeOrderDetailsActivity details(String orderId, boolean loaded) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeOrderDetailsActivity.class).putExtra("orderId", orderId);
        HomeOrderDetailsActivity a = start(HomeOrderDetailsActivity.class, i);
        // With loaded set, the helper waits until the details list has an adapter; callers that
        // expect the screen to close or stay empty pass false.
        if (loaded) TestServer.await(() -> ((ListView) a.findViewById(R.id.activity_home_order_details_list)).getAdapter() != null);
        return a;
    }

    private static View listRow(HomeOrderDetailsActivity a, int pos) {
        ListView l = a.findViewById(R.id.activity_home_order_details_list);
        ListAdapter ad = l.getAdapter();
        // A negative pos counts from the end, so -1 is the footer row.
        return ad.getView(pos < 0 ? ad.getCount() + pos : pos, null, l);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void popupClick(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void orderLists() throws Exception {
        // A null intent opens Main on the live order list.
        Main main = start(Main.class, null);
        ListView live = list(main, 5);
        assertEquals(Arrays.asList(1009, 1004, 1001, 1002, 1003), ids(live));
        View r = row(live, 1004);
        assertEquals("102包间", text(r, R.id.item_order_list_room_no));
        // Both 39 and 40 are accepted because a minute boundary can pass between the seed time and
        // the render.
        assertTrue(text(r, R.id.item_order_list_state).matches("剩余:(39|40)分钟"));
        assertEquals("下钟", text(r, R.id.item_order_list_operate));
        assertEquals("已下钟", text(row(live, 1009), R.id.item_order_list_state));
        assertEquals("未安排包间", text(row(live, 1002), R.id.item_order_list_room_no));
        assertEquals("上门地址:南山区高新南一道9号3栋502", text(row(live, 1003), R.id.item_order_list_address));
        // a row opens the details with "orderId" as a String
        row(live, 1004).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("orderId"));

        main.findViewById(R.id.home_history_layout).performClick();
        ListView history = list(main, 4);
        assertEquals(Arrays.asList(1005, 1006, 1007, 1008), ids(history));
        assertEquals("待评价", text(row(history, 1005), R.id.item_order_list_state));
        assertEquals("已完成", text(row(history, 1006), R.id.item_order_list_state));
        assertEquals("已取消", text(row(history, 1007), R.id.item_order_list_state));
        assertEquals("已退款", text(row(history, 1008), R.id.item_order_list_state));

        // HomeRefreshTask -> HomeHandler (101) -> the shown child's refresh()
        server.state.order(1007).put("order_status", 5);
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.main_content);
        // The refresh task is reached by reflection and run directly, without waiting for its
        // timer, and it carries order 1007's new status into the history list already on screen.
        Constructor<?> task = Class.forName("com.torroren.technician.fragment.HomeRefreshTask").getDeclaredConstructor(HomeFragment.class);
        task.setAccessible(true);
        ((TimerTask) task.newInstance(home)).run();
        TestServer.await(() -> text(row(history, 1007), R.id.item_order_list_state).equals("已过期"));
    }

    @Test
    public void orderDetails() throws Exception {
        HomeOrderDetailsActivity a = details("1004", true);
        assertEquals("102包间", text(a, R.id.bar_title));
        TextView leave = a.findViewById(R.id.activity_home_order_details_leave_time);
        assertTrue(leave.getText().toString().matches("剩余:(39|40)分钟"));
        // Row 0 shows the order type, row 1 is technician 1's item, and -1 is the footer with the
        // total.
        View item = listRow(a, 1), foot = listRow(a, -1);
        assertEquals("用户下单", text(listRow(a, 0), R.id.activity_home_order_details_type));
        assertEquals("足疗", text(item, R.id.item_home_order_details_project_name));
        assertEquals("毛巾*2*5.00", text(item, R.id.item_home_order_details_extra_project));
        assertEquals("￥138.00", text(item, R.id.item_home_order_details_project_price));
        assertEquals("￥88.00", text(foot, R.id.item_home_order_details_bottom_total_price));
        // the once-a-second redraw
        leave.setText("");
        TestServer.await(() -> leave.getText().toString().startsWith("剩余:"));
        // swipe refresh
        item(1004).put("add_clock", 1);
        // Calling onRefresh directly does what a swipe would, after the server's item has changed.
        a.onRefresh();
        TestServer.await(() -> text(listRow(a, 1), R.id.item_home_order_details_add_clock).equals("加钟:1"));
        // event 201 reloads
        item(1004).getJSONArray("goods").getJSONObject(0).put("good_num", 3);
        EventBus.getDefault().post(new MessageEvent(201));
        TestServer.await(() -> text(listRow(a, 1), R.id.item_home_order_details_extra_project).equals("毛巾*3*5.00"));
        // a new intent loads its order into a screen that has none yet
        HomeOrderDetailsActivity none = details("null", false);
        // The screen opened with "null" has no order; the newIntent on its controller, the last
        // one started, supplies 1004.
        started.get(started.size() - 1).newIntent(new Intent().putExtra("orderId", "1004"));
        TestServer.await(() -> "102包间".equals(text(none, R.id.bar_title)));
        // an order without this technician closes
        HomeOrderDetailsActivity other = details("1011", false);
        TestServer.await(other::isFinishing);
        assertEquals("您已经不在该订单中,无法查看该订单!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clockInAndOut() throws Exception {
        // Order 1001 starts not clocked in, and each action needs the confirm dialog's positive
        // button.
        HomeOrderDetailsActivity a = details("1001", true);
        TextView op = a.findViewById(R.id.activity_home_order_details_operate);
        assertEquals("上钟", op.getText().toString());
        op.performClick();
        confirm();
        TestServer.await(() -> op.getText().toString().equals("下钟"));
        assertTrue(item(1001).optLong("real_start_time") > 0);
        assertTrue(events.contains(209));
        op.performClick();
        confirm();
        TestServer.await(() -> text(a, R.id.activity_home_order_details_leave_time).equals("待评价"));
        assertTrue(item(1001).optLong("real_end_time") > 0);
        // from a list row
        Main main = start(Main.class, null);
        // With 1001 finished, the live list now holds 4 rows instead of 5.
        ListView live = list(main, 4);
        row(live, 1003).findViewById(R.id.item_order_list_operate).performClick();
        confirm();
        TestServer.await(() -> text(row(live, 1003), R.id.item_order_list_operate).equals("下钟"));
        assertTrue(item(1003).optLong("real_start_time") > 0);
        // an in-shop order without a room
        row(live, 1002).findViewById(R.id.item_order_list_operate).performClick();
        assertEquals("包间未安排，无法上钟", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts ensures that the next check sees a toast from the details screen,
        // not the one from the list.
        ShadowToast.reset();
        details("1002", true).findViewById(R.id.activity_home_order_details_operate).performClick();
        assertEquals("包间未安排，无法上钟", ShadowToast.getTextOfLatestToast());
        assertEquals(0, item(1002).optLong("real_start_time"));
    }

    @Test
    public void addClock() throws Exception {
        HomeOrderDetailsActivity a = details("1004", true);
        assertEquals("加钟", text(a, R.id.activity_home_order_details_more_operate));
        a.findViewById(R.id.activity_home_order_details_more_operate_layout).performClick();
        popupClick(R.id.pop_add_clock_add_clock);
        TestServer.await(() -> text(listRow(a, 1), R.id.item_home_order_details_add_clock).equals("加钟:1"));
        // One added clock moves the remaining time up by 60 minutes, from 39–40 to 99–100.
        assertTrue(text(a, R.id.activity_home_order_details_leave_time).matches("剩余:(99|100)分钟"));
        // from a list row
        Main main = start(Main.class, null);
        ListView live = list(main, 5);
        assertEquals("加钟", text(row(live, 1004), R.id.item_order_list_add_clock));
        row(live, 1004).findViewById(R.id.item_order_list_add_clock_layout).performClick();
        popupClick(R.id.pop_add_clock_add_clock);
        TestServer.await(() -> text(row(live, 1004), R.id.item_order_list_add_clock_number).equals("加钟:2"));
        assertEquals(2, item(1004).optInt("add_clock"));
        // the row is stale: on the server the technician has not clocked in
        item(1004).remove("real_start_time");
        row(live, 1004).findViewById(R.id.item_order_list_add_clock_layout).performClick();
        popupClick(R.id.pop_add_clock_add_clock);
        TestServer.await(() -> "请在上钟后加钟".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, item(1004).optInt("add_clock"));
    }

    @Test
    public void call() throws Exception {
        HomeOrderDetailsActivity a = details("1003", true);
        a.findViewById(R.id.activity_home_order_details_onsite_take_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000013", call.getDataString());
        // An empty contact phone makes the row's call button show a toast instead of starting a
        // call.
        server.state.order(1001).put("contact_phone", "");
        Main main = start(Main.class, null);
        row(list(main, 5), 1001).findViewById(R.id.item_order_list_take_phone).performClick();
        assertEquals("未知电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errors() throws Exception {
        // a refused request shows its code's text
        HomeOrderDetailsActivity a = details("1001", true);
        // Setting real_start_time on the server first makes the clock-in request fail with the
        // code whose text is checked.
        item(1001).put("real_start_time", System.currentTimeMillis());
        a.findViewById(R.id.activity_home_order_details_operate).performClick();
        confirm();
        TestServer.await(() -> "已上过钟".equals(ShadowToast.getTextOfLatestToast()));
        // a bad session ends it and opens Login with relogin
        PrefsUtil.put("token", "stale");
        HomeOrderDetailsActivity b = details("1001", false);
        TestServer.await(b::isFinishing);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertLogin(b);
        // Each code must also force a logout; logging in again first restores token and tech_id,
        // so their clearing by showError is really tested.
        for (int code : new int[] {-4, -10, -11, ErrorCodeHandler.FORCED_LOGOUT}) {
            TestServer.login();
            ErrorCodeHandler.showError(a, code, null);
            assertLogin(a);
        }
    }

    /**
     * Reading the next started intent consumes it, so each call checks a fresh Login start with
     * relogin true and an empty token and tech_id.
     */
    private static void assertLogin(android.app.Activity a) {
        assertEquals("", PrefsUtil.getString("token"));
        assertEquals("", PrefsUtil.getString("tech_id"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("relogin", false));
    }
}
