/*
 * Reports a latitude and longitude pair through up_position without a callback, so the answer is
 * ignored.
 */
package app.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传技师当前位置（up_position: lat, lng）
 */
public class UpPositionTask extends ApiTask {

    public UpPositionTask(Context context, double latitude, double longitude) {
        super(context, "up_position", params(latitude, longitude), null);
    }

    /**
     * Coordinates are written with String.valueOf, so 31.5 becomes "31.5".
     */
    static Map<String, String> params(double latitude, double longitude) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("latitude", String.valueOf(latitude));
        p.put("longitude", String.valueOf(longitude));
        return p;
    }
}
