/*
 * Lets the technician pick a shop. The server's shop_search returns the shops matching a keyword,
 * and the first name is then searched on Baidu POI around the technician's coordinates, nearest
 * first within radius 3000. pois keeps the server shops and shopInfos starts as a copy in the same
 * order, so an index in one names the same shop in the other; pick relies on this to map a tapped
 * row back to its shop_id. cancelled stops a late server reply from starting a nearby search, and
 * finishSearch hides progress and re-enables the button on each end path it is called from.
 */
package com.torroren.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.torroren.technician.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.ShopInfo;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.PrefsUtil;
import app.util.ToastUtil;

/**
 * 选择店铺：the shops named like the keyword (server) are searched near the technician one by one
 * (PoiSearchResultListener); the ones found nearby are listed, a tap returns shop_id, shop_name and address.
 */
public class BaiduSuggestionSearchActivity extends BaseActivity {

    /** The shops named like the keyword, searched in turn */
    List<ShopInfo> pois = new ArrayList<ShopInfo>();
    /** Per entry of pois: the place found nearby (a search that fails leaves the entry of pois, without location) */
    ArrayList<ShopInfo> shopInfos;
    /**
     * Index into pois of the shop whose nearby search is running; search resets it to 0 before the
     * first one.
     */
    int poiIndex;
    /**
     * Set by the cancel button and onDestroy, cleared by each new search; the server callback in
     * search returns early when it is set.
     */
    boolean cancelled;
    /**
     * Centre of the nearby searches: seeded from the saved Latitude/Longitude prefs, 0 when none
     * is saved, then replaced by the location fix.
     */
    double latitude, longitude;

