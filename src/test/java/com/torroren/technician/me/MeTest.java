/*
 * Exercises the Me tab in Main, the MeTechnicianinfo profile with its gallery and wheel popups,
 * and the MeMarketActivity fan list under Robolectric, against the data TestServer holds after
 * reset and login. Screens started by clicks are read from intents captured by the shadow
 * activity, and popups come from the shadow application's latest PopupWindow. Server-side changes
 * are polled with TestServer.await because requests complete off the main thread. setUp keeps the
 * logged-in technician's JSON so the profile test can see what the screen wrote back.
 */
package com.torroren.technician.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.AskleaveList;
import com.torroren.technician.activity.GalaryActivity;
import com.torroren.technician.activity.GetCashHistoryActivity;
import com.torroren.technician.activity.Login;
import com.torroren.technician.activity.Main;
import com.torroren.technician.activity.MeAccountAlipayBind;
import com.torroren.technician.activity.MeAccountWeipayBind;
import com.torroren.technician.activity.MeBindshop;
import com.torroren.technician.activity.MeMarketActivity;
import com.torroren.technician.activity.MeTechnicianinfo;
import com.torroren.technician.pop.UserQrcodeFragment;
import com.torroren.technician.view.BladeView;
import com.torroren.technician.view.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Random;

import app.model.FanItem;
import app.util.PrefsUtil;

