/*
 * Click handler that places a call to the stored number through OrderUtils.callPhone.
 */
package app.order.action;

import android.content.Context;
import android.view.View;

import app.util.OrderUtils;
import app.util.ToastUtil;

/**
 * 拨打电话; an empty number only shows a toast.
 */
public class DialClickListener implements View.OnClickListener {

	private Context context;
	private String phone;

	public DialClickListener(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		// Comparing on the literal keeps the check from throwing when phone is null.
		if (!"".equals(phone)) {
			OrderUtils.callPhone(context, phone);
		} else {
			ToastUtil.show(context, "未知电话");
		}
	}
}
