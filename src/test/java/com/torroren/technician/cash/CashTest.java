/*
 * Exercises the cash features against the backend server: the withdrawal history screen with its
 * checks, paging and reload event, and fetching system parameters into preferences. It also covers
 * binding Alipay and WeChat payout accounts through confirm dialogs, and RsaSigner's signatures.
 * setUp resets the server and logs tech 1 in, keeping the returned tech record so tests can seed
 * it or read it back. The static helpers read a view's text, wait for a toast and press OK on the
 * latest alert dialog.
 */
package com.torroren.technician.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.GetCashHistoryActivity;
import com.torroren.technician.activity.MeAccountAlipayBind;
import com.torroren.technician.activity.MeAccountWeipayBind;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import app.model.MessageEvent;
import app.net.SysParamTask;
import app.util.Base64Utils;
import app.util.PrefsUtil;
import app.util.RsaSigner;
import de.greenrobot.event.EventBus;
import server.BackendServer;

/** Withdrawals, system parameters, payout accounts, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {
    private BackendServer server;
    private JSONObject tech;

    @Before
    public void setUp() {
        server = TestServer.reset();
        // The record that login() put the token on; the tests below read the server's updates back
        // through it.
        tech = TestServer.login();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses the positive button of the most recent alert dialog, which must exist.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void withdraw(Activity a, String money) {
        ((EditText) a.findViewById(R.id.get_cash_money)).setText(money);
        a.findViewById(R.id.get_cash_submit).performClick();
    }

    @Test
    public void withdrawalRecords() throws Exception {
        // Set before the screen opens, so the withdrawal made below goes to this account type.
        tech.put("alipay_account", "lina@example.com");
        ActivityController<GetCashHistoryActivity> c = Robolectric.buildActivity(GetCashHistoryActivity.class).setup();
        GetCashHistoryActivity a = c.get();
        ListView list = a.findViewById(R.id.get_cash_list);
        // The seed holds three withdrawal records for this tech.
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("提现记录", text(a, R.id.bar_title));
        assertEquals("可提现余额：1000元", text(a, R.id.get_cash_balance));
        assertEquals("最低提现100元，手续费率0.02", text(a, R.id.get_cash_hint));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("微信", text(row, R.id.item_getcash_type));
        assertEquals("待审核", text(row, R.id.item_getcash_status));

        // The checks run in turn: 50 is below the 100 minimum, 2000 is above the 1000 balance, and
        // 200 passes.
        withdraw(a, "50");
        awaitToast("提现金额不能小于最低提现金额");
        withdraw(a, "2000");
        awaitToast("余额不足");
        withdraw(a, "200");
        TestServer.await(() -> list.getAdapter().getCount() == 4);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        row = list.getAdapter().getView(0, null, list);
        assertEquals("支付宝", text(row, R.id.item_getcash_type));
        assertEquals("200.0元", text(row, R.id.item_getcash_money));
        // The real amount is the money less the 0.02 rate: 200 - 200*0.02 = 196.
        assertEquals("196.0元", text(row, R.id.item_getcash_real));
        // The balance drops by the request at once: 1000 - 200 = 800.
        assertEquals("可提现余额：800元", text(a, R.id.get_cash_balance));

        // event 210 (push 32) reloads; more than a page shows 加载更多, which adds the next page
        server.state.find("cash_records", "record_id", 4).put("status", 2);
        for (int i = 0; i < 8; i++) {
            server.state.list("cash_records").put(new JSONObject().put("record_id", 10 + i).put("tech_id", 1).put("amount", 100)
                    .put("real_amount", 98).put("account_type", 1).put("status", 3).put("create_time", 1000 + i));
        }
        EventBus.getDefault().post(new MessageEvent(210));
        View more = a.findViewById(R.id.get_cash_more);
        TestServer.await(() -> more.getVisibility() == View.VISIBLE);
        // Only the first page of ten rows is loaded.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("已到账", text(list.getAdapter().getView(0, null, list), R.id.item_getcash_status));
        more.performClick();
        // The next page adds the remaining 2 rows, and the button hides because nothing is left.
        TestServer.await(() -> list.getAdapter().getCount() == 12);
        assertEquals(View.GONE, more.getVisibility());
        View rejected = list.getAdapter().getView(11, null, list);
        assertEquals("已拒绝", text(rejected, R.id.item_getcash_status));
        // a row reused for a received record shows its colour as a new row does
        TextView fresh = list.getAdapter().getView(0, null, list).findViewById(R.id.item_getcash_status);
        // The rejected row is passed as convertView, so the status colour must be set again for
        // the received record.
        TextView reused = list.getAdapter().getView(0, rejected, list).findViewById(R.id.item_getcash_status);
        assertEquals(fresh.getCurrentTextColor(), reused.getCurrentTextColor());
        // Ends the activity's lifecycle before the next test resets the server.
        c.destroy();
    }

    @Test
    public void systemParameters() throws Exception {
        // Changed from its seed value, so reading 0.05 back shows the value came from the server.
        server.state.find("sys_params", "name", "DrawRate").put("value", "0.05");
        new SysParamTask(RuntimeEnvironment.getApplication(), "DrawRate", "MerchantWithdrawals", "Contact_Phone").execute();
        // Waits on one key only; the other two are read right after, as stored by the same fetch.
        TestServer.await(() -> "400-800-1234".equals(PrefsUtil.getString("Contact_Phone")));
        assertEquals("0.05", PrefsUtil.getString("DrawRate"));
        assertEquals("100", PrefsUtil.getString("MerchantWithdrawals"));
    }

    @Test
    public void alipayAccount() {
        MeAccountAlipayBind a = Robolectric.buildActivity(MeAccountAlipayBind.class).setup().get();
        TestServer.await(() -> "未绑定支付宝账户".equals(text(a, R.id.account_status)));
        a.findViewById(R.id.account_submit).performClick();
        // These field checks need no request, so their toasts are read at once without waiting.
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.account_number)).setText("lina@example.com");
        a.findViewById(R.id.account_submit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.account_name)).setText("李娜");
        a.findViewById(R.id.account_submit).performClick();
        // The status only changes after the dialog's OK is pressed.
        confirm();
        TestServer.await(() -> "已绑定：lina@example.com（李娜）".equals(text(a, R.id.account_status)));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("修改绑定", text(a, R.id.account_submit));

        // bound: the same dialog rebinds
        ((EditText) a.findViewById(R.id.account_number)).setText("li.na@example.com");
        a.findViewById(R.id.account_submit).performClick();
        confirm();
        TestServer.await(() -> "已绑定：li.na@example.com（李娜）".equals(text(a, R.id.account_status)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("li.na@example.com", tech.optString("alipay_account"));
    }

    @Test
    public void weixinAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // This broadcast makes the app store its WeChat app id in the wxapi preferences; the idle
        // delivers it.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YOUR_WECHAT_APP_ID", app.getSharedPreferences("wxapi", 0).getString("app_id", null));

        MeAccountWeipayBind a = Robolectric.buildActivity(MeAccountWeipayBind.class).setup().get();
        TestServer.await(() -> "未绑定微信账户".equals(text(a, R.id.account_status)));
        a.findViewById(R.id.account_submit).performClick();
        // With the account empty the form stops here; both fields are then filled before the
        // confirm dialog.
        assertEquals("请输入微信账号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.account_number)).setText("wx_lina");
        ((EditText) a.findViewById(R.id.account_name)).setText("李娜");
        a.findViewById(R.id.account_submit).performClick();
        confirm();
        TestServer.await(() -> "已绑定：wx_lina（李娜）".equals(text(a, R.id.account_status)));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The WeChat account is stored on the tech record as weixin_openid.
        assertEquals("wx_lina", tech.optString("weixin_openid"));
    }

    @Test
    public void rsaSigner() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit pair; its private key's encoded form is PKCS#8, handed to RsaSigner in
        // Base64.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String content = "partner=\"2088\"&total_fee=\"9.80\"&subject=\"提现\"";
        String sign = RsaSigner.sign(content, Base64Utils.encode(pair.getPrivate().getEncoded()));
        // The signature must verify as SHA1withRSA over the UTF-8 bytes of the same text.
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(content.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64Utils.decode(sign)));
        // Bytes that are not a key make sign return null rather than throw.
        assertNull(RsaSigner.sign(content, Base64Utils.encode("not a key".getBytes("UTF-8"))));
    }
}