/** The Me tab, the profile with its gallery and popups, and the fans, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * This is the JSON that login returns for technician 1; the profile test reads show_phone from
     * it after the updates, without fetching it again.
     */
    private JSONObject tech;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.reset();
        tech = TestServer.login();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Consumes the next started intent, fails unless it targets the given class, and returns it so
     * the caller can check extras.
     */
    static Intent next(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private PopupWindow popup() {
        // Only the most recently shown popup is reachable, so each call has to follow the action
        // that opened the popup in question.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Drags the wheel by rows (positive: down, to earlier items) and lets it settle. */
    static void drag(WheelView wheel, int rows) {
        // The gesture starts three rows down and moves by whole item heights, so rows -1 drags up
        // by one row to the next, later item. Event times a second apart make it a slow drag, and
        // two seconds of idling let the wheel settle on a row.
        int y = wheel.getItemHeight() * 3, dy = wheel.getItemHeight() * rows;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void meTab() {
        // With type 4, Main opens directly on the Me tab.
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("type", 4)).setup().get();
        assertEquals("13800000001", text(main, R.id.me_phone));
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i].
        int[] rows = {R.id.me_info, R.id.me_shop, R.id.me_market, R.id.me_cash, R.id.me_alipay, R.id.me_weixin, R.id.me_leave};
        Class<?>[] screens = {MeTechnicianinfo.class, MeBindshop.class, MeMarketActivity.class, GetCashHistoryActivity.class,
                MeAccountAlipayBind.class, MeAccountWeipayBind.class, AskleaveList.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            next(main, screens[i]);
        }
        main.findViewById(R.id.me_qrcode).performClick();
        // The fragment transaction is committed asynchronously, so pending transactions run before
        // the fragment is looked up by its tag.
        main.getFragmentManager().executePendingTransactions();
        UserQrcodeFragment qrcode = (UserQrcodeFragment) main.getFragmentManager().findFragmentByTag("qrcode");
        assertTrue(qrcode.getDialog().isShowing());
        qrcode.dismiss();

        // Idling lets the alias be stored, so it reads "1", the technician's id, before logout
        // clears it to an empty string.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", app.getSharedPreferences("jpush", 0).getString("alias", null));
        main.findViewById(R.id.me_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout leaves token, tech_id and the alias as empty strings, then starts Login with
        // relogin true and finishes Main.
        assertEquals("", PrefsUtil.getString("token"));
        assertEquals("", PrefsUtil.getString("tech_id"));
        assertEquals("", app.getSharedPreferences("jpush", 0).getString("alias", null));
        assertTrue(next(main, Login.class).getBooleanExtra("relogin", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void profile() throws Exception {
        // Project 1 is closed and project 2 has status 0 before the screen loads, so rows 0 and 1
        // show these two states.
        TestServer.get().state.find("projects", "project_id", 1).put("close_status", 1);
        TestServer.get().state.find("projects", "project_id", 2).put("status", 0);
        MeTechnicianinfo a = Robolectric.buildActivity(MeTechnicianinfo.class).setup().get();
        // The name arrives with the profile response, so waiting on it ensures the other fields
        // are filled too.
        TestServer.await(() -> "李娜".equals(text(a, R.id.info_name)));
        assertEquals("1995-06-01", text(a, R.id.info_birthday_text));
        ListView projects = a.findViewById(R.id.info_projects);
        assertEquals(3, projects.getAdapter().getCount());
        View row = projects.getAdapter().getView(0, null, projects);
        assertEquals("足疗", text(row, R.id.item_my_project_name));
        assertEquals("￥128/60分钟", text(row, R.id.item_my_project_price));
        assertEquals("提成40元", text(row, R.id.item_my_project_reward));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_my_project_close_meng).getVisibility());
        // the closed row reused for a project under review shows no close overlay
        row = projects.getAdapter().getView(1, row, projects);
        assertEquals(View.GONE, row.findViewById(R.id.item_my_project_close_meng).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_my_project_tv_close).getVisibility());

        // photos open the gallery at position 1, the samples at position 0
        LinearLayout photos = a.findViewById(R.id.info_photos);
        assertEquals(2, photos.getChildCount());
        // Child 1 of the two photos opens the gallery at position 1, whose title is 2 of 2; the
        // title is position + 1 of the count.
        photos.getChildAt(1).performClick();
        Intent intent = next(a, GalaryActivity.class);
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals("2 of 2", text(Robolectric.buildActivity(GalaryActivity.class, intent).setup().get(), R.id.bar_title));
        a.findViewById(R.id.info_samples).performClick();
        GalaryActivity gallery = Robolectric.buildActivity(GalaryActivity.class, next(a, GalaryActivity.class)).setup().get();
        assertEquals("1 of 3", text(gallery, R.id.bar_title));
        ((ViewPager) gallery.findViewById(R.id.galary_pager)).setCurrentItem(2);
        assertEquals("3 of 3", text(gallery, R.id.bar_title));

        // birthday, phone visibility and public listing through their popups
        a.findViewById(R.id.info_birthday).performClick();
        // A drag of -1 moves one row to a later year, so 1995-06-01 becomes 1996-06-01 once it is
        // confirmed and saved.
        drag((WheelView) popup().getContentView().findViewById(R.id.year), -1);
        popup().getContentView().findViewById(R.id.tv_choice_birth_sure).performClick();
        TestServer.await(() -> "1996-06-01".equals(text(a, R.id.info_birthday_text)));
        assertEquals("公开", text(a, R.id.info_show_phone_text));
        // Both popups use a wheel with id show_phone, and one row down moves each from the public
        // option to the other; confirming closes the popup.
        for (int id : new int[]{R.id.info_show_phone, R.id.info_show_out}) {
            a.findViewById(id).performClick();
            drag((WheelView) popup().getContentView().findViewById(R.id.show_phone), 1);
            popup().getContentView().findViewById(R.id.tv_choice_show_sure).performClick();
            assertFalse(popup().isShowing());
        }
        TestServer.await(() -> "不公开".equals(text(a, R.id.info_show_out_text)));
        // show_phone 0 on the held technician JSON shows that the update reached the server.
        assertEquals(0, tech.optInt("show_phone"));

        // shown again on the next visit
        MeTechnicianinfo again = Robolectric.buildActivity(MeTechnicianinfo.class).setup().get();
        TestServer.await(() -> "1996-06-01".equals(text(again, R.id.info_birthday_text)));
        assertEquals("不公开", text(again, R.id.info_show_phone_text));
        assertEquals("不公开", text(again, R.id.info_show_out_text));
    }

    @Test
    public void fans() throws Exception {
        MeMarketActivity a = Robolectric.buildActivity(MeMarketActivity.class).setup().get();
        ListView list = a.findViewById(R.id.market_list);
        TestServer.await(() -> list.getAdapter().getCount() == 12);
        assertEquals("共12位粉丝", text(a, R.id.market_count));
        assertEquals("Amy", text(list.getAdapter().getView(0, null, list), R.id.item_market_name));
        assertEquals("冯女士", text(list.getAdapter().getView(4, null, list), R.id.item_market_name));
        assertEquals("张先生", text(list.getAdapter().getView(11, null, list), R.id.item_market_name));

        // touching F on the letter bar moves the list to 冯女士 and shows the hint until 800 ms after lifting
        BladeView blade = a.findViewById(R.id.market_blade);
        // The letter bar is split into 27 equal slots with F at index 6, so slot * 6 + slot / 2
        // touches the middle of F's slot.
        int slot = blade.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        blade.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, slot * 6 + slot / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 4 is the first fan under F, so the list's first visible row jumps there.
        assertEquals(4, list.getFirstVisiblePosition());
        PopupWindow hint = popup();
        assertTrue(hint.isShowing());
        assertEquals("F", ((TextView) hint.getContentView()).getText().toString());
        blade.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, slot * 6 + slot / 2f, 0));
        // One second covers the 800 ms delay before the hint hides after the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(hint.isShowing());

        // the call button dials the fan
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_market_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000014", call.getDataString());

        // a hundred more fans sharing five initials come in letter order
        Random r = new Random(2);
        for (int i = 0; i < 100; i++)
            TestServer.get().state.list("fans").put(new JSONObject().put("tech_id", 1).put("user_id", 100 + i).put("nick", "F" + i)
                    .put("letter", "" + (char) ('A' + r.nextInt(5))));
        ListView all = Robolectric.buildActivity(MeMarketActivity.class).setup().get().findViewById(R.id.market_list);
        TestServer.await(() -> all.getAdapter().getCount() == 112);
        // Sort values only have to be non-decreasing, so fans that share an initial may appear in
        // any order among themselves.
        for (int i = 1; i < 112; i++)
            assertTrue(((FanItem) all.getAdapter().getItem(i - 1)).getSortValue() <= ((FanItem) all.getAdapter().getItem(i)).getSortValue());
    }
}
