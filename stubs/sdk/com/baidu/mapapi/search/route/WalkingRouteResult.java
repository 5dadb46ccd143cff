// Stand-in for Baidu's WalkingRouteResult (com.baidu.mapapi.search.route): the walking lines found, or an error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    List<WalkingRouteLine> lines;

    public List<WalkingRouteLine> getRouteLines() {
        return lines;
    }
}
