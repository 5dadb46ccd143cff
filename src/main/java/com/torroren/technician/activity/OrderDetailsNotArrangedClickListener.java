/*
 * Click handler for an order whose room has not been arranged; it only shows a toast saying the
 * session cannot start and changes nothing.
 */
package com.torroren.technician.activity;

import android.view.View;

import app.util.ToastUtil;

/**
 * 未安排点击监听
 */
class OrderDetailsNotArrangedClickListener implements View.OnClickListener {

    final HomeOrderDetailsActivity activity;

    OrderDetailsNotArrangedClickListener(HomeOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ToastUtil.show(activity, "包间未安排，无法上钟");
    }

}
