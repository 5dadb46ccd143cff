// Stand-in for Baidu's BaiduMap (com.baidu.mapapi.map): keeps the map status, applies status updates (zoom kept
// between the SDK's limits 3 and 21) and holds the overlays added to it. Nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    MapStatus status;
    boolean myLocationEnabled;
    OnMarkerClickListener markerClickListener;
    final List<Overlay> overlays = new ArrayList<Overlay>();

    BaiduMap(MapView view, MapStatus status) {
        this.view = view;
        this.status = status;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public float getMinZoomLevel() {
        return 3f;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status, this);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the update at once here, while Baidu's BaiduMap animates to the new status over
        // a short time.
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create();
        overlays.add(o);
        return o;
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void clear() {
        overlays.clear();
    }

    /** Zoom at which the box fits the view; at zoom z one pixel is 2^(18-z) metres. */
    float fitZoom(LatLngBounds b) {
        int w = view.getWidth() > 0 ? view.getWidth() : 720, h = view.getHeight() > 0 ? view.getHeight() : 1280;
        double spanX = LatLng.distance(new LatLng(b.southwest.latitude, b.southwest.longitude),
                new LatLng(b.southwest.latitude, b.northeast.longitude));
        double spanY = LatLng.distance(b.southwest, new LatLng(b.northeast.latitude, b.southwest.longitude));
        double mpp = Math.max(Math.max(spanX / w, spanY / h), 1e-3);
        return (float) Math.floor(18 - Math.log(mpp) / Math.log(2));
    }
}
