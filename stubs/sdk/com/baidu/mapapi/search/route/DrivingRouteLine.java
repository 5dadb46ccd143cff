// Stand-in for Baidu's DrivingRouteLine (com.baidu.mapapi.search.route): one driving line with its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    public static class DrivingStep extends RouteLine.RouteStep {
        DrivingStep(List<LatLng> wayPoints) {
            super(wayPoints);
        }
    }

    DrivingRouteLine(List<DrivingStep> steps, double speed) {
        build(steps, speed);
    }
}
