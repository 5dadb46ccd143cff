/*
 * Wraps one map LatLng, which is null until set.
 */
package app.model;

import com.baidu.mapapi.model.LatLng;

public class MapPoint {

    private LatLng latLng;

    public LatLng getLatLng() { return latLng; }
    public void setLatLng(LatLng latLng) { this.latLng = latLng; }
}
