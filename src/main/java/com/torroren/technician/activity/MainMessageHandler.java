/*
 * Handles JPush alias messages for the main activity: code 1001 sets the alias carried in msg.obj
 * again with no tags, and code 101 stamps App.LAST_CHECK_TIME with the current time.
 */
package com.torroren.technician.activity;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.torroren.technician.App;

/**
 * 极光推送别名设置消息handler
 */
class MainMessageHandler extends Handler {

    final Main main;

    MainMessageHandler(Main main) {
        this.main = main;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                JPushInterface.setAliasAndTags(
                        main.getApplicationContext(), (String) msg.obj, null, main.aliasCallback);
                break;
            case 101:
                App.LAST_CHECK_TIME = System.currentTimeMillis();
                break;
        }
    }

}
