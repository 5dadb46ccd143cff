/*
 * Shows a map centred on the device's live location, plans walking or driving routes from the
 * first fix to a destination taken from the intent, and can open external navigation for the same
 * trip. onCreate builds the map and location client, and onResume starts the location updates.
 * Each update moves a custom location icon and uploads the position at most once per 20 seconds;
 * the first one also sets startPoint and can start one driving search. Route searches answer
 * asynchronously in onGetWalkingRouteResult and onGetDrivingRouteResult, which fill one shared
 * RoutePlanPanel and attach switch listeners that step planIndex through the returned lines and
 * redraw the route.
 */
package com.torroren.technician.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.torroren.technician.R;

import app.net.UpPositionTask;
import overlay.DrivingOverlay;
import overlay.WalkingOverlay;
import app.util.LoadingDialog;
import app.util.PrefsUtil;

import java.math.BigDecimal;
import java.util.List;

public class HomeOrderRoutActivity extends BaseActivity implements BDLocationListener, OnGetRoutePlanResultListener {

    /**
     * Stays true until the first location callback has recorded the origin, so the camera is
     * centred and the origin saved only once.
     */
    boolean isFristLocation = true;
    /**
     * Time in milliseconds of the last position upload; starting at 0 makes the first fix always
     * upload.
     */
    long lastLocationTime = 0;
    /**
     * Comes from the intent; when true, the first location callback starts one driving search and
     * then clears it.
     */
    boolean isSetPlan = false;

    RelativeLayout mapLayout;
    ImageView largeButton;
    ImageView smallButton;
    ImageView walkButton;
    ImageView driveButton;
    ImageView naviButton;
    ImageView myLocation;

    MapView mapView;
    LocationClient locationClient;
    LocationClientOption locationOption;
    BaiduMap baiduMap;
    RoutePlanSearch routePlanSearch;
    RoutePlanPanel routePlanPanel;

    /**
     * startPoint is the origin for every route search and for navigation, set only on the first
     * fix; latLng holds the newest fix and is refreshed on every update for the my-location
     * button.
     */
    LatLng startPoint;
    LatLng latLng;
    /**
     * Coordinates of the first fix, kept so onDestroy can save them again; both stay 0.0 until
     * then.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Destination from the intent extras; it falls back to 0 when an extra is absent.
     */
    double endLatitude;
    double endLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before the layout is inflated and before any MapView is built
        // below.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_home_on_site);
        new LoadingDialog(this);

        //初始化布局
        mapLayout = (RelativeLayout) this.findViewById(R.id.home_on_site_map_layout);
        largeButton = (ImageView) findViewById(R.id.home_on_site_large);
        largeButton.setOnClickListener(this);
        smallButton = (ImageView) findViewById(R.id.home_on_site_small);
        smallButton.setOnClickListener(this);
        // 定位图标
        myLocation = new ImageView(this);
        // This icon is not part of the layout; updateMyLocation attaches it to the map view at
        // each fix.
        myLocation.setImageResource(R.drawable.gps);

        walkButton = (ImageView) findViewById(R.id.home_on_site_on_walk);
        walkButton.setOnClickListener(this);
        driveButton = (ImageView) findViewById(R.id.home_on_site_on_drive);
        driveButton.setOnClickListener(this);
        naviButton = (ImageView) findViewById(R.id.home_on_site_on_nvi);
        naviButton.setOnClickListener(this);
        findViewById(R.id.home_on_site_my_loction).setOnClickListener(this);
        findViewById(R.id.home_on_site_on_back).setOnClickListener(this);
        // 获取目的地经纬度
        endLatitude = getIntent().getDoubleExtra("latitude", 0f);
        endLongitude = getIntent().getDoubleExtra("longitude", 0f);
        isSetPlan = getIntent().getBooleanExtra("isSetPlan", false);

        // 初始化路径规划
        routePlanSearch = RoutePlanSearch.newInstance();
        // Both route search types report back to this activity through the
        // OnGetRoutePlanResultListener callbacks.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        // 读取上次保存的位置
        double savedLatitude = PrefsUtil.getFloat("Latitude", 0f);
        double savedLongtitude = PrefsUtil.getFloat("Longitude", 0f);

