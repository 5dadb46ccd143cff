/*
 * Lowers one goods item's count by one in the add-item adapter, refusing with a toast at or below
 * the item's minimum, then redraws the list.
 */
package com.torroren.technician.activity;

import android.view.View;

import app.util.ToastUtil;

/**
 * 加小项减项点击监听
 */
class DecreaseCountListener implements View.OnClickListener {

    private final int position;

    final AddLittleActivity.AddLittleAdapter adapter;

    DecreaseCountListener(AddLittleActivity.AddLittleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Example: with a minimum of 1, a count of 3 becomes 2, while a count of 1 shows the toast
        // and stays 1.
        int count = (int) adapter.goods.get(position).getCount();
        if (count <= adapter.goods.get(position).getMinCount()) {
            ToastUtil.show(adapter.activity, "客官不能再少了");
        } else {
            adapter.goods.get(position).setCount(count == 0 ? 0 : count - 1);
        }
        // This runs in both branches, so the list refreshes even when the count did not change.
        adapter.notifyDataSetChanged();
    }

}
