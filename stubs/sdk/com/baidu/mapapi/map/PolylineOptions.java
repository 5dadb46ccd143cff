// Stand-in for Baidu's PolylineOptions (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xAA0000FF;

    public PolylineOptions points(List<LatLng> p) {
        // Accepts any number of points here, while Baidu's PolylineOptions throws
        // IllegalArgumentException for fewer than two.
        points = new ArrayList<LatLng>(p);
        return this;
    }

    public PolylineOptions color(int c) {
        color = c;
        return this;
    }

    @Override
    Overlay create() {
        return new Polyline(points, color);
    }
}
