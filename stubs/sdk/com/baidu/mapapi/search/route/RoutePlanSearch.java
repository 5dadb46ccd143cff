// Stand-in for Baidu's RoutePlanSearch (com.baidu.mapapi.search.route): plans routes between two points without a
// road network. Walking: the straight line at 1.2 m/s. Driving: three candidates, the straight line and the two
// paths turning once at a corner of the box (start latitude/end longitude, end latitude/start longitude), at
// 30 km/h. Distances are haversine sums. The answer comes on the main thread; a missing point answers
// RESULT_NOT_FOUND without lines.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    static final double WALK_SPEED = 1.2, DRIVE_SPEED = 30 / 3.6;

    OnGetRoutePlanResultListener listener;
    final Handler main = new Handler(Looper.getMainLooper());

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) {
        listener = l;
    }

    static LatLng point(PlanNode n) {
        return n == null ? null : n.location;
    }

    /**
     * Plans the route at once on the calling thread and only posts the answer, while Baidu's
     * RoutePlanSearch asks its route service over the network.
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult r = new WalkingRouteResult();
        LatLng s = point(option.from), e = point(option.to);
        if (s == null || e == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.lines = new ArrayList<WalkingRouteLine>();
            r.lines.add(new WalkingRouteLine(Arrays.asList(new WalkingRouteLine.WalkingStep(Arrays.asList(s, e))), WALK_SPEED));
        }
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetWalkingRouteResult(r);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult r = new DrivingRouteResult();
        LatLng s = point(option.from), e = point(option.to);
        if (s == null || e == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.lines = new ArrayList<DrivingRouteLine>();
            for (LatLng[] path : new LatLng[][]{{s, e}, {s, new LatLng(s.latitude, e.longitude), e},
                    {s, new LatLng(e.latitude, s.longitude), e}}) {
                List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
                for (int i = 1; i < path.length; i++)
                    steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(path[i - 1], path[i])));
                r.lines.add(new DrivingRouteLine(steps, DRIVE_SPEED));
            }
        }
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