        BaiduMapOptions option = new BaiduMapOptions();
        MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
        // Only when both saved values are nonzero does the map start at that point with zoom 14;
        // otherwise the map uses its default status.
        if (savedLatitude != 0 && savedLongtitude != 0) {
            mapStatusBuilder = mapStatusBuilder.target(new LatLng(savedLatitude, savedLongtitude)).zoom(14f);
        }
        option.mapStatus(mapStatusBuilder.build())
                .compassEnabled(false)
                .scaleControlEnabled(false)
                .zoomControlsEnabled(false)
                .overlookingGesturesEnabled(false);
        // The MapView is built in code so the options above apply from the start, and it fills the
        // container layout.
        mapView = new MapView(this, option);
        mapLayout.addView(mapView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        baiduMap = mapView.getMap();
        // 开启我的定位
        baiduMap.setMyLocationEnabled(true);

        //实时定位
        locationClient = new LocationClient(this);
        // The client is only configured here; onResume starts it and onPause stops it, so updates
        // arrive only while the screen is visible.
        locationClient.registerLocationListener(this);
        locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        // bd09ll coordinates match the map's LatLng, and a 1000 ms scan span asks for about one
        // update per second.
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(1000);
        locationClient.setLocOption(locationOption);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_on_site_on_back://返回
                finish();
                break;
            case R.id.home_on_site_on_walk://步行
                // Both route buttons search from startPoint, the first-fix origin, rather than
                // from the newest fix.
                setOnWalk(endLatitude, endLongitude, startPoint, false);
                break;
            case R.id.home_on_site_on_drive://自驾
                setOnWalk(endLatitude, endLongitude, startPoint, true);
                break;
            case R.id.home_on_site_on_nvi://导航
                // Opens external navigation from the first-fix origin to the destination, with
                // fixed labels for both ends.
                NaviParaOption para = new NaviParaOption()
                        .startPoint(startPoint)
                        .endPoint(new LatLng(endLatitude, endLongitude))
                        .startName("从这里开始").endName("到这里结束");
                BaiduMapNavigation.openBaiduMapNavi(para, HomeOrderRoutActivity.this);
                break;
            case R.id.home_on_site_large://地图放大 +1
                // Zooms in one level. The + button shows its pressed image once the new level
                // reaches the map maximum; for example, zoom 20 with a maximum of 21 gives 21 >=
                // 21. Otherwise both buttons get their normal images back.
                MapStatusUpdate zoomIn = MapStatusUpdateFactory
                        .zoomTo(baiduMap.getMapStatus().zoom + 1f);
                if (baiduMap.getMapStatus().zoom + 1f >= baiduMap.getMaxZoomLevel())
                    largeButton.setImageResource(R.drawable.map_scal_larg_pressed);
                else {
                    largeButton.setImageResource(R.drawable.map_scal_large_button);
                    smallButton.setImageResource(R.drawable.map_scal_small_button);
                }
                baiduMap.animateMapStatus(zoomIn);
                break;
            case R.id.home_on_site_small://地图缩小 -1
                // Mirrors zoom in: the − button shows pressed once the new level reaches the
                // minimum, and both reset otherwise.
                MapStatusUpdate zoomOut = MapStatusUpdateFactory
                        .zoomTo(baiduMap.getMapStatus().zoom - 1f);
                if (baiduMap.getMapStatus().zoom - 1f <= baiduMap.getMinZoomLevel())
                    smallButton.setImageResource(R.drawable.map_scal_small_pressed);
                else {
                    largeButton.setImageResource(R.drawable.map_scal_large_button);
                    smallButton.setImageResource(R.drawable.map_scal_small_button);
                }
                baiduMap.animateMapStatus(zoomOut);
                break;
            case R.id.home_on_site_my_loction:
                // latLng stays null until the first location update, so the button does nothing
                // before then.
                if (latLng != null)
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                break;
        }
    }

    /**
     * Builds plan nodes for the two ends and starts a driving or walking search, depending on
     * isDriving; the result arrives later in onGetDrivingRouteResult or onGetWalkingRouteResult.
     */
    public void setOnWalk(double endLatitude, double endLongitude, LatLng start, boolean isDriving) {
        LatLng end = new LatLng(endLatitude, endLongitude);
        PlanNode startNode = PlanNode.withLocation(start);
        PlanNode endNode = PlanNode.withLocation(end);
        if (isDriving)//true表示自驾
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
        else
            routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // onDestroy sets mapView to null, so any callback that arrives after that is ignored.
        if (location != null && mapView != null) {
            // Uploads when more than 20000 ms have passed since the last upload; with one-second
            // updates, that means about one upload every 21 updates.
            if (System.currentTimeMillis() - lastLocationTime > 20000) {
                lastLocationTime = System.currentTimeMillis();
                new UpPositionTask(
                        this, location.getLatitude(), location.getLongitude()).execute();
            }
            // Runs on every update, so the icon follows the device even after the first-fix
            // handling below is done.
            updateMyLocation(location);
            // Only on the first fix: records the origin, saves it as the starting point for the
            // next launch, and centres the camera on it.
            if (isFristLocation) {
                isFristLocation = false;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                startPoint = new LatLng(latitude, longitude);
                PrefsUtil.putFloat("Latitude", (float) latitude);
                PrefsUtil.putFloat("Longitude", (float) longitude);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(startPoint));
            }
            // Placed after the first-fix block, so startPoint is already set when the automatic
            // driving search runs, and clearing the flag keeps it to a single run.
            if (isSetPlan) {
                setOnWalk(endLatitude, endLongitude, startPoint, true);
                isSetPlan = false;
            }
        }
    }

    /**
     * Each update builds new layout parameters anchored at the fix in map mode, so the icon moves
     * with the map, and turns it to the reported direction.
     */
    private void updateMyLocation(BDLocation location) {
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapViewLayoutParams lp = new MapViewLayoutParams.Builder()
                .position(latLng)
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .align(4, 32).build();
        myLocation.setRotation(location.getDerect());
        // The view is removed before it is added again, because Android rejects adding a child
        // that already has a parent.
        mapView.removeView(myLocation);
        mapView.addView(myLocation, lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isOnMap preference is true only between onResume and onPause of this screen.
        PrefsUtil.putBoolean("isOnMap", true);
        mapView.onResume();
        locationClient.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrefsUtil.putBoolean("isOnMap", false);
        mapView.onPause();
        locationClient.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationOption.setOpenGps(false);
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Setting mapView to null makes later location callbacks skip their work.
        mapView = null;
        routePlanSearch.destroy();
        // Saves the first-fix coordinates, not the newest fix, and only when both are nonzero.
        if (latitude != 0 && longitude != 0) {
            PrefsUtil.putFloat("Latitude", (float) latitude);
            PrefsUtil.putFloat("Longitude", (float) longitude);
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Only a NO_ERROR result changes the panel or the map, but the loading dialog is dismissed
        // in every case.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The panel is created on the first successful result and then reused, so planIndex
            // carries over between searches.
            if (routePlanPanel == null) {
                routePlanPanel = new RoutePlanPanel();
            }
            List<WalkingRouteLine> lines = result.getRouteLines();
            routePlanPanel.updateWalkingBests(lines);
            routePlanPanel.planLayout.setVisibility(View.VISIBLE);
            routePlanPanel.switchLeftButton.setOnClickListener(
                    new WalkingPlanSwitchListener(routePlanPanel, false, result.getRouteLines()));
            routePlanPanel.switchRightButton.setOnClickListener(
                    new WalkingPlanSwitchListener(routePlanPanel, true, result.getRouteLines()));
            baiduMap.clear();		//清除上次规划路线
            WalkingRouteLine line = lines.get(routePlanPanel.planIndex % lines.size());
            WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(line);
            overlay.addToMap();		//添加路线到地图
            overlay.zoomToSpan();		//把overlay镜头缩放到适合显示整个overlay
            routePlanPanel.showPlanSummary(lines.size(), line.getDistance(), line.getDuration());
            walkButton.setVisibility(View.VISIBLE);
            driveButton.setVisibility(View.VISIBLE);
            naviButton.setVisibility(View.VISIBLE);
            walkButton.setImageResource(R.drawable.map_rout_walk_pressed);//步行
            driveButton.setImageResource(R.drawable.map_rout_drive_button);
        }
        // Dismissed whether or not the search succeeded.
        LoadingDialog.dismiss();
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Does the same as the walking handler for driving lines, and marks the drive button as
        // selected instead.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (routePlanPanel == null) {
                routePlanPanel = new RoutePlanPanel();
            }
            List<DrivingRouteLine> lines = result.getRouteLines();
            routePlanPanel.updateDrivingBests(lines);
            routePlanPanel.planLayout.setVisibility(View.VISIBLE);
            routePlanPanel.switchLeftButton.setOnClickListener(new DrivingPlanSwitchListener(routePlanPanel, false, result.getRouteLines()));
            routePlanPanel.switchRightButton.setOnClickListener(new DrivingPlanSwitchListener(routePlanPanel, true, result.getRouteLines()));
            baiduMap.clear();
            // Same modulo selection as the walking case, so the line shown matches the plan number
            // on the panel.
            DrivingRouteLine line = lines.get(routePlanPanel.planIndex % lines.size());
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(line);
            overlay.addToMap();
            overlay.zoomToSpan();
            routePlanPanel.showPlanSummary(lines.size(), line.getDistance(), line.getDuration());
            walkButton.setVisibility(View.VISIBLE);
            driveButton.setVisibility(View.VISIBLE);
            naviButton.setVisibility(View.VISIBLE);
            walkButton.setImageResource(R.drawable.map_rout_walk_button);//步行
            driveButton.setImageResource(R.drawable.map_rout_drive_pressed);
        }
        LoadingDialog.dismiss();
    }

    /**
     * setOnWalk only ever requests walking or driving searches, so this callback has nothing to
     * handle.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    /**
     * Holds the route summary views together with the selected plan index and the best duration
     * and distance of the current result. It looks its views up from the activity when it is
     * constructed, so it must be created after setContentView.
     */
    class RoutePlanPanel {
        /**
         * planIndex can step past the line count; every use reduces it modulo the number of lines.
         */
        int planIndex = 0;
        int minDuration = Integer.MAX_VALUE;
        int minDistance = Integer.MAX_VALUE;

        LinearLayout planLayout = (LinearLayout) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_planlayout);
        ImageView switchLeftButton = (ImageView) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_plan_switchleft);
        ImageView switchRightButton = (ImageView) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_plan_switchright);

        TextView totalText = (TextView) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_plan_total);
        TextView planNameText = (TextView) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_planname);
        TextView planTimeText = (TextView) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_plantime);
        TextView planDistanceText = (TextView) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_plandistance);
        TextView timeAdvantageText = (TextView) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_plan_time_advantage);
        TextView distanceAdvantageText = (TextView) HomeOrderRoutActivity.this
                .findViewById(R.id.home_on_site_plan_distance_advantage);

        /**
         * Resets both minima and then takes the smallest values over all lines; for example,
         * durations 600 and 900 give 600. An empty list leaves MAX_VALUE, which hides both badges.
         */
        public void updateWalkingBests(List<WalkingRouteLine> lines) {
            minDuration = Integer.MAX_VALUE;
            minDistance = Integer.MAX_VALUE;
            for (WalkingRouteLine line : lines) {
                minDuration = Math.min(minDuration, line.getDuration());
                minDistance = Math.min(minDistance, line.getDistance());
            }
        }

        /**
         * The driving counterpart of updateWalkingBests, with the same reset and minimum rule.
         */
        public void updateDrivingBests(List<DrivingRouteLine> lines) {
            minDuration = Integer.MAX_VALUE;
            minDistance = Integer.MAX_VALUE;
            for (DrivingRouteLine line : lines) {
                minDuration = Math.min(minDuration, line.getDuration());
                minDistance = Math.min(minDistance, line.getDistance());
            }
        }

        @SuppressWarnings("deprecation")
        public void showPlanSummary(int planCount, int distance, int duration) {
            totalText.setText("共有" + planCount + "种方案");
            planNameText.setText("方案" + (planIndex % planCount + 1));

            // From 1000 m upwards the distance is shown in kilometres to one decimal, rounded half
            // up, so 1250 becomes 1.3; shorter distances are shown in metres.
            if (distance >= 1000) {
                BigDecimal km = new BigDecimal(distance).
                        divide(new BigDecimal(1000), 1, BigDecimal.ROUND_HALF_UP);
                planDistanceText.setText("约" + km.toString() + "公里");
            } else {
                planDistanceText.setText("约" + distance + "米");
            }

            // The duration is in seconds, and integer division drops the remainder, so 150 s shows
            // as 2 minutes.
            planTimeText.setText("约" + (duration / 60) + "分钟");
            // The badge shows when this line ties or beats the fastest of its result. MAX_VALUE
            // means no minimum has been computed yet. The distance badge does the same for the
            // shortest line.
            if (duration <= minDuration && minDuration != Integer.MAX_VALUE)
                timeAdvantageText.setVisibility(View.VISIBLE);
            else {
                timeAdvantageText.setVisibility(View.INVISIBLE);
            }
            if (distance <= minDistance && minDistance != Integer.MAX_VALUE)
                distanceAdvantageText.setVisibility(View.VISIBLE);
            else {
                distanceAdvantageText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each listener is bound to one result's line list and one direction, and all of them share
     * the panel's planIndex.
     */
    class WalkingPlanSwitchListener implements View.OnClickListener {
        RoutePlanPanel panel;
        boolean forward;
        List<WalkingRouteLine> lines;

        WalkingPlanSwitchListener(RoutePlanPanel panel, boolean forward,
                                  List<WalkingRouteLine> lines) {
            this.panel = panel;
            this.forward = forward;
            this.lines = lines;
        }

        @Override
        public void onClick(View v) {
            // Moves one plan forward or back, then redraws the route and refreshes the summary.
            if (forward)
                panel.planIndex++;
            else
                panel.planIndex--;
            if (panel.planIndex < 0)
                panel.planIndex += lines.size();
            else if (panel.planIndex > 99)
                panel.planIndex -= lines.size();
            baiduMap.clear();
            // The previous route is cleared before the new line is drawn and the camera fits to
            // it.
            WalkingRouteLine line = lines.get(panel.planIndex % lines.size());
            WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(line);
            overlay.addToMap();
            overlay.zoomToSpan();
            panel.showPlanSummary(lines.size(), line.getDistance(), line.getDuration());
        }
    }

    /**
     * Driving counterpart of WalkingPlanSwitchListener, with the same index stepping and wrapping.
     */
    class DrivingPlanSwitchListener implements View.OnClickListener {
        RoutePlanPanel panel;
        boolean forward;
        List<DrivingRouteLine> lines;

        DrivingPlanSwitchListener(RoutePlanPanel panel, boolean forward,
                                  List<DrivingRouteLine> lines) {
            this.panel = panel;
            this.forward = forward;
            this.lines = lines;
        }

        @Override
        public void onClick(View v) {
            if (forward)
                panel.planIndex++;
            else
                panel.planIndex--;
            // Same wrap rule as for walking: add the line count below 0, and subtract it above 99.
            if (panel.planIndex < 0)
                panel.planIndex += lines.size();
            else if (panel.planIndex > 99)
                panel.planIndex -= lines.size();
            baiduMap.clear();
            DrivingRouteLine line = lines.get(panel.planIndex % lines.size());

            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(line);
            overlay.addToMap();
            overlay.zoomToSpan();
            panel.showPlanSummary(lines.size(), line.getDistance(), line.getDuration());
        }
    }

    /**
     * Replaces the overlay's start and end markers with the app's own drawables.
     */
    private class WalkingRouteOverlay extends WalkingOverlay {
        public WalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_end);
        }
    }

    /**
     * Uses the same start and end drawables as the walking overlay, so both route types share
     * their markers.
     */
    private class DrivingRouteOverlay extends DrivingOverlay {
        public DrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_end);
        }
    }
}
