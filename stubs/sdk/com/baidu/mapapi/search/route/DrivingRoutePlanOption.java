// Stand-in for Baidu's DrivingRoutePlanOption (com.baidu.mapapi.search.route): from and to of a driving search.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    PlanNode from, to;

    public DrivingRoutePlanOption from(PlanNode n) {
        from = n;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode n) {
        to = n;
        return this;
    }
}
