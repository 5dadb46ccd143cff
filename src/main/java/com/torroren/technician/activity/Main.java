/*
 * Hosts five tab fragments in one activity and switches between them by hiding and showing, so
 * each fragment is built once and keeps its state. The starting tab comes from the intent's "type"
 * extra, in both onCreate and onNewIntent, and clicks on the tab labels go through the same
 * showTab path. At creation it sets the push alias from the stored tech_id. It also starts a timer
 * that runs MainMapTimerTask immediately and then every minute. Each fix that reaches
 * onReceiveLocation stops the location client and is uploaded through UpPositionTask. onDestroy
 * cancels the timer, stops the client and drops any queued alias messages.
 */
package com.torroren.technician.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torroren.technician.R;
import com.torroren.technician.fragment.AttentanceInfoFragment;
import com.torroren.technician.fragment.HomeFragment;
import com.torroren.technician.fragment.MeFragment;
import com.torroren.technician.fragment.RankFragment;
import com.torroren.technician.fragment.RankFragment1;

import java.util.Timer;

import app.net.UpPositionTask;
import app.util.PrefsUtil;

/**
 * 主页：五个标签（订单、考勤、排行、收入、我的），标签序号即推送的 type。
 * 定时定位并上传位置；登录后设置推送别名（tech_id）。
 */
public class Main extends Activity implements View.OnClickListener, BDLocationListener {

    /**
     * Array position is the tab index used by showTab and newTab, so this order must match
     * newTab's switch. The fragments array below takes its size from this one.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4};
    /** 定位间隔 */
    static final long LOCATION_PERIOD = 60 * 1000;

    /**
     * Filled lazily by showTab. A slot stays null until its tab is first shown; after that its
     * fragment is only hidden and shown, never replaced.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet. The first showTab then has nothing to hide, and it can never
     * take the early return.
     */
    private int currentTab = -1;

    LocationClient locationClient;
    MainStartHandler locationHandler;
    MainTagAliasCallback aliasCallback;
    MainMessageHandler aliasHandler;
    /**
     * Kept as a field so onDestroy can cancel it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复旧的标签和考勤子页：下面按 intent 新建，旧的会与之重叠（子页也丢了回调和日期）
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Every tab label sends its clicks to onClick, which maps the view id back to a tab index.
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // showTab clamps out-of-range values, so an intent with type 7 or no type at all opens tab
        // 0.
        showTab(getIntent().getIntExtra("type", 0));
        // 推送别名
        aliasHandler = new MainMessageHandler(this);
        aliasCallback = new MainTagAliasCallback(this);
        JPushInterface.setAliasAndTags(getApplicationContext(), PrefsUtil.getString("tech_id"), null, aliasCallback);
        // 定位
        locationHandler = new MainStartHandler(this);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // GPS is enabled, and fixes come in Baidu's bd09ll latitude/longitude, which are the
        // values onReceiveLocation uploads.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
        // Timer(true) runs on a daemon thread. The initial delay of 0 makes the first task run
        // right away rather than after a minute.
        timer = new Timer(true);
        timer.schedule(new MainMapTimerTask(this), 0, LOCATION_PERIOD);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras and not the launch
        // intent's.
        setIntent(intent);
        // Unlike onCreate, a new intent without "type" keeps the current tab instead of falling
        // back to tab 0.
        if (intent.hasExtra("type")) {
            showTab(intent.getIntExtra("type", 0));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Each id appears once in TAB_IDS, so a click causes at most one showTab call.
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /** Shows tab index (0..4); an unknown index shows tab 0. */
    void showTab(int index) {
        if (index < 0 || index >= TAB_IDS.length) {
            index = 0;
        }
        // Returns before any work, so clicking the current tab commits no empty transaction and
        // leaves the colors as they are.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Hides the visible fragment rather than removing it, so its views and state survive until
        // it is shown again.
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        // The first visit creates and adds the fragment to main_content. Later visits only show
        // the instance kept in fragments.
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        // commit runs asynchronously, but currentTab is updated at once, so a second call before
        // the commit executes still sees the right tab.
        currentTab = index;
        // Recolors every label: the selected one orange, the rest gray.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(
                    getResources().getColor(i == index ? R.color.orange : R.color.gray));
        }
    }

    private Fragment newTab(int index) {
        // Index 0, and anything showTab did not clamp, falls to HomeFragment.
        switch (index) {
            case 1: return new AttentanceInfoFragment();
            case 2: return new RankFragment();
            case 3: return new RankFragment1();
            case 4: return new MeFragment();
            default: return new HomeFragment();
        }
    }

    /** One fix per request: the fix is uploaded and the client stops until the next timer tick. */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stops the client even when location is null, so a failed request also leaves the client
        // idle until the next tick.
        locationClient.stop();
        if (location != null) {
            new UpPositionTask(this, location.getLatitude(), location.getLongitude()).execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer prevents further ticks. The client is stopped in case a request is
        // still pending. removeCallbacksAndMessages(null) clears every queued message so none runs
        // against the destroyed activity.
        super.onDestroy();
        timer.cancel();
        locationClient.stop();
        aliasHandler.removeCallbacksAndMessages(null);
    }
}
