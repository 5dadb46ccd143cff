/*
 * Button handler that sends add_clock for an order row and passes the result to the caller's
 * callback.
 */
package app.order.action;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.model.TechnicianInfo;
import app.net.ApiTask;

/**
 * 订单列表加钟. getServiceStatus carries the order id and getSeatNo the room id.
 */
public class AddClockListener implements View.OnClickListener {

	private Context context;
	private TechnicianInfo order;
	private ApiTask.Callback listener;

	public AddClockListener(Context context, TechnicianInfo order, ApiTask.Callback listener) {
		this.context = context;
		this.order = order;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A new map is built on each click, so the order object's values are read at click time.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order.getServiceStatus() + "");
		params.put("room_id", order.getSeatNo() + "");
		new ApiTask(context, "add_clock", params, listener).execute();
	}
}
