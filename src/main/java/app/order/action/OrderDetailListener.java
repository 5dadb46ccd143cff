/*
 * Click handler that opens HomeOrderDetailsActivity for one order id.
 */
package app.order.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torroren.technician.activity.HomeOrderDetailsActivity;

/**
 * 查看订单详情; the details screen reads "orderId" as a String.
 */
public class OrderDetailListener implements View.OnClickListener {

	private Context context;
	private int orderId;

	public OrderDetailListener(Context context, int orderId) {
		this.context = context;
		this.orderId = orderId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, HomeOrderDetailsActivity.class);
		// The int is turned into text before it is stored, so an id of 42 arrives as the extra
		// "42".
		intent.putExtra("orderId", orderId + "");
		context.startActivity(intent);
	}
}
