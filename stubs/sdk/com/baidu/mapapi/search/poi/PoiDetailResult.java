// Stand-in for Baidu's PoiDetailResult (com.baidu.mapapi.search.poi): the app asks for no details.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
