// Stand-in for Baidu's TransitRouteResult (com.baidu.mapapi.search.route): the app plans no transit routes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
