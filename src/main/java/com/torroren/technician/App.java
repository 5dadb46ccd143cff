/*
 * Application entry that keeps a static reference to itself and, at start, sets up PrefsUtil and
 * the third-party SDKs for images, maps, push and crash reports. It also maps a level number to
 * its icon.
 */
package com.torroren.technician;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.PrefsUtil;

public class App extends Application {

    /** Time of the last successful push alias set (MainMessageHandler 101); speech waits 60 s after it. */
    public static long LAST_CHECK_TIME;

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        // Must run before any PrefsUtil call anywhere in the app.
        PrefsUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SDKInitializer.initialize(this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    /** 营销等级图标 */
    public static int getLevelIcon(int level) {
        // Levels 1 to 3 have their own icon; 0, negative or higher values all get icon_level_0.
        switch (level) {
            case 1: return R.drawable.icon_level_1;
            case 2: return R.drawable.icon_level_2;
            case 3: return R.drawable.icon_level_3;
            default: return R.drawable.icon_level_0;
        }
    }
}
