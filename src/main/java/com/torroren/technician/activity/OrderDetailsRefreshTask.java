/*
 * Posts code 102 to the details handler, so the redraw moves from the timer thread to the
 * handler's thread.
 */
package com.torroren.technician.activity;

import java.util.TimerTask;

/**
 * 定时刷新任务
 */
class OrderDetailsRefreshTask extends TimerTask {

    final HomeOrderDetailsActivity activity;

    OrderDetailsRefreshTask(HomeOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(102);
    }

}
