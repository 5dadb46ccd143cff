/*
 * Opens AddLittleActivity for one order when clicked, first showing a short toast and then passing
 * the order id as an int extra.
 */
package com.torroren.technician.activity;

import android.content.Intent;
import android.view.View;

import app.util.ToastUtil;

/**
 * 加小项点击监听
 */
class AddLittleClickListener implements View.OnClickListener {

    private final int orderId;

    final HomeOrderDetailsActivity activity;

    AddLittleClickListener(HomeOrderDetailsActivity activity, int orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View view) {
        ToastUtil.show(activity, "加小项");
        Intent intent = new Intent();
        // The key here is "orderId", while SwitchRoomClickListener sends its order id under
        // "order_id"; extra keys must match exactly.
        intent.putExtra("orderId", orderId);
        intent.setClass(activity, AddLittleActivity.class);
        activity.startActivity(intent);
    }

}
