/*
 * Shows a driving route by passing its line to the shared route overlay and fixing the polyline's
 * colour.
 */
package overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线覆盖物
 */
public class DrivingOverlay extends RouteOverlay {

    public DrivingOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        setLine(line);
    }

    @Override
    public int getLineColor() {
        return 0xCC3A7FE0;
    }
}
