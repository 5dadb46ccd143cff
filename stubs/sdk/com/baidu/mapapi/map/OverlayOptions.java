// Stand-in for Baidu's OverlayOptions (com.baidu.mapapi.map): builds an Overlay for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
