/*
 * Runs one technician through applying to a shop on the bind-shop screen: the refusal without a
 * shop, then search, photo upload and the apply request, then the server's refusals and finally
 * the switch to the bound-shop view. setUp leaves the technician unbound both on the server and in
 * the preferences, and fixes the location the search measures from. The tech field is the record
 * login returned, and later steps change the server's answers by putting shop_id on it. Each step
 * waits on a toast or a view because requests answer asynchronously.
 */
package com.torroren.technician.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.BaiduSuggestionSearchActivity;
import com.torroren.technician.activity.GalaryActivity;
import com.torroren.technician.activity.MeBindshop;
import com.torroren.technician.fragment.AddshopFragment;
import com.torroren.technician.fragment.BindshopFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.model.MessageEvent;
import app.util.PrefsUtil;
import de.greenrobot.event.EventBus;
import server.BackendServer;

/** Apply to a shop (search near the technician, photos through the Qiniu stand-in, apply). */
@RunWith(RobolectricTestRunner.class)
public class ApplyShopTest {
    private BackendServer server;
    private JSONObject tech;

    @Before
    public void setUp() throws Exception {
        server = TestServer.reset();
        // shop_id 0 on the server and "0" in the preferences together make the screen open
        // AddshopFragment.
        tech = TestServer.login().put("shop_id", 0);
        PrefsUtil.put("shop_id", "0");
        PrefsUtil.putFloat("Latitude", 22.5412f);
        PrefsUtil.putFloat("Longitude", 113.9351f);
    }

    /**
     * Shared with BoundShopTest; it waits until the latest toast's text equals the given one.
     */
    static void toast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchPhotosAndApply() throws Exception {
        MeBindshop bindshop = Robolectric.buildActivity(MeBindshop.class).setup().get();
        TestServer.await(() -> bindshop.getFragmentManager().findFragmentById(R.id.bindshop_content) instanceof AddshopFragment);
        ShadowActivity shadow = shadowOf(bindshop);
        bindshop.findViewById(R.id.addshop_apply).performClick();
        // Checked without waiting, so this refusal is shown before any request is made.
        assertEquals("请选择店铺", ShadowToast.getTextOfLatestToast());

        // pick a shop: only the shops found within 3 km of the technician are listed
        bindshop.findViewById(R.id.addshop_pick).performClick();
        // Robolectric records the search activity as started for a result but does not run it, so
        // the test builds that activity from the same intent.
        Intent searchIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BaiduSuggestionSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        BaiduSuggestionSearchActivity search = Robolectric.buildActivity(BaiduSuggestionSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.search_keyword)).setText("云帆");
        search.findViewById(R.id.search_button).performClick();
        ListView list = search.findViewById(R.id.search_list);
        // The button is disabled while the search runs and enabled again when it ends, so both
        // conditions together mark a finished search that found shops.
        TestServer.await(() -> search.findViewById(R.id.search_button).isEnabled() && list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount()); // 养生会所 and 足道馆; Futian and Guangzhou are dropped
        shadowOf(list).performItemClick(0);
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(1, picked.getIntExtra("shop_id", 0));
        // Passing the recorded intent back delivers the result to the request the screen made, as
        // if the search had returned it.
        shadow.receiveResult(searchIntent, Activity.RESULT_OK, picked);
        assertEquals("云帆养生会所", ((TextView) bindshop.findViewById(R.id.addshop_shop_name)).getText().toString());

        // add a photo: uploaded to the backend stand-in, shown, viewable in the gallery
        bindshop.findViewById(R.id.addshop_add_photo).performClick();
        Intent pickPhoto = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickPhoto.getAction());
        // A temporary four-byte file serves as the picked image; the test checks only its upload
        // and count, not its content.
        File photo = File.createTempFile("shop", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        shadow.receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        LinearLayout photos = bindshop.findViewById(R.id.addshop_photos);
        TestServer.await(() -> photos.getChildCount() == 1);
        // uploadImages is static on AddshopFragment, and the apply request is later checked to
        // send its first entry's URL.
        assertEquals(1, AddshopFragment.uploadImages.size());
        assertEquals(1, server.state.list("files").length());
        assertEquals("已添加1张照片", ((TextView) bindshop.findViewById(R.id.addshop_photo_count)).getText().toString());
        photos.getChildAt(0).performClick();
        // Started with startActivity, not for a result, so it is read with getNextStartedActivity.
        Intent galary = shadow.getNextStartedActivity();
        assertEquals(2, galary.getIntExtra("position", 0));
        GalaryActivity gallery = Robolectric.buildActivity(GalaryActivity.class, galary).setup().get();
        assertEquals("1 of 1", ((TextView) gallery.findViewById(R.id.bar_title)).getText().toString());

        // apply: sends shop and photos; a second request answers -40
        bindshop.findViewById(R.id.addshop_apply).performClick();
        toast("申请已提交，请等待店铺审核");
        // Looked up in the server's state by tech_id 1, the logged-in technician.
        JSONObject apply = server.state.find("bind_applies", "tech_id", 1);
        assertEquals(1, apply.getInt("shop_id"));
        assertEquals(AddshopFragment.uploadImages.get(0).getUrl(), apply.getJSONArray("pics").getString(0));
        bindshop.findViewById(R.id.addshop_apply).performClick();
        toast("已存在绑定申请记录");

        // bound meanwhile: -15 for that shop, -14 for another
        tech.put("shop_id", 1);
        bindshop.findViewById(R.id.addshop_apply).performClick();
        toast("已经绑定过该店铺");
        tech.put("shop_id", 2);
        bindshop.findViewById(R.id.addshop_apply).performClick();
        toast("该技师已经绑定其他店铺");

        // the shop accepts (push 31 -> event 40): the bound shop is shown
        tech.put("shop_id", 1);
        // Posted straight on EventBus, as a push would be turned into event 40; with shop_id 1 on
        // the record, the screen reloads, stores "1" in the preferences and shows
        // BindshopFragment.
        EventBus.getDefault().post(new MessageEvent(40));
        TestServer.await(() -> bindshop.getFragmentManager().findFragmentById(R.id.bindshop_content) instanceof BindshopFragment);
        assertEquals("1", PrefsUtil.getString("shop_id"));
        assertNotNull(bindshop.findViewById(R.id.bindshop_unbind));
    }
}
