/*
 * Receives the load result for one order. Both outcomes stop the pull-to-refresh spinner. A null
 * result closes the activity, and a result containing "pros" is parsed together with its "data"
 * object and then shown.
 */
package com.torroren.technician.activity;

import org.json.JSONObject;

import app.net.OrderByIdTask;
import app.util.ErrorCodeHandler;
import app.util.OrderUtils;
import app.util.ToastUtil;

/**
 * 详情获取回调监听
 */
class OrderDetailsLoadListener implements OrderByIdTask.OrderCallback {

    final HomeOrderDetailsActivity activity;

    OrderDetailsLoadListener(HomeOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        activity.refreshLayout.setRefreshing(false);
        if (obj == null) {
            activity.finish();
        } else {
            try {
                // Without a "pros" array the order is not shown and only a toast appears; any
                // parse error is reported as a server error.
                if (obj.has("pros")) {
                    activity.showOrder(OrderUtils.parseOrder(obj.getJSONObject("data"), obj.getJSONArray("pros")));
                } else {
                    ToastUtil.show(activity, "订单异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, e);
            }
        }
    }

    @Override
    public void onFailure() {
        activity.refreshLayout.setRefreshing(false);
    }
}
