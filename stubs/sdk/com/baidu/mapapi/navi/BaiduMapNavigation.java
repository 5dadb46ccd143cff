// Stand-in for Baidu's BaiduMapNavigation (com.baidu.mapapi.navi): hands the destination to whatever map app
// handles a geo: intent.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        // Uses only the end point and end name, while Baidu's version also hands the start to its
        // map app.
        String end = para.end.latitude + "," + para.end.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + end + "?q=" + end + "(" + Uri.encode(para.endName) + ")"));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
