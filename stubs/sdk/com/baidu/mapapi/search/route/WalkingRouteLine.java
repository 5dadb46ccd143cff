// Stand-in for Baidu's WalkingRouteLine (com.baidu.mapapi.search.route): one walking line with its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
    public static class WalkingStep extends RouteLine.RouteStep {
        WalkingStep(List<LatLng> wayPoints) {
            super(wayPoints);
        }
    }

    WalkingRouteLine(List<WalkingStep> steps, double speed) {
        build(steps, speed);
    }
}
