// Stand-in for Baidu's PoiNearbySearchOption (com.baidu.mapapi.search.poi): keyword, centre, radius (m), order.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    int radius = 1000;
    String keyword;
    PoiSortType sortType = PoiSortType.comprehensive;

    public PoiNearbySearchOption location(LatLng p) {
        location = p;
        return this;
    }

    public PoiNearbySearchOption radius(int r) {
        radius = r;
        return this;
    }

    public PoiNearbySearchOption keyword(String k) {
        keyword = k;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType t) {
        sortType = t;
        return this;
    }
}
