// Stand-in for Baidu's NaviParaOption (com.baidu.mapapi.navi): start and end of a navigation.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    LatLng start, end;
    String startName, endName;

    public NaviParaOption startPoint(LatLng p) {
        start = p;
        return this;
    }

    public NaviParaOption endPoint(LatLng p) {
        end = p;
        return this;
    }

    public NaviParaOption startName(String n) {
        startName = n;
        return this;
    }

    public NaviParaOption endName(String n) {
        endName = n;
        return this;
    }
}
