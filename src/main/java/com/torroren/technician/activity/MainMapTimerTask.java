/*
 * Timer task that sends message code 100 to the main activity's location handler unless the
 * "isOnMap" preference is true.
 */
package com.torroren.technician.activity;

import java.util.TimerTask;

import app.util.PrefsUtil;

/**
 * 定时发送定位请求
 */
class MainMapTimerTask extends TimerTask {

    final Main main;

    MainMapTimerTask(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        if (!PrefsUtil.getBoolean("isOnMap", false)) {
            main.locationHandler.sendEmptyMessage(100);
        }
    }

}
