// Stand-in for Baidu's RouteLine (com.baidu.mapapi.search.core): a planned route with its steps, distance (m)
// and duration (s).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteLine.RouteStep> {
    public static class RouteStep {
        final List<LatLng> wayPoints;

        public RouteStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    RouteNode starting, terminal;
    final List<T> steps = new ArrayList<T>();
    int distance, duration;

    /** Fills the line from its steps; the duration follows from the speed in metres per second. */
    protected void build(List<T> allSteps, double speed) {
        steps.addAll(allSteps);
        List<LatLng> first = allSteps.get(0).getWayPoints(), last = allSteps.get(allSteps.size() - 1).getWayPoints();
        starting = RouteNode.location(first.get(0));
        terminal = RouteNode.location(last.get(last.size() - 1));
        double d = 0;
        for (T s : allSteps)
            for (int i = 1; i < s.getWayPoints().size(); i++)
                d += LatLng.distance(s.getWayPoints().get(i - 1), s.getWayPoints().get(i));
        distance = (int) Math.round(d);
        duration = (int) Math.round(d / speed);
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
