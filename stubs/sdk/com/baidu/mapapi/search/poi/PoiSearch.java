// Stand-in for Baidu's PoiSearch (com.baidu.mapapi.search.poi). The places are the shops of the backend stand-in:
// searchNearby asks its action shop_search (keyword, latitude, longitude, radius) on a background thread, reads
// the shops of its data array (name, address, city, lat, lng), keeps those whose name holds the
// keyword and whose position lies within the radius of the centre (haversine), nearest first when so sorted, and
// answers on the main thread: NO_ERROR with the places, RESULT_NOT_FOUND when none is near, NETWORK_ERROR without answer.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.torroren.technician.App;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ApiTask;

public class PoiSearch {
    OnGetPoiSearchResultListener listener;
    final Handler main = new Handler(Looper.getMainLooper());

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    public boolean searchNearby(final PoiNearbySearchOption o) {
        new Thread() {
            public void run() {
                final PoiResult r = search(o);
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onGetPoiResult(r);
                    }
                });
            }
        }.start();
        return true;
    }

    /**
     * Returns every match in one list with no paging, while Baidu's nearby search answers page by
     * page through pageNum and pageCapacity.
     */
    static PoiResult search(final PoiNearbySearchOption o) {
        PoiResult r = new PoiResult();
        Map<String, String> p = new HashMap<String, String>();
        p.put("keyword", o.keyword == null ? "" : o.keyword);
        p.put("latitude", String.valueOf(o.location.latitude));
        p.put("longitude", String.valueOf(o.location.longitude));
        p.put("radius", String.valueOf(o.radius));
        String body = ApiTask.post(App.getInstance(), "shop_search", p);
        JSONArray shops = null;
        try {
            shops = new JSONObject(body).getJSONArray("data");
        } catch (Exception e) {
            r.error = SearchResult.ERRORNO.NETWORK_ERROR;
            return r;
        }
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (int i = 0; i < shops.length(); i++) {
            JSONObject s = shops.optJSONObject(i);
            if (s == null || !s.has("lat") || !s.has("lng") || !s.optString("name").contains(p.get("keyword"))) continue;
            PoiInfo info = new PoiInfo();
            info.name = s.optString("name");
            info.address = s.optString("address");
            info.city = s.optString("city");
            info.location = new LatLng(s.optDouble("lat"), s.optDouble("lng"));
            if (LatLng.distance(o.location, info.location) <= o.radius) found.add(info);
        }
        if (o.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(LatLng.distance(o.location, a.location), LatLng.distance(o.location, b.location));
                }
            });
        }
        r.pois = found;
        if (found.isEmpty()) r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return r;
    }

    public void destroy() {
        listener = null;
    }
}
