// Stand-in for Baidu's BDLocation (com.baidu.location): one fix taken from Android's LocationManager.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    final Location fix;

    BDLocation(Location fix) {
        this.fix = fix;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    /** Heading in degrees. */
    public float getDerect() {
        return fix.getBearing();
    }
}
