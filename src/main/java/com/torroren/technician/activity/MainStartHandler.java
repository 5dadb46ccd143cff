/*
 * Starts the main activity's location client on message code 100.
 */
package com.torroren.technician.activity;

import android.os.Handler;
import android.os.Message;

import app.util.PrefsUtil;

/**
 *  定位请求handler
 */
class MainStartHandler extends Handler {

    final Main main;

    MainStartHandler(Main main) {
        this.main = main;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 定位请求
            case 100:
                // Skipped when the "is_on_site" preference is 2 or the client is null; a missing
                // preference reads as -1, so the client still starts.
                if (PrefsUtil.getInt("is_on_site", -1) != 2 && main.locationClient != null) {
                    main.locationClient.start();
                }
                break;
        }
    }

}
