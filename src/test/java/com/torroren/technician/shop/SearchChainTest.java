/*
 * Feeds hand-made place-search results to PoiSearchResultListener, the listener of the search
 * activity's chained searches, and checks how it changes the activity's private fields. setUp
 * builds the listener by reflection with access forced, then seeds pois and shopInfos with shops
 * A, B and C and sets poiIndex to 0. get and set reach these fields by name, so a renamed field
 * breaks the tests at run time. Each onGetPoiResult call answers the search for the entry at
 * poiIndex.
 */
package com.torroren.technician.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;
import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.BaiduSuggestionSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.ShopInfo;

/** PoiSearchResultListener's chain rules (drop, index step, failed search, end, cancel). */
@RunWith(RobolectricTestRunner.class)
public class SearchChainTest {
    private ActivityController<BaiduSuggestionSearchActivity> controller;
    private BaiduSuggestionSearchActivity activity;
    private OnGetPoiSearchResultListener listener;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login();
        controller = Robolectric.buildActivity(BaiduSuggestionSearchActivity.class).setup();
        activity = controller.get();
        Constructor<?> c = Class.forName("com.torroren.technician.activity.PoiSearchResultListener")
                .getDeclaredConstructor(BaiduSuggestionSearchActivity.class);
        c.setAccessible(true);
        listener = (OnGetPoiSearchResultListener) c.newInstance(activity);
        // pois and shopInfos get separate lists of the same three shops, so a drop must remove the
        // entry from each list for both size checks to pass.
        List<ShopInfo> pois = new ArrayList<>(Arrays.asList(shop("A"), shop("B"), shop("C")));
        set("pois", pois);
        set("shopInfos", new ArrayList<>(pois));
        set("poiIndex", 0);
    }

    /** The chain's real searches still running are dropped with the screen. */
    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy in that order, as leaving the screen
        // would.
        controller.pause().stop().destroy();
    }

    private static ShopInfo shop(String name) {
        ShopInfo s = new ShopInfo();
        s.setName(name);
        return s;
    }

    private Object get(String name) throws Exception {
        Field f = BaiduSuggestionSearchActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    private void set(String name, Object value) throws Exception {
        Field f = BaiduSuggestionSearchActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(activity, value);
    }

    /**
     * Each result holds one place in a fixed city, with a null location standing for a place
     * without one; the pois list is written into the private field by reflection.
     */
    private static PoiResult result(SearchResult.ERRORNO error, String name, LatLng location) throws Exception {
        PoiResult r = new PoiResult();
        r.error = error;
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.city = "深圳市";
        info.location = location;
        Field f = PoiResult.class.getDeclaredField("pois");
        f.setAccessible(true);
        f.set(r, new ArrayList<>(Arrays.asList(info)));
        return r;
    }

    /**
     * The number of found shops the activity lists.
     */
    private int count() {
        return ((ListView) activity.findViewById(R.id.search_list)).getAdapter().getCount();
    }

    @Test
    public void dropStepFailAndEnd() throws Exception {
        // a place without location drops its entry; the index stays on the entry that moved in
        listener.onGetPoiResult(result(SearchResult.ERRORNO.NO_ERROR, "A", null));
        // Trace: the lists start as A, B, C with index 0; dropping A leaves B, C, so index 0 now
        // points at B.
        assertEquals(2, ((List<?>) get("pois")).size());
        assertEquals(2, ((List<?>) get("shopInfos")).size());
        assertEquals(0, get("poiIndex"));
        // found: replaced in place by the place found (its name in imageUrl), next index
        listener.onGetPoiResult(result(SearchResult.ERRORNO.NO_ERROR, "B店", new LatLng(22.54, 113.93)));
        // B sits at index 0 after the drop, so its imageUrl takes the found name, and the index
        // moves to C at 1.
        assertEquals("B店", ((List<ShopInfo>) get("shopInfos")).get(0).getImageUrl());
        assertEquals(1, get("poiIndex"));
        // a failed search keeps the entry and advances; the last one ends the chain and shows what was found
        listener.onGetPoiResult(result(SearchResult.ERRORNO.RESULT_NOT_FOUND, "C", null));
        // Index 2 equals the list size after the drop, which ends the chain; C stays with no
        // imageUrl, and the list shows only the one shop found.
        assertEquals(2, get("poiIndex"));
        assertNull(((List<ShopInfo>) get("shopInfos")).get(1).getImageUrl());
        assertEquals(1, count());
        assertTrue(activity.findViewById(R.id.search_button).isEnabled());
    }

    @Test
    public void cancelledChainShowsNothing() throws Exception {
        // bar_right cancels the chain; the lists are then reset to one entry, so the next answer
        // is the last.
        activity.findViewById(R.id.bar_right).performClick();
        assertTrue((Boolean) get("cancelled"));
        set("pois", new ArrayList<>(Arrays.asList(shop("A"))));
        set("shopInfos", new ArrayList<>(Arrays.asList(shop("A"))));
        listener.onGetPoiResult(result(SearchResult.ERRORNO.NO_ERROR, "A店", new LatLng(22.54, 113.93)));
        // The index still advances to 1, the end, but a cancelled chain shows neither results nor
        // the empty view.
        assertEquals(1, get("poiIndex"));
        assertEquals(0, count());
        assertFalse(activity.findViewById(R.id.search_empty).isShown());
    }
}
