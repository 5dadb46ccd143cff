// Stand-in for Baidu's BaiduMapOptions (com.baidu.mapapi.map): the initial status; the UI switches are kept only.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    MapStatus mapStatus = new MapStatus.Builder().build();
    boolean compass = true, scaleControl = true, zoomControls = true, overlooking = true;

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean b) {
        compass = b;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean b) {
        scaleControl = b;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean b) {
        zoomControls = b;
        return this;
    }

    public BaiduMapOptions overlookingGesturesEnabled(boolean b) {
        overlooking = b;
        return this;
    }
}
