/*
 * Shows a walking route by passing its line to the shared route overlay and fixing the polyline's
 * colour.
 */
package overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线覆盖物
 */
public class WalkingOverlay extends RouteOverlay {

    public WalkingOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        setLine(line);
    }

    @Override
    public int getLineColor() {
        return 0xCC2EB82E;
    }
}
