/*
 * Click handler for the popup's 换包间 entry; it starts SwitchRoom through the owning adapter's
 * context with the ids that showClockPopup gives it.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import com.torroren.technician.activity.SwitchRoom;

class SwitchRoomClickListener implements View.OnClickListener {

    SwitchRoomClickListener(OrderListAdapter adapter, int orderId, int roomId) {
        this.adapter = adapter;
        this.orderId = orderId;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // These are the same three extras as AddClockClickListener's single-option room path, so
        // SwitchRoom gets them alike from either route.
        intent.putExtra("order_id", orderId);
        intent.putExtra("room_id", roomId);
        intent.putExtra("EventType", 16);
        intent.setClass(adapter.context, SwitchRoom.class);
        adapter.context.startActivity(intent);
    }

    final OrderListAdapter adapter;
    private final int orderId;
    private final int roomId;
}
