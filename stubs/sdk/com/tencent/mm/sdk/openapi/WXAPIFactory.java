// Stand-in for WeChat's WXAPIFactory (com.tencent.mm.sdk.openapi): the handle records the registered app id in the
// app's preferences file "wxapi".
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                context.getSharedPreferences("wxapi", Context.MODE_PRIVATE).edit().putString("app_id", id).apply();
                // Always true; nothing reaches the WeChat client, unlike the SDK.
                return true;
            }
        };
    }
}
