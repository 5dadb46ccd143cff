/*
 * Shows the shop ranking for one day, fetched by the rank_day call with the day held in calendar
 * sent as yyyy-MM-dd. Tapping the date label opens DatePopupWindow seeded with the calendar's
 * year, month and day. RankDateListener receives this fragment, which lets it change the day and
 * call loadRanking again. Each successful answer rebuilds the shared items list in place and then
 * notifies the RankAdapter that holds it.
 */
package com.torroren.technician.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.pop.DatePopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import adapter.RankAdapter;
import app.model.ShopInfo2;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;

/**
 * The shop's daily ranking for the day in calendar (today at first, labelled 今天); the label
 * opens the date popup, whose RankDateListener sets another day and reloads.
 */
public class RankFragment extends BaseFragment implements ApiTask.Callback {

    TextView todayView;
    /**
     * Starts at the moment the fragment is created; it is the only source of both the requested
     * day and the popup's starting values.
     */
    Calendar calendar = Calendar.getInstance();
    ListView listView;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * replaced.
     */
    ArrayList items = new ArrayList();
    RankAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActivity();
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        todayView = (TextView) view.findViewById(R.id.rank_date);
        // Clicks arrive at onClick below, which first passes the view to BaseFragment.
        todayView.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.rank_list);
        listView.setEmptyView(view.findViewById(R.id.rank_empty));
        adapter = new RankAdapter(activity, items);
        listView.setAdapter(adapter);
        loadRanking();
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rank_date) {
            new DatePopupWindow(activity, v, getString(R.string.rank_pick_date),
                    format("yyyy"), format("MM"), format("dd"), new RankDateListener(this));
        }
    }

    /**
     * Uses the default locale; patterns such as "MM" and "dd" give two-digit month and day.
     */
    private String format(String pattern) {
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    public void loadRanking() {
        Map<String, String> params = new HashMap<>();
        params.put("date", format("yyyy-MM-dd"));
        new ApiTask(activity, "rank_day", params, this).execute();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int code = result.getInt("statusCode");
            // Any code but 1 shows the message and returns before items is cleared, so the
            // previous ranking stays on screen.
            if (code != 1) {
                ErrorCodeHandler.showError(activity, code, new Throwable(result.optString("message")));
                return;
            }
            JSONArray data = result.getJSONArray("data");
            items.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                ShopInfo2 row = new ShopInfo2();
                // optString gives an empty string for a missing field, so rows never hold null
                // text.
                row.setRank(o.optString("rank"));
                row.setClockCount(o.optString("clock_count"));
                row.setRotationCount(o.optString("rotation_count"));
                row.setRequestCount(o.optString("request_count"));
                row.setTechNo(o.optString("tech_no"));
                row.setAvatar(o.optString("avatar"));
                items.add(row);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR_ALT, e);
        }
    }

    @Override
    public void onFailure() {
        // A transport failure shows SERVER_ERROR with no message and leaves the list as it was.
        ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, new Throwable());
    }
}
