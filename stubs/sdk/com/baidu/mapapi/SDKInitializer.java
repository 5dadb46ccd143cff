// Stand-in for the Baidu Map SDK initializer (com.baidu.mapapi.SDKInitializer): keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }
}
