package com.torroren.technician.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.view.BladeView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.MarketAdapter;
import app.model.FanItem;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;

/**
 * 我的粉丝（推送 69 也打开此页）：按首字母排序，右侧字母条定位
 */
public class MeMarketActivity extends BaseActivity
        implements BladeView.OnLetterChangedListener, AdapterView.OnItemClickListener {

    /**
     * Holds FanItem objects; the adapter below shares this exact list, so changes need only
     * notifyDataSetChanged.
     */
    List fans = new ArrayList();
    MarketAdapter adapter;
    ListView listView;
    TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_market);
        initViews();
        titleText.setText("我的粉丝");
        countText = (TextView) findViewById(R.id.market_count);
        listView = (ListView) findViewById(R.id.market_list);
        adapter = new MarketAdapter(this, fans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((BladeView) findViewById(R.id.market_blade)).setOnLetterChangedListener(this);
        new ApiTask(this, "fans", null, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                // check shows any error and returns null, in which case the list stays empty.
                JSONObject json = MeAccountAlipayBind.check(MeMarketActivity.this, response);
                if (json != null) {
                    showFans(json.optJSONArray("data"));
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(MeMarketActivity.this, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }

    /**
     * Fetches the fans action, converts each entry into a FanItem, sorts them with
     * MeMarketComparator and shows the total. The adapter wraps the same fans list, so after
     * sorting a list position is also an index into fans. The BladeView letter bar and row clicks
     * both rely on that. A letter jumps to the first fan whose sort value equals it, and a click
     * toggles that fan's selected flag and redraws.
     */
    void showFans(JSONArray array) {
        // Cleared first so a repeated load replaces the list rather than appending to it.
        fans.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            FanItem fan = new FanItem();
            // optString/optInt/optLong give "" or 0 for missing keys, so a partial entry still
            // produces a FanItem.
            fan.setUserId(o.optString("user_id"));
            fan.setHead(o.optString("avatar"));
            fan.setName(o.optString("nick"));
            fan.setPhone(o.optString("phone"));
            fan.setNumber(o.optInt("order_num"));
            fan.setDate(o.optLong("last_time"));
            // The initial letter orders the list; "#" (before A) for names without one.
            fan.setSortValue(o.optString("letter", "#").charAt(0));
            fans.add(fan);
        }
        // Sorted before notifying, so the list never shows the unsorted order.
        Collections.sort(fans, new MeMarketComparator(this));
        // With 3 fans this shows "共3位粉丝".
        countText.setText("共" + fans.size() + "位粉丝");
        adapter.notifyDataSetChanged();
    }

    /** Moves the list to the first fan of the letter. */
    @Override
    public void onLetterChanged(String letter) {
        // A linear scan that stops at the first match, which is the top of that letter's group
        // because the list is sorted. A letter with no fans leaves the list where it is.
        for (int i = 0; i < fans.size(); i++) {
            // Compares only the first character of the letter string with the char stored as the
            // sort value.
            if (((FanItem) fans.get(i)).getSortValue() == letter.charAt(0)) {
                listView.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FanItem fan = (FanItem) fans.get(position);
        // Toggles the flag; the redraw lets the adapter show the new selection state.
        fan.setSelected(!fan.isSelected());
        adapter.notifyDataSetChanged();
    }
}
