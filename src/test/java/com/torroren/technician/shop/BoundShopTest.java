/*
 * Opens the bind-shop screen for the logged-in technician, who is bound to shop 1 in the server's
 * reset state, and checks the shop and its projects. It then tries to unbind three times, clearing
 * each refusal by editing the orders it names in the server's state until the unbind goes through.
 * The second test runs BindShopListTask on its own and checks that it copies shop_id and the logo
 * from the server into the preferences.
 */
package com.torroren.technician.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.MeBindshop;
import com.torroren.technician.fragment.AddshopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.net.BindShopListTask;
import app.util.PrefsUtil;
import server.BackendServer;

/** The bound shop, its projects, unbinding (-76, -78), BindShopListTask. */
@RunWith(RobolectricTestRunner.class)
public class BoundShopTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestServer.reset();
        TestServer.login();
    }

    /**
     * Clicks unbind, confirms with the latest dialog's positive button and waits for the toast, so
     * each call makes one unbind request.
     */
    private void unbind(MeBindshop bindshop, String toast) {
        bindshop.findViewById(R.id.bindshop_unbind).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApplyShopTest.toast(toast);
    }

    @Test
    public void showAndUnbind() throws Exception {
        MeBindshop bindshop = Robolectric.buildActivity(MeBindshop.class).setup().get();
        TestServer.await(() -> bindshop.findViewById(R.id.bindshop_name) != null);
        assertEquals("云帆养生会所", ((TextView) bindshop.findViewById(R.id.bindshop_name)).getText().toString());
        ListView projects = bindshop.findViewById(R.id.bindshop_projects);
        assertEquals(3, projects.getAdapter().getCount());
        // getView with a null view builds row 0 afresh, so the check does not need the list laid
        // out on screen.
        TextView first = projects.getAdapter().getView(0, null, projects).findViewById(R.id.item_project_name);
        assertEquals("项目名:足疗", first.getText().toString());

        unbind(bindshop, "技师上钟状态，不能解绑"); // order 1004 is on the clock
        // An end time on order 1004's item takes the technician off the clock, which clears the
        // first refusal.
        server.state.order(1004).getJSONArray("items").getJSONObject(0).put("real_end_time", System.currentTimeMillis());
        unbind(bindshop, "还有未完成订单，不能解绑"); // 1001..1003 wait
        // Status 1 closes the waiting orders, the last condition blocking the unbind.
        for (int id : new int[]{1001, 1002, 1003}) server.state.order(id).put("order_status", 1);
        unbind(bindshop, "已解除绑定");
        assertEquals(0, server.state.tech(1).getInt("shop_id"));
        TestServer.await(() -> bindshop.getFragmentManager().findFragmentById(R.id.bindshop_content) instanceof AddshopFragment);
        assertEquals("0", PrefsUtil.getString("shop_id"));
    }

    @Test
    public void bindShopListTaskRefreshesSession() throws Exception {
        // Cleared first, so the wait below can only pass once the task has written both values.
        PrefsUtil.put("shop_id", "");
        PrefsUtil.put("shop_logo", "");
        new BindShopListTask(RuntimeEnvironment.getApplication()).execute();
        String logo = server.state.shop(1).optString("logo");
        TestServer.await(() -> "1".equals(PrefsUtil.getString("shop_id")) && logo.equals(PrefsUtil.getString("shop_logo")));
        server.state.tech(1).put("shop_id", 0); // unbound on the server: "0" and no logo
        new BindShopListTask(RuntimeEnvironment.getApplication()).execute();
        TestServer.await(() -> "0".equals(PrefsUtil.getString("shop_id")) && "".equals(PrefsUtil.getString("shop_logo")));
    }
}
