/*
 * Drives MyReceiver end to end. Each test broadcasts the push library's message-received intent
 * with a JSON extra and drains the main looper. It then reads the posted notifications from the
 * NotificationManager shadow and the MessageEvent types captured by Events through EventBus. setUp
 * resets and logs in TestServer, registers Events and sets App.LAST_CHECK_TIME to now; the speech
 * and alias tests set it back to 0. The speech and alias tests read private fields by reflection,
 * so renaming tts or aliasCallback breaks them.
 */
package com.torroren.technician.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechSynthesizer;
import com.torroren.technician.App;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.AskleaveList;
import com.torroren.technician.activity.GetCashHistoryActivity;
import com.torroren.technician.activity.HomeOrderDetailsActivity;
import com.torroren.technician.activity.Main;
import com.torroren.technician.activity.MeBindshop;
import com.torroren.technician.activity.MeMarketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.MessageEvent;
import app.model.TaskQueue;
import app.util.PrefsUtil;
import de.greenrobot.event.EventBus;

/** Push messages through MyReceiver as the manifest registers it, speech, and the push alias. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Public, with a public onEventMainThread, so EventBus can find and call the handler. types
     * records every event type in arrival order and is cleared by tests between groups of pushes.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<Integer>();

        public void onEventMainThread(MessageEvent e) {
            types.add(e.getType());
        }
    }

    /**
     * Set in setUp.
     */
    private Application app;
    private NotificationManager nm;
    private Events events = new Events();

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        EventBus.getDefault().register(events);
        App.LAST_CHECK_TIME = System.currentTimeMillis(); // quiet unless a test speaks
    }

    @After
    public void tearDown() {
        // Without unregistering, the default EventBus would keep delivering to this instance after
        // the test ends.
        EventBus.getDefault().unregister(events);
    }

    private void push(String json) {
        // sendBroadcast only queues delivery; idling the main looper runs the receiver and
        // whatever it posts before the test asserts.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity a notification opens, checking its title and text. */
    private Intent opens(int id, String title, String text) {
        // The notification id comes from the payload: order_id, the type, or the negated shop_id,
        // as messagesPerType shows.
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The saved intent of the content PendingIntent shows which activity and extras a tap
        // would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static void assertOpens(Class<?> target, Intent intent) {
        // Only the target class name is compared, not flags or extras.
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void messagesPerType() {
        // Type 1 posts three events and a notification keyed by order_id 7. Tapping it opens order
        // details with orderId as a string, although the payload has a JSON number.
        push("{\"type\":1,\"order_id\":7,\"isvalid\":0,\"title\":\"新订单\",\"content\":\"您有新的订单\"}");
        assertEquals(Arrays.asList(200, 201, 203), events.types);
        Intent i = opens(7, "新订单", "您有新的订单");
        assertOpens(HomeOrderDetailsActivity.class, i);
        assertEquals("7", i.getStringExtra("orderId"));

        // order_id may also arrive as a string; type 5 opens Main with type extra 0.
        push("{\"type\":5,\"order_id\":\"8\",\"title\":\"t\",\"content\":\"c\"}");
        i = opens(8, "t", "c");
        assertOpens(Main.class, i);
        assertEquals(0, i.getIntExtra("type", -1));

        events.types.clear();
        push("{\"type\":17,\"title\":\"a\",\"content\":\"b\"}");
        assertEquals(Arrays.asList(204), events.types);
        assertOpens(Main.class, opens(17, "a", "b"));
        push("{\"type\":63,\"title\":\"排行\",\"content\":\"x\"}");
        assertEquals(2, opens(63, "排行", "x").getIntExtra("type", -1));
        push("{\"type\":68,\"title\":\"考勤\",\"content\":\"x\"}");
        assertEquals(1, opens(68, "考勤", "x").getIntExtra("type", -1));

        events.types.clear();
        // Shop-binding types use the negated shop_id as the notification id, so shop 3 gives id
        // -3; type 31 also stores shop_id in preferences.
        push("{\"type\":22,\"shop_id\":3,\"title\":\"绑定\",\"content\":\"x\"}");
        assertEquals(Arrays.asList(40), events.types);
        assertOpens(MeBindshop.class, opens(-3, "绑定", "x"));
        push("{\"type\":31,\"shop_id\":4,\"title\":\"绑定成功\",\"content\":\"x\"}");
        assertEquals("4", PrefsUtil.getString("shop_id"));
        assertOpens(MeBindshop.class, opens(-4, "绑定成功", "x"));
        push("{\"type\":32,\"title\":\"提现\",\"content\":\"x\"}");
        assertOpens(GetCashHistoryActivity.class, opens(32, "提现", "x"));
        push("{\"type\":69,\"title\":\"粉丝\",\"content\":\"x\"}");
        assertOpens(MeMarketActivity.class, opens(69, "粉丝", "x"));
        events.types.clear();
        push("{\"type\":51,\"title\":\"请假\",\"content\":\"x\"}");
        assertEquals(Arrays.asList(205, 203), events.types);
        assertOpens(AskleaveList.class, opens(51, "请假", "x"));

        // 60 refreshes system parameters from the backend, without a notification
        int shown = shadowOf(nm).size();
        push("{\"type\":60}");
        String rate = TestServer.get().state.param("DrawRate");
        // The refresh reaches TestServer asynchronously, so await polls until the stored value
        // matches. The emptiness check ensures the match was not between two empty values.
        TestServer.await(() -> rate.equals(PrefsUtil.getString("DrawRate")));
        assertFalse(rate.isEmpty());

        // 24 stores the shop id and refreshes the bound shop (BindShopListTask)
        PrefsUtil.put("shop_logo", "");
        // shop_logo is blanked first so the await cannot pass on an old value. The expected id and
        // logo come from TestServer's record for technician 1, so the check passes only once the
        // refetch has written them.
        push("{\"type\":24,\"shop_id\":0,\"title\":\"绑定\",\"content\":\"x\"}");
        assertEquals(1, opens(24, "绑定", "x").getIntExtra("type", -1));
        int shopId = TestServer.get().state.tech(1).optInt("shop_id");
        String logo = TestServer.get().state.shop(shopId).optString("logo");
        TestServer.await(() -> PrefsUtil.getString("shop_id").equals(shopId + "") && PrefsUtil.getString("shop_logo").equals(logo));
        shown++;

        // malformed payloads and type 70 show nothing
        events.types.clear();
        // A non-numeric type, non-JSON text, and type 9 with a non-numeric order_id must neither
        // notify nor post events.
        push("{\"type\":\"abc\",\"title\":\"t\"}");
        push("not json");
        push("{\"type\":9,\"order_id\":\"x1\"}");
        assertEquals(shown, shadowOf(nm).size());
        assertTrue(events.types.isEmpty());
        // Type 70 posts event 27 but no notification.
        push("{\"type\":70}");
        assertEquals(Arrays.asList(27), events.types);
        assertEquals(shown, shadowOf(nm).size());
    }

    @Test
    public void notificationsAreSpokenInOrder() throws Exception {
        // LAST_CHECK_TIME 0 lets speech run, and the queue is cleared so nothing left from earlier
        // work is spoken ahead of these texts.
        App.LAST_CHECK_TIME = 0;
        TaskQueue.getQueue().clear();
        // A badge count of 5 lets the checks below prove a push resets it to 0 and broadcasts that
        // count.
        PrefsUtil.putInt("notification_count", 5);
        // three messages at once: the first is spoken, the others wait in TaskQueue and follow in order
        for (String text : new String[]{"第一条", "第二条", "第三条"}) {
            // All three are broadcast before idling, so they arrive back to back; this is what
            // sends the second and third into TaskQueue.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":17,\"title\":\"t\",\"content\":\"" + text + "\"}"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PrefsUtil.getInt("notification_count", -1));
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(b -> "android.intent.action.BADGE_COUNT_UPDATE".equals(b.getAction())).reduce((a, b) -> b).get();
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        // The synthesizer's private tts field is read by reflection to reach the Robolectric
        // TextToSpeech shadow, which records spoken text.
        Field f = SpeechSynthesizer.class.getDeclaredField("tts");
        f.setAccessible(true);
        ShadowTextToSpeech tts = shadowOf((TextToSpeech) f.get(SpeechSynthesizer.getSynthesizer()));
        List<String> spoken = tts.getSpokenTextList();
        // Only the last three entries are compared, so anything spoken earlier through the same
        // synthesizer does not matter.
        assertEquals(Arrays.asList("第一条", "第二条", "第三条"), spoken.subList(spoken.size() - 3, spoken.size()));
        // An empty queue and an idle synthesizer show the chain ran to its end.
        assertTrue(TaskQueue.getQueue().isEmpty());
        assertFalse(SpeechSynthesizer.getSynthesizer().isSpeaking());

        // within 60 s of the last alias check nothing is spoken, but the notification is shown
        App.LAST_CHECK_TIME = System.currentTimeMillis() - 59000;
        push("{\"type\":17,\"title\":\"t\",\"content\":\"第四条\"}");
        assertFalse(tts.getSpokenTextList().contains("第四条"));
        assertEquals("第四条", shadowOf(nm).getNotification(17).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void mainSetsThePushAlias() throws Exception {
        App.LAST_CHECK_TIME = 0;
        // setup runs the activity lifecycle, and idling lets the alias call finish. After that,
        // alias 1 is in the jpush preferences and LAST_CHECK_TIME has just been refreshed.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertTrue(System.currentTimeMillis() - App.LAST_CHECK_TIME < 5000);

        // a 6002 timeout retries after 60 s while the network is connected
        Field f = Main.class.getDeclaredField("aliasCallback");
        f.setAccessible(true);
        cn.jpush.android.api.TagAliasCallback callback = (cn.jpush.android.api.TagAliasCallback) f.get(main);
        App.LAST_CHECK_TIME = 0;
        // The stored alias and the check time are cleared so only the retry can bring them back.
        app.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().clear().commit();
        // Code 6002 with the network up schedules a retry. Nothing is stored after 59 s and the
        // alias appears by 60 s, so the delay is more than 59 s and at most 60 s on the looper
        // clock.
        callback.gotResult(6002, "1", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertTrue(App.LAST_CHECK_TIME > 0);

        // offline: no retry
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the callback schedules no retry; 61 s covers the delay that would
        // otherwise apply.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().clear().commit();
        callback.gotResult(6002, "1", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }
}
