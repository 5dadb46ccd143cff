/*
 * Turns one route line into map overlays. setLine flattens the steps' way points into one point
 * list. addToMap adds a polyline in the subclass colour plus start and end markers. zoomToSpan
 * fits the map to those same points. The point list and the overlays list are the state these
 * steps share, so setLine must run before addToMap, and zoomToSpan does nothing until addToMap has
 * added something.
 */
package overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物：路线折线与起终点标记。子类给出线的数据、颜色和标记图标。
 */
public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

    final BaiduMap baiduMap;
    RouteLine<?> routeLine;
    /**
     * Rebuilt by every setLine; both the polyline and the zoom span are drawn from it.
     */
    final List<LatLng> points = new ArrayList<LatLng>();
    final List<Overlay> overlays = new ArrayList<Overlay>();

    protected RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    void setLine(RouteLine<?> line) {
        routeLine = line;
        points.clear();
        for (RouteLine.RouteStep step : line.getAllStep()) {
            // A point is skipped only when it is the very same object as the last point kept, so
            // where two steps hand over at a joint it appears once.
            for (LatLng p : step.getWayPoints()) {
                // consecutive steps share their joint
                if (points.isEmpty() || points.get(points.size() - 1) != p) points.add(p);
            }
        }
    }

    /** 起点图标，null 为默认 */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** 终点图标，null 为默认 */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public abstract int getLineColor();

    /** 把路线和起终点加到地图上 */
    public void addToMap() {
        // With no line set, nothing is added, and overlays stays empty, which keeps zoomToSpan a
        // no-op as well.
        if (routeLine == null) return;
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).color(getLineColor())));
        overlays.add(baiduMap.addOverlay(new MarkerOptions()
                .position(routeLine.getStarting().getLocation()).icon(getStartMarker())));
        overlays.add(baiduMap.addOverlay(new MarkerOptions()
                .position(routeLine.getTerminal().getLocation()).icon(getTerminalMarker())));
    }

    /** 缩放地图使整条路线可见 */
    public void zoomToSpan() {
        if (overlays.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) builder.include(p);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
