// Stand-in for Baidu's PlanNode (com.baidu.mapapi.search.route): a route search's start or end point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    final LatLng location;

    PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng p) {
        return new PlanNode(p);
    }

    public LatLng getLocation() {
        return location;
    }
}
