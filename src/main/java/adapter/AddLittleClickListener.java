/*
 * Click handler for the popup's 加小项 entry: it shows a 加小项 toast, then starts AddLittleActivity
 * through the owning adapter's context.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import com.torroren.technician.activity.AddLittleActivity;

import app.util.ToastUtil;

class AddLittleClickListener implements View.OnClickListener {

    AddLittleClickListener(OrderListAdapter adapter, int orderId) {
        this.adapter = adapter;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.show(adapter.context, "加小项");
        Intent intent = new Intent();
        // getServiceStatus arrives here as orderId, under the same key that
        // AddClockClickListener's direct path uses.
        intent.putExtra("orderId", orderId);
        intent.setClass(adapter.context, AddLittleActivity.class);
        adapter.context.startActivity(intent);
    }

    final OrderListAdapter adapter;
    private final int orderId;
}
