/*
 * Button handler on the order details screen that sends add_clock for the item's order and the
 * given room.
 */
package app.order.action;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.model.OrderItem;
import app.net.ApiTask;

/**
 * 订单详情加钟: one more clock for the technician's item; the callback reloads the order.
 */
public class ClockInListener implements View.OnClickListener {

	private Context context;
	private OrderItem item;
	private String roomId;
	private ApiTask.Callback listener;

	public ClockInListener(Context context, OrderItem item, String roomId, ApiTask.Callback listener) {
		this.context = context;
		this.item = item;
		this.roomId = roomId;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", item.getOrderId() + "");
		// roomId is sent as given; a null one reaches ApiTask.post, which sends it as an empty
		// field.
		params.put("room_id", roomId);
		new ApiTask(context, "add_clock", params, listener).execute();
	}
}
