// Stand-in for Baidu's MapView (com.baidu.mapapi.map): a plain FrameLayout holding a BaiduMap; it draws no map.
// Child views (such as a location icon) are kept with their MapViewLayoutParams.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    final BaiduMap map;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, (options != null ? options : new BaiduMapOptions()).mapStatus);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing here, while Baidu's MapView pauses its map rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        removeAllViews();
    }
}
