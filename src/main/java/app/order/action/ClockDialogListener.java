/*
 * Button handler that first asks for confirmation in a dialog and sends the request only when the
 * positive button is pressed; it serves as both the view listener and the dialog listener. The
 * constructor used decides between clock_in and clock_out.
 */
package app.order.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiTask;

/**
 * 上钟/下钟确认. The form with a duration clocks in, the form without clocks out. The server finds
 * the technician's item by order_id and the session's tech_id, so the second id is not sent.
 */
public class ClockDialogListener implements View.OnClickListener, DialogInterface.OnClickListener {

	private Context context;
	private int orderId;
	private int during;
	private int roomId;
	private boolean clockIn;
	private ApiTask.Callback listener;

	/**
	 * Chains to the shorter form, then sets during for the dialog text and switches to clock in.
	 */
	public ClockDialogListener(Context context, int orderId, int itemId, int during, int roomId, ApiTask.Callback listener) {
		this(context, orderId, itemId, roomId, listener);
		this.during = during;
		this.clockIn = true;
	}

	/**
	 * Leaves clockIn false, so this form always sends clock_out.
	 */
	public ClockDialogListener(Context context, int orderId, int itemId, int roomId, ApiTask.Callback listener) {
		this.context = context;
		this.orderId = orderId;
		this.roomId = roomId;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(context)
				.setTitle(clockIn ? "上钟" : "下钟")
				.setMessage(clockIn ? "确定上钟？服务时长" + during + "分钟" : "确定下钟？")
				.setPositiveButton("确定", this)
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Runs only for the positive button; the negative button has no listener and just closes
		// the dialog.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId + "");
		params.put("room_id", roomId + "");
		new ApiTask(context, clockIn ? "clock_in" : "clock_out", params, listener).execute();
	}
}
