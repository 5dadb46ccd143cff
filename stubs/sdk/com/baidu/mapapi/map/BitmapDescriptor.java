// Stand-in for Baidu's BitmapDescriptor (com.baidu.mapapi.map): the drawable resource of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
