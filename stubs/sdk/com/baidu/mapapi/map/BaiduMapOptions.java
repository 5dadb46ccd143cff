// Stand-in for Baidu's BaiduMapOptions (com.baidu.mapapi.map): the initial status; the UI switches do nothing without a drawn map.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    MapStatus mapStatus = new MapStatus.Builder().build();

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean b) {
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean b) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean b) {
        return this;
    }

    public BaiduMapOptions overlookingGesturesEnabled(boolean b) {
        return this;
    }
}
