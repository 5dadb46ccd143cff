/*
 * Runs the Login screen against a BackendServer reset before each test. The SMS flow checks
 * refusals by toast, the 60-second get-code countdown and the session values written to PrefsUtil.
 * The countdown is advanced only by idling the main looper, so the test controls the timing.
 * storedSessionOpensMain shows that an existing login makes Login finish at once and start Main.
 */
package com.torroren.technician.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.Login;
import com.torroren.technician.activity.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.PrefsUtil;
import server.BackendServer;

/** The real Login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestServer.reset();
    }

    private static void type(Login login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void logInWithSmsCode() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TextView getCode = login.findViewById(R.id.login_get_code);
        assertNotNull(login.findViewById(R.id.login_phone));
        assertNotNull(login.findViewById(R.id.login_code));
        assertEquals("获取验证码", getCode.getText().toString());

        // an empty phone is refused
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A refused request leaves the button usable.
        assertTrue(getCode.isEnabled());

        // get-code: the stand-in sends a code, the button counts down from 60
        type(login, R.id.login_phone, PHONE);
        getCode.performClick();
        // The button is disabled as soon as the request is made, before any tick.
        assertFalse(getCode.isEnabled());
        TestServer.await(() -> getCode.getText().toString().equals("59秒后重新获取"));
        assertNotNull(server.lastCode(PHONE));
        // Ten seconds of idling move the countdown ten ticks, from 59 to 49.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("49秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // Fifty more seconds run past zero, which restores the text and re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // a wrong code is refused
        String code = server.lastCode(PHONE);
        // Chooses a code that is always different from the one the server sent.
        type(login, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_submit).performClick();
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no token.
        assertEquals("", PrefsUtil.getString("token"));

        // the right code stores the session and opens Main
        type(login, R.id.login_code, code);
        login.findViewById(R.id.login_submit).performClick();
        TestServer.await(() -> login.isFinishing());
        // Token, technician id, shop id and shop logo are all copied from the server's records
        // into PrefsUtil.
        assertEquals(server.state.tech(1).optString("token"), PrefsUtil.getString("token"));
        assertEquals("1", PrefsUtil.getString("tech_id"));
        assertEquals(server.state.tech(1).optInt("shop_id") + "", PrefsUtil.getString("shop_id"));
        assertEquals(server.state.shop(server.state.tech(1).optInt("shop_id")).optString("logo"), PrefsUtil.getString("shop_logo"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        // Main shows its tab bar
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        assertEquals("订单", ((TextView) main.findViewById(R.id.main_tab_0)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.main_tab_4)).getText().toString());
        // A fragment is placed in the content container at startup.
        assertNotNull(main.getFragmentManager().findFragmentById(R.id.main_content));
    }

    @Test
    public void storedSessionOpensMain() {
        // Stores a session before Login is built.
        TestServer.login();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Login finishes during setup and starts Main without any input.
        assertTrue(login.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
