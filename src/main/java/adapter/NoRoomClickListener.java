/*
 * Click handler for the gray 上钟 button of an order with no room assigned; it only shows a toast
 * and starts nothing.
 */
package adapter;

import android.view.View;

import app.util.ToastUtil;

class NoRoomClickListener implements View.OnClickListener {
    NoRoomClickListener(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.show(adapter.context, "包间未安排，无法上钟");
    }

    final OrderListAdapter adapter;
}
