/*
 * Raises one goods item's count by one and redraws the list. Items whose limit type is 1 have no
 * upper bound; any other limit type stops at getMaxCount with a toast.
 */
package com.torroren.technician.activity;

import android.view.View;

import app.util.ToastUtil;

/**
 * 加小项加项点击监听
 */
class IncreaseCountListener implements View.OnClickListener {

    private final int position;

    final AddLittleActivity.AddLittleAdapter adapter;

    IncreaseCountListener(AddLittleActivity.AddLittleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        int count = (int) adapter.goods.get(position).getCount();
        if (adapter.goods.get(position).getLimitType() == 1) {
            adapter.goods.get(position).setCount(count + 1);
        } else {
            // Example: with a maximum of 3, a count of 2 becomes 3, while a count of 3 shows the
            // toast and stays 3.
            if (count >= adapter.goods.get(position).getMaxCount()) {
                ToastUtil.show(adapter.activity, "客官不能再多了");
            } else {
                adapter.goods.get(position).setCount(count + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

}
