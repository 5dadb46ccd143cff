// Stand-in for Baidu's DrivingRouteResult (com.baidu.mapapi.search.route): the driving lines found, or an error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    List<DrivingRouteLine> lines;

    public List<DrivingRouteLine> getRouteLines() {
        return lines;
    }
}
