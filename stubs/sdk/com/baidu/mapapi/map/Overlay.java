// Stand-in for Baidu's Overlay (com.baidu.mapapi.map): something held by a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
