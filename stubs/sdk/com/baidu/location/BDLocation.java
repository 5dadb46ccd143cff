// Stand-in for Baidu's BDLocation (com.baidu.location): one fix taken from Android's LocationManager.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    /** Baidu's location types: 61 satellite fix, 161 network fix. */
    public static final int TypeGpsLocation = 61, TypeNetWorkLocation = 161;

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

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }
}
