/*
 * Redraws the order details on message code 102, the code OrderDetailsRefreshTask sends, by
 * passing the activity's current order back to showOrder.
 */
package com.torroren.technician.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 订单详情定时刷新handler
 */
class OrderDetailsHandler extends Handler {

    final HomeOrderDetailsActivity activity;

    OrderDetailsHandler(HomeOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 102:
                // The redraw is skipped until an order has been loaded.
                if (activity.order != null) {
                    activity.showOrder(activity.order);
                }
                break;
        }
    }

}
