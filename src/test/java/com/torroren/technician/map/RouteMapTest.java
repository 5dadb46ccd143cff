/*
 * Drives HomeOrderRoutActivity and Main under Robolectric, feeding GPS fixes through the shadow
 * LocationManager and checking the map status, the plan panel and what TestServer records for
 * technician 1. Each test starts from setUp's reset and login, so server state and the session are
 * fresh. The helpers open the route screen with its destination extras, click views and idle the
 * main looper, so posted work runs before the assertions. Uploads finish off the main thread, so
 * checks against the server go through TestServer.await rather than a single read.
 */
package com.torroren.technician.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.torroren.technician.R;
import com.torroren.technician.TestServer;
import com.torroren.technician.activity.HomeOrderRoutActivity;
import com.torroren.technician.activity.Main;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.util.PrefsUtil;

/** Route map and location, through the real screens, a fix given through Android's LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {
    /**
     * The start fix and the destination are 0.01 degree apart on both axes, and
     * routePlanningAndOverlays builds its span arithmetic on that gap.
     */
    static final double LAT = 31.2304, LNG = 121.4737, END_LAT = 31.2404, END_LNG = 121.4837;

    @Before
    public void setUp() {
        // Reset comes before login so that technician 1 begins with no position_time left over
        // from an earlier test.
        TestServer.reset();
        TestServer.login();
    }

    /**
     * Every caller idles the main looper after this, so whatever the screen does with the fix has
     * run before the caller asserts.
     */
    static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(l);
    }

    /**
     * The activity is only built here, so callers choose setup() or create(). The destination goes
     * under latitude and longitude, and isSetPlan decides whether the first fix starts a driving
     * plan.
     */
    static ActivityController<HomeOrderRoutActivity> open(double endLat, double endLng, boolean plan) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeOrderRoutActivity.class)
                .putExtra("latitude", endLat).putExtra("longitude", endLng).putExtra("isSetPlan", plan);
        return Robolectric.buildActivity(HomeOrderRoutActivity.class, i);
    }

    static MapView mapView(Activity a) {
        // The map is reached as child 0 of home_on_site_map_layout, so any other child order in
        // that container breaks every lookup in this class.
        return (MapView) ((ViewGroup) a.findViewById(R.id.home_on_site_map_layout)).getChildAt(0);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs anything the click handler posted, such as map status
        // changes, before the caller reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(Activity a, int id) {
        // Compares icons by the resource id their drawable was created from, which tells the
        // pressed and normal drawables apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static JSONObject tech() {
        // Technician 1 is the one login() signs in, and its JSON gains latitude, longitude and
        // position_time once a position is uploaded.
        return TestServer.get().state.tech(1);
    }

    static void assertAt(LatLng p, double lat, double lng) {
        // A tolerance of 1e-6 degree is about 0.1 m, which is tight enough to tell LAT from LAT +
        // 0.001.
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    /** The route screen as a technician uses it. */
    @Test
    public void routeScreen() throws Exception {
        // These are written before setup so that creation reads them as the starting view when no
        // fix exists yet.
        PrefsUtil.putFloat("Latitude", 30f);
        PrefsUtil.putFloat("Longitude", 120f);
        ActivityController<HomeOrderRoutActivity> c = open(END_LAT, END_LNG, true).setup();
        Activity a = c.get();
        BaiduMap map = mapView(a).getMap();
        // no fix yet: the map opens at the saved position, zoom 14, no plan
        assertAt(map.getMapStatus().target, 30, 120);
        assertEquals(14f, map.getMapStatus().zoom, 0);
        assertEquals(View.GONE, a.findViewById(R.id.home_on_site_planlayout).getVisibility());

        // the first fix centres the map, is uploaded, and (isSetPlan) a driving route is planned
        fix(LAT, LNG);
        // A full second of looper time lets the delayed fix handling, the upload and the planning
        // callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The upload completes on another thread, so the test polls for position_time instead of
        // reading it once.
        TestServer.await(() -> tech().has("position_time"));
        assertEquals(LAT, tech().getDouble("latitude"), 1e-9);
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_on_site_planlayout).getVisibility());
        assertEquals("共有3种方案", text(a, R.id.home_on_site_plan_total));
        assertEquals("方案1", text(a, R.id.home_on_site_planname));
        assertEquals("约1.5公里", text(a, R.id.home_on_site_plandistance));
        assertEquals("约2分钟", text(a, R.id.home_on_site_plantime));
        // Only plan 1 carries the time-advantage marker; for plan 2 it is INVISIBLE, which keeps
        // its space in the layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_on_site_plan_time_advantage).getVisibility());
        assertEquals(R.drawable.map_rout_drive_pressed, icon(a, R.id.home_on_site_on_drive));
        assertEquals(R.drawable.map_rout_walk_button, icon(a, R.id.home_on_site_on_walk));
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_on_site_on_nvi).getVisibility());

        // right and left switch plans; going left from plan 1 wraps to plan 3
        click(a, R.id.home_on_site_plan_switchright);
        assertEquals("方案2", text(a, R.id.home_on_site_planname));
        assertEquals("约2.1公里", text(a, R.id.home_on_site_plandistance));
        assertEquals("约4分钟", text(a, R.id.home_on_site_plantime));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.home_on_site_plan_time_advantage).getVisibility());
        // From plan 2, two left presses go 2 to 1 to 3, which exercises the wrap below the first
        // index.
        click(a, R.id.home_on_site_plan_switchleft);
        click(a, R.id.home_on_site_plan_switchleft);
        assertEquals("方案3", text(a, R.id.home_on_site_planname));

        // walk plans again: one line at walking speed
        click(a, R.id.home_on_site_on_walk);
        assertEquals("共有1种方案", text(a, R.id.home_on_site_plan_total));
        assertEquals("约1.5公里", text(a, R.id.home_on_site_plandistance));
        // 1.5 km in about 20 minutes works out near 75 metres a minute, against 2 minutes for the
        // same distance by car.
        assertEquals("约20分钟", text(a, R.id.home_on_site_plantime));
        assertEquals(R.drawable.map_rout_walk_pressed, icon(a, R.id.home_on_site_on_walk));
        assertEquals(R.drawable.map_rout_drive_button, icon(a, R.id.home_on_site_on_drive));

        // zoom in up to the limit 21: the icon shows it; zoom out brings both back
        while (map.getMapStatus().zoom < 20) {
            float z = map.getMapStatus().zoom;
            click(a, R.id.home_on_site_large);
            assertEquals(z + 1, map.getMapStatus().zoom, 0);
            assertEquals(R.drawable.map_scal_large_button, icon(a, R.id.home_on_site_large));
        }
        click(a, R.id.home_on_site_large);
        assertEquals(21f, map.getMapStatus().zoom, 0);
        // At 21 the large button switches to its pressed drawable; one zoom out to 20 restores the
        // normal drawable.
        assertEquals(R.drawable.map_scal_larg_pressed, icon(a, R.id.home_on_site_large));
        click(a, R.id.home_on_site_small);
        assertEquals(20f, map.getMapStatus().zoom, 0);
        assertEquals(R.drawable.map_scal_large_button, icon(a, R.id.home_on_site_large));

        // my-location recentres on the latest fix, which moves the location icon too
        fix(LAT + 0.001, LNG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(a, R.id.home_on_site_my_loction);
        assertAt(map.getMapStatus().target, LAT + 0.001, LNG);
        // positions reach the stand-in at most every 20 s: the moved fix is not uploaded yet
        Thread.sleep(300);
        assertEquals(LAT, tech().getDouble("latitude"), 1e-9);
        // 20 s on (the screen's upload time moved back by 20 s), the next fix is uploaded
        Field last = HomeOrderRoutActivity.class.getDeclaredField("lastLocationTime");
        last.setAccessible(true);
        last.setLong(a, last.getLong(a) - 20001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // optDouble yields NaN for a missing key, and every comparison with NaN is false, so this
        // wait ends only on the moved latitude.
        TestServer.await(() -> Math.abs(tech().optDouble("latitude") - (LAT + 0.001)) < 1e-9);

        // navigate hands the destination to the navigation stand-in
        click(a, R.id.home_on_site_on_nvi);
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        // Only the prefix is checked, with the coordinates as Java prints the doubles, so anything
        // after them in the URI does not matter.
        assertTrue(navi.getDataString().startsWith("geo:" + END_LAT + "," + END_LNG));

        // back finishes; the first fix is saved and the next map opens there
        click(a, R.id.home_on_site_on_back);
        assertTrue(a.isFinishing());
        // Driving the lifecycle to destroy lets the screen store its position. Comparing against
        // (float) LAT shows that the stored value is the first fix, not LAT + 0.001.
        c.pause().stop().destroy();
        assertEquals((float) LAT, PrefsUtil.getFloat("Latitude", 0f), 0);
        // create() is enough to read the map's target; isSetPlan is false and no new fix is sent,
        // so nothing moves the map away from the stored point.
        HomeOrderRoutActivity next = open(END_LAT, END_LNG, false).create().get();
        assertAt(mapView(next).getMap().getMapStatus().target, (float) LAT, (float) LNG);
    }

    /** Main's location loop uploads a fix unless the route map is shown or is_on_site is 2. */
    @Test
    public void mainLocationLoop() throws Exception {
        // One fix is given before any Main exists and serves all three instances below.
        fix(LAT, LNG);
        PrefsUtil.putInt("is_on_site", 2);
        // An is_on_site of 2 blocks the upload while isOnMap is still unset.
        assertNoUpload(Robolectric.buildActivity(Main.class).setup());
        PrefsUtil.putInt("is_on_site", 1);
        PrefsUtil.putBoolean("isOnMap", true);
        assertNoUpload(Robolectric.buildActivity(Main.class).setup());
        PrefsUtil.putBoolean("isOnMap", false);
        // With is_on_site 1 and isOnMap false, neither condition blocks, so this Main must upload
        // the fix.
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        TestServer.await(() -> tech().has("position_time"));
        assertEquals(LAT, tech().getDouble("latitude"), 1e-9);
        assertEquals(LNG, tech().getDouble("longitude"), 1e-9);
        c.pause().stop().destroy();
    }

    /**
     * Fifty looper idles with 20 ms real sleeps give the loop and any background upload about a
     * second to act. The controller is destroyed afterwards so the next Main runs alone.
     */
    static void assertNoUpload(ActivityController<Main> c) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(tech().has("position_time"));
        c.pause().stop().destroy();
    }

    /** The route stand-in plans from the two points; the overlays put the route on the map and fit it. */
    @Test
    public void routePlanningAndOverlays() {
        Activity a = open(END_LAT, END_LNG, true).setup().get();
        BaiduMap map = mapView(a).getMap();
        // no start point yet: the planner answers an error and nothing is drawn
        click(a, R.id.home_on_site_on_drive);
        assertEquals(View.GONE, a.findViewById(R.id.home_on_site_planlayout).getVisibility());
        assertTrue(map.getOverlays().isEmpty());

        fix(LAT, LNG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<Overlay> overlays = map.getOverlays();
        // The overlays come in a fixed order: route polyline, start marker, end marker. The casts
        // below rely on that order.
        assertEquals(3, overlays.size());
        List<LatLng> line = ((Polyline) overlays.get(0)).getPoints();
        assertAt(line.get(0), LAT, LNG);
        assertAt(line.get(line.size() - 1), END_LAT, END_LNG);
        Marker start = (Marker) overlays.get(1), end = (Marker) overlays.get(2);
        assertAt(start.getPosition(), LAT, LNG);
        assertEquals(R.drawable.map_start, start.getIcon().resourceId);
        assertAt(end.getPosition(), END_LAT, END_LNG);
        assertEquals(R.drawable.map_end, end.getIcon().resourceId);

        // zoomToSpan: centred on the route's box, the largest zoom at which the box fits the view
        assertAt(map.getMapStatus().target, (LAT + END_LAT) / 2, (LNG + END_LNG) / 2);
        // 0.01 degree of longitude is 1113 m × cos 31.23°, about 951 m; 0.01 degree of latitude is
        // about 1112 m.
        double spanX = 1000 * 0.951, spanY = 1000 * 1.112; // metres of 0.01 degree at this latitude
        View v = mapView(a);
        double z = map.getMapStatus().zoom;
        // Zoom 18 is taken as about one metre per pixel, with the scale halving per level, so at
        // zoom z a span covers span / 2^(18 − z) pixels. For example, at z = 16 the 1112 m span is
        // 278 px. The box must fit at the chosen zoom and must overflow one level higher.
        assertTrue(spanX / Math.pow(2, 18 - z) <= v.getWidth() && spanY / Math.pow(2, 18 - z) <= v.getHeight());
        assertTrue(spanX / Math.pow(2, 17 - z) > v.getWidth() || spanY / Math.pow(2, 17 - z) > v.getHeight());

        // the second candidate turns at a corner of the box, so its line has three points
        click(a, R.id.home_on_site_plan_switchright);
        line = ((Polyline) map.getOverlays().get(0)).getPoints();
        assertEquals(3, line.size());
        // The turn point takes the start's latitude and the end's longitude: the route goes east
        // first, then north.
        assertAt(line.get(1), LAT, END_LNG);
    }

    /** The plan panel's rules: metres below 1 km, kilometres rounded half up; whole minutes; the index wrap. */
    @Test
    public void planPanelRules() {
        // This fix, given before any screen opens, is the start point for every walk() below.
        fix(LAT, LNG);
        // 999 stays in metres, while 1249 becomes 1.249 km and shows as 1.2, and 1250 shows as
        // 1.3, which is half-up rounding at the first decimal.
        String[][] walks = {{"999", "约999米"}, {"1000", "约1.0公里"}, {"1249", "约1.2公里"}, {"1250", "约1.3公里"}};
        for (String[] w : walks) assertEquals(w[1], walk(Integer.parseInt(w[0]), R.id.home_on_site_plandistance));
        // The pairs imply 1.2 m/s: 143 m takes 119.2 s and shows 1 minute, while 144 m takes
        // exactly 120 s and shows 2, so seconds are truncated to whole minutes.
        assertEquals("约1分钟", walk(143, R.id.home_on_site_plantime)); // 119 s
        assertEquals("约2分钟", walk(144, R.id.home_on_site_plantime)); // 120 s

        Activity a = open(END_LAT, END_LNG, true).setup().get();
        // One left press from plan 1 lands on plan 3, at index 2.
        click(a, R.id.home_on_site_plan_switchleft);
        assertEquals("方案3", text(a, R.id.home_on_site_planname));
        // stepping on past index 99 keeps the plan sequence
        for (int k = 3; k < 250; k++) {
            click(a, R.id.home_on_site_plan_switchright);
            assertEquals("方案" + (k % 3 + 1), text(a, R.id.home_on_site_planname));
        }
    }

    /** Walks to a point the given metres north of the fix and reads one text of the plan panel. */
    static String walk(int metres, int id) {
        // The offset is the arc length divided by the mean Earth radius of 6371000 m, turned into
        // degrees. The extra 0.2 m keeps the distance measured back from the two points at or
        // above the whole metre under test.
        Activity a = open(LAT + Math.toDegrees((metres + 0.2) / 6371000), LNG, false).setup().get();
        // isSetPlan is false, so no driving plan is made; the walk plan comes only from this
        // click.
        click(a, R.id.home_on_site_on_walk);
        return text(a, id);
    }
}
