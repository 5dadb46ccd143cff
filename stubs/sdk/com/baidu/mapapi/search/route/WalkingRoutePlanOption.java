// Stand-in for Baidu's WalkingRoutePlanOption (com.baidu.mapapi.search.route): from and to of a walking search.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
    PlanNode from, to;

    public WalkingRoutePlanOption from(PlanNode n) {
        from = n;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode n) {
        to = n;
        return this;
    }
}
