/*
 * Runs a chain of nearby searches, one for each entry in activity.pois, tracked by
 * activity.poiIndex. Each result replaces the shopInfos entry at that index, and a hit without a
 * location removes that poi. After each result the index advances; once it reaches the pois size,
 * the list is shown unless the search was cancelled. Otherwise the next keyword search starts
 * within 3000 m of the activity's coordinates, nearest first.
 */
package com.torroren.technician.activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.ArrayList;

import app.model.ShopInfo;

/**
 *  搜索结果监听
 */
class PoiSearchResultListener implements OnGetPoiSearchResultListener {

    final BaiduSuggestionSearchActivity activity;

    PoiSearchResultListener(BaiduSuggestionSearchActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first hit is used; its name goes into setImageUrl and its city into
            // setAddress.
            PoiInfo info = poiResult.getAllPoi().get(0);
            ShopInfo shopInfo = new ShopInfo();
            shopInfo.setImageUrl(info.name);
            shopInfo.setAddress(info.city);
            shopInfo.setLocation(info.location);
            if (activity.shopInfos == null) activity.shopInfos = new ArrayList<ShopInfo>();
            activity.shopInfos.remove(activity.poiIndex);
            if (info.location == null) {
                activity.pois.remove(activity.poiIndex);
                // Stepping back offsets the increment below, so the next search reuses this index,
                // which now holds the following poi; for example, removing index 2 of 5 leaves 4
                // pois and searches index 2 again.
                activity.poiIndex--;
            } else {
                activity.shopInfos.add(activity.poiIndex, shopInfo);
            }
        }
        // 下一个搜
        activity.poiIndex++;
        if (activity.pois.size() == activity.poiIndex) {
            if (!activity.cancelled) {
                activity.showResults(activity.shopInfos);
                activity.finishSearch();
            }
        } else {
            LatLng latLng = new LatLng(activity.latitude , activity.longitude);
            PoiNearbySearchOption nearbyPoiSearchOption = new PoiNearbySearchOption()
                    .location(latLng).radius(3000).keyword(activity.pois.get(activity.poiIndex).getName()).sortType(PoiSortType.distance_from_near_to_far);
            activity.searchNearby(nearbyPoiSearchOption);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

}
