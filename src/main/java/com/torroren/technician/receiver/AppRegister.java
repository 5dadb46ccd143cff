/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, building a fresh
 * API object from the given context.
 */
package com.torroren.technician.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        // 向微信注册本应用
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

    }
}