    /**
     * Rows on screen: the entries of a result list that have a location, rebuilt by showResults
     * and read by the adapter and the click handler.
     */
    private final List<ShopInfo> shown = new ArrayList<ShopInfo>();
    private PoiSearch poiSearch;
    private LocationClient locationClient;
    private EditText keywordView;
    private TextView emptyView;
    private View searchButton, progress;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_suggestion_search);
        initViews();
        titleText.setText(R.string.shop_search_title);
        titleRightView.setText(R.string.shop_search_cancel);
        titleRightView.setOnClickListener(this);
        keywordView = (EditText) findViewById(R.id.search_keyword);
        emptyView = (TextView) findViewById(R.id.search_empty);
        progress = findViewById(R.id.search_progress);
        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        // The saved values are used until the location client reports, so a search started before
        // a fix searches around the last saved position.
        latitude = PrefsUtil.getFloat("Latitude", 0f);
        longitude = PrefsUtil.getFloat("Longitude", 0f);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Stopping after the first fix keeps later searches on that position.
                locationClient.stop();
            }
        });
        locationClient.start();
        poiSearch = PoiSearch.newInstance();
        // The listener receives the results of poiSearch; searchNearby is the only place in this
        // class a search is sent.
        poiSearch.setOnGetPoiSearchResultListener(new PoiSearchResultListener(this));
        ListView listView = (ListView) findViewById(R.id.search_list);
        adapter = new BaseAdapter() {
            public int getCount() { return shown.size(); }
            public Object getItem(int position) { return shown.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                ((TextView) view.findViewById(android.R.id.text1)).setText(shown.get(position).getImageUrl());
                ((TextView) view.findViewById(android.R.id.text2)).setText(shown.get(position).getAddress());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index shown, not pois, so pick maps the row back through shopInfos.
                pick(shown.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super keeps bar_left finishing the screen.
        super.onClick(v);
        if (v.getId() == R.id.search_button) {
            search(keywordView.getText().toString().trim());
        } else if (v.getId() == R.id.bar_right) {
            // Cancel only marks the flag and frees the button; a server reply still on its way
            // then returns before any nearby search.
            cancelled = true;
            finishSearch();
        }
    }

    /** Asks the server for the shops named like the keyword, then searches the first near the technician. */
    void search(String keyword) {
        // The keyword was trimmed in onClick, so whitespace-only input counts as empty.
        if (keyword.equals("")) {
            ToastUtil.show(this, "请输入店铺名称");
            return;
        }
        // Each search clears the old rows and the cancel flag, and disables the button until
        // finishSearch.
        cancelled = false;
        shown.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        searchButton.setEnabled(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        new ApiTask(this, "shop_search", params, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("statusCode");
                    if (code != 1) {
                        finishSearch();
                        ErrorCodeHandler.showError(BaiduSuggestionSearchActivity.this, code, new Throwable(json.optString("message")));
                        return;
                    }
                    JSONArray shops = json.getJSONArray("data");
                    // A fresh list replaces pois, so the previous search's shops are dropped.
                    pois = new ArrayList<ShopInfo>();
                    for (int i = 0; i < shops.length(); i++) {
                        ShopInfo shop = new ShopInfo();
                        // shop_id and name are required: a shop without either throws into the
                        // SERVER_ERROR branch; address defaults to an empty string.
                        shop.setShopId(shops.getJSONObject(i).getInt("shop_id"));
                        shop.setName(shops.getJSONObject(i).getString("name"));
                        shop.setAddress(shops.getJSONObject(i).optString("address"));
                        pois.add(shop);
                    }
                } catch (Exception e) {
                    finishSearch();
                    ErrorCodeHandler.showError(BaiduSuggestionSearchActivity.this, ErrorCodeHandler.SERVER_ERROR, e);
                    return;
                }
                // Checked after parsing, so a cancel or onDestroy during the request stops the
                // nearby search; cancel already ran finishSearch.
                if (cancelled) {
                    return;
                }
                // Same order as pois, so index i in both lists names the same server shop.
                shopInfos = new ArrayList<ShopInfo>(pois);
                poiIndex = 0;
                // No server matches: showResults gets an empty list, shows emptyView, and the
                // search ends at once.
                if (pois.isEmpty()) {
                    showResults(shopInfos);
                    finishSearch();
                } else {
                    // Only the first shop is searched here, by its name around latitude/longitude,
                    // nearest first; progress and the disabled button stay until finishSearch
                    // runs.
                    searchNearby(new PoiNearbySearchOption().location(new LatLng(latitude, longitude)).radius(3000)
                            .keyword(pois.get(0).getName()).sortType(PoiSortType.distance_from_near_to_far));
                }
            }

            @Override
            public void onFailure() {
                finishSearch();
                ErrorCodeHandler.showError(BaiduSuggestionSearchActivity.this, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }

    void searchNearby(PoiNearbySearchOption option) {
        poiSearch.searchNearby(option);
    }

    /** Lists the shops found nearby (those with a location). */
    void showResults(List<ShopInfo> infos) {
        // Entries without a location are skipped, e.g. of three shops with one found nearby only
        // that one is listed; an empty result shows emptyView.
        shown.clear();
        for (ShopInfo info : infos) {
            if (info.getLocation() != null) {
                shown.add(info);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void finishSearch() {
        progress.setVisibility(View.GONE);
        searchButton.setEnabled(true);
    }

    /** Returns the picked shop: its id from the entry of pois at the same index. */
    void pick(ShopInfo info) {
        // info must be an element of shopInfos; its index there picks the server shop in pois for
        // shop_id and address, while shop_name comes from info itself.
        ShopInfo shop = pois.get(shopInfos.indexOf(info));
        Intent data = new Intent();
        data.putExtra("shop_id", shop.getShopId());
        data.putExtra("shop_name", info.getImageUrl());
        data.putExtra("address", shop.getAddress());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Setting cancelled first makes a server reply arriving later return before it reaches the
        // destroyed poiSearch.
        cancelled = true;
        poiSearch.destroy();
        locationClient.stop();
        super.onDestroy();
    }
}
