/*
 * Receives JPush's result for setting the alias and acts through the main activity's alias
 * handler. Success posts message 101 with the alias, timeout code 6002 schedules a retry, and any
 * other code is only logged.
 */
package com.torroren.technician.activity;

import android.os.Message;

import cn.jpush.android.api.TagAliasCallback;

import app.util.DateUtil;
import app.util.LogUtil;

import java.util.Set;

/**
 * 极光推送回调（使用别名）
 */
class MainTagAliasCallback implements TagAliasCallback {

    final Main main;

    MainTagAliasCallback(Main main) {
        this.main = main;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs;
        LogUtil.debug("------------" + code);
        switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Message message = new Message();
                message.what = 101;
                message.obj = alias;
                main.aliasHandler.sendMessage(message);
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                if (DateUtil.isNetworkConnected(main.getApplicationContext())) {
                    // Retries only when a network is connected, posting code 1001 with the same
                    // alias after 1000 * 60 = 60000 ms; with no network, nothing is rescheduled.
                    main.aliasHandler.sendMessageDelayed(
                            main.aliasHandler.obtainMessage(1001, alias), 1000 * 60);
                }
                break;
            default:
                logs = "Failed with errorCode = " + code;
        }
        LogUtil.debug(logs);
    }

}
