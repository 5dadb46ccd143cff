// Stand-in for Baidu's RouteNode (com.baidu.mapapi.search.core): a route's start or end.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
    final LatLng location;

    RouteNode(LatLng location) {
        this.location = location;
    }

    public static RouteNode location(LatLng p) {
        return new RouteNode(p);
    }

    public LatLng getLocation() {
        return location;
    }
}
