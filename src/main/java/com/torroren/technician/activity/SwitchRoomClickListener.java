/*
 * Opens the SwitchRoom screen for one order, passing the order id, the current room id and an
 * EventType of 26 as intent extras.
 */
package com.torroren.technician.activity;

import android.content.Intent;
import android.view.View;

/**
 * 换房间
 */
class SwitchRoomClickListener implements View.OnClickListener {

    private final int orderId;
    private final int roomId;

    final HomeOrderDetailsActivity activity;

    SwitchRoomClickListener(HomeOrderDetailsActivity activity, int orderId, int roomId) {
        this.activity = activity;
        this.orderId = orderId;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // These keys use underscores, unlike the "orderId" key in AddLittleClickListener.
        intent.putExtra("order_id", orderId);
        intent.putExtra("room_id", roomId);
        intent.putExtra("EventType", 26);
        intent.setClass(activity, SwitchRoom.class);
        activity.startActivity(intent);
    }

}
