// Stand-in for Baidu's MapStatusUpdate (com.baidu.mapapi.map): a change of centre and/or zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus s, BaiduMap map) {
        LatLng t = target != null ? target : bounds != null ? bounds.getCenter() : s.target;
        float z = zoom != null ? zoom : bounds != null ? map.fitZoom(bounds) : s.zoom;
        z = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), z));
        return new MapStatus(t, z);
    }
}
