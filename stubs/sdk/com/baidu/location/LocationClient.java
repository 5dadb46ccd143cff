// Stand-in for Baidu's LocationClient (com.baidu.location): hands on to Android's LocationManager. While started it
// reads the newest last known fix (GPS when the option opens it, and network) and gives it to the listeners on the
// main thread, at once and then every scanSpan ms (once when scanSpan < 1000, after which a start() asks again).
// No fix, no call.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    final Context context;
    final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    final Handler main = new Handler(Looper.getMainLooper());
    LocationClientOption option = new LocationClientOption();
    boolean started;

    final Runnable tick = new Runnable() {
        public void run() {
            if (!started) return;
            Location fix = lastFix();
            // Without a fix no listener is called here; Baidu's client still calls back, with an
            // error code in the location type.
            if (fix != null) {
                BDLocation loc = new BDLocation(fix);
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(loc);
            }
            if (started && option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
            else started = false;
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
    }

    /**
     * Only reads cached last known fixes and never asks for new ones, unlike Baidu's client, which
     * runs its own positioning.
     */
    Location lastFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : option.openGps ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fix from it
            }
        }
        return best;
    }
}
