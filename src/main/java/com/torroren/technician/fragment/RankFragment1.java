/*
 * Shows a table of income per technician between two days, fetched by the income_range call with
 * start_date and end_date as yyyyMMdd strings. The two date labels open DatePopupWindow seeded
 * from their current value. The start and end listeners receive this fragment, which lets them
 * change a date and reload. Header taps set comparator through sortBy, and onSuccess applies that
 * comparator again after each reload, so the chosen order survives new data. IncomeAdapter is an
 * inner class that reads the shared items list directly and formats each LocationInfo row into six
 * cells.
 */
package com.torroren.technician.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.pop.DatePopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.model.LocationInfo;
import app.net.ApiTask;
import app.util.DateUtil;
import app.util.ErrorCodeHandler;

/**
 * Income of the shop's technicians from startDate to endDate (yyyyMMdd, today at first). A column
 * header sorts the rows, descending first and ascending on the next tap where both comparators
 * exist.
 */
public class RankFragment1 extends BaseFragment implements ApiTask.Callback {

    String startDate;
    String endDate;
    TextView startDateView;
    TextView endDateView;
    ListView listView;
    ArrayList items = new ArrayList();
    IncomeAdapter adapter;
    /**
     * Null until the first header tap; while it is null the rows keep the server's order.
     */
    Comparator comparator;
    /**
     * Id of the last header tapped. It starts at 0, which no header matches, so the first tap
     * always sorts descending.
     */
    int sortId;
    boolean descending;

    /**
     * Each header gets this fragment as its click listener, and its clicks reach sortBy.
     */
    private static final int[] HEADS = {R.id.income_head_amount, R.id.income_head_count,
            R.id.income_head_total, R.id.income_head_rating, R.id.income_head_score};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActivity();
        View view = inflater.inflate(R.layout.fragment_rank1, container, false);
        // Both ends start on the same day, so the first load covers a single day.
        startDate = endDate = DateUtil.getCompactToday();
        startDateView = (TextView) view.findViewById(R.id.rank1_start_date);
        endDateView = (TextView) view.findViewById(R.id.rank1_end_date);
        startDateView.setText(label(startDate));
        endDateView.setText(label(endDate));
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        for (int id : HEADS) {
            view.findViewById(id).setOnClickListener(this);
        }
        listView = (ListView) view.findViewById(R.id.rank1_list);
        listView.setEmptyView(view.findViewById(R.id.rank1_empty));
        adapter = new IncomeAdapter();
        listView.setAdapter(adapter);
        loadIncome();
        return view;
    }

    private static String label(String compact) {
        // Builds a Chinese date label. parseInt drops leading zeros, so month "03" shows as 3 and
        // day "09" as 9. The input must be in yyyyMMdd form or substring or parseInt throws.
        return compact.substring(0, 4) + "年" + Integer.parseInt(compact.substring(4, 6)) + "月"
                + Integer.parseInt(compact.substring(6)) + "日";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rank1_start_date || id == R.id.rank1_end_date) {
            // One popup serves both labels; only the title, the seed values and the listener
            // differ.
            boolean start = id == R.id.rank1_start_date;
            String date = start ? startDate : endDate;
            new DatePopupWindow(activity, v, getString(start ? R.string.rank_start_date : R.string.rank_end_date),
                    date.substring(0, 4), date.substring(4, 6), date.substring(6),
                    start ? new RankStartDateListener(this) : new RankEndDateListener(this));
        } else if (id != R.id.bar_left) {
            sortBy(id);
        }
    }

    /** The same column again flips to ascending (rating has only descending); another starts descending. */
    void sortBy(int id) {
        // Trace: the first tap on amount has id != sortId, so it sorts descending. A second tap on
        // amount has !descending false, so it sorts ascending, and a third tap flips back to
        // descending. The rating header always gives true.
        descending = id != sortId || !descending || id == R.id.income_head_rating;
        sortId = id;
        switch (id) {
            case R.id.income_head_amount:
                comparator = descending ? new AmountDescComparator(this) : new AmountAscComparator(this);
                break;
            case R.id.income_head_count:
                comparator = descending ? new CountDescComparator(this) : new CountAscComparator(this);
                break;
            case R.id.income_head_total:
                comparator = descending ? new TotalDescComparator(this) : new TotalAscComparator(this);
                break;
            case R.id.income_head_rating:
                comparator = new RatingDescComparator(this);
                break;
            default:
                comparator = descending ? new ScoreDescComparator(this) : new ScoreAscComparator(this);
                break;
        }
        // Sorting is done in place, so the adapter sees the new order as soon as it is notified.
        Collections.sort(items, comparator);
        adapter.notifyDataSetChanged();
    }

    public void loadIncome() {
        Map<String, String> params = new HashMap<>();
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        new ApiTask(activity, "income_range", params, this).execute();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int code = result.getInt("statusCode");
            if (code != 1) {
                ErrorCodeHandler.showError(activity, code, new Throwable(result.optString("message")));
                return;
            }
            JSONArray data = result.getJSONArray("data");
            items.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                LocationInfo row = new LocationInfo();
                row.setName(o.optString("name"));
                // optInt gives 0 for a missing number, and optDouble gives NaN.
                row.setAmount(o.optInt("amount"));
                row.setCount(o.optInt("count"));
                row.setTotal(o.optInt("total"));
                row.setRating(o.optDouble("rating"));
                row.setScore(o.optDouble("score"));
                items.add(row);
            }
            // Applies the last header's order to the fresh rows.
            if (comparator != null) {
                Collections.sort(items, comparator);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR_ALT, e);
        }
    }

    @Override
    public void onFailure() {
        ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, new Throwable());
    }

    /**
     * Reads items from the enclosing fragment, so it keeps no list of its own.
     */
    class IncomeAdapter extends BaseAdapter {
        private final int[] cells = {R.id.item_income_name, R.id.item_income_amount, R.id.item_income_count,
                R.id.item_income_total, R.id.item_income_rating, R.id.item_income_score};

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id; rows carry no stable id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled row views are reused, and only their texts are rewritten.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_income, parent, false);
            }
            LocationInfo row = (LocationInfo) items.get(position);
            // The order of texts must match cells. Amount and total get a yuan sign. Rating is
            // rounded to a whole percent, so 87.6 shows 88% and NaN shows 0%. Score keeps one
            // decimal in the default locale, so 4.26 shows 4.3.
            String[] texts = {row.getName(), "¥" + row.getAmount(), "" + row.getCount(), "¥" + row.getTotal(),
                    Math.round(row.getRating()) + "%", String.format("%.1f", row.getScore())};
            for (int i = 0; i < cells.length; i++) {
                ((TextView) convertView.findViewById(cells[i])).setText(texts[i]);
            }
            return convertView;
        }
    }
}
