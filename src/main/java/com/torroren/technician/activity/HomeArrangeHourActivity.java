/*
 * Lists the shop's technicians of one sex from arrange_techs and saves the chosen one through
 * set_arrange. Both requests answer through ArrangeCallback, whose save flag decides whether a
 * good reply fills HourAdapter's techs or closes the screen. The chosen id lives in
 * selectedFemaleId or selectedMaleId depending on isFemaleSelected, and is seeded from the
 * technician the server marks selected; onClick sends whichever id matches the screen's sex.
 */
package com.torroren.technician.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.ToastUtil;

/**
 * 预排: the shop's technicians of one sex (extra "sex": 0 female, 1 male); one may be chosen, and
 * confirm saves the choice, which the next visit shows selected.
 */
public class HomeArrangeHourActivity extends BaseActivity {

    /**
     * True when the sex extra is 0 or absent; any other value means male.
     */
    boolean isFemaleSelected;
    int selectedFemaleId = -1;   // chosen female technician, -1 none
    int selectedMaleId = -1;   // chosen male technician, -1 none
    ListView arrangeList;
    HourAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_arrange_hour);
        initViews();
        isFemaleSelected = getIntent().getIntExtra("sex", 0) == 0;
        titleText.setText(isFemaleSelected ? R.string.arrange_title_female : R.string.arrange_title_male);
        titleRightView.setText(R.string.arrange_confirm);
        titleRightView.setOnClickListener(this);
        arrangeList = (ListView) findViewById(R.id.arrange_hour_list);
        adapter = new HourAdapter(this);
        arrangeList.setAdapter(adapter);
        new ApiTask(this, "arrange_techs", sexParams(), new ArrangeCallback(false)).execute();
    }

    /**
     * Builds a new map on each call, so onClick can add arrange_id without touching the load
     * request; sex is sent as "0" female or "1" male.
     */
    private Map<String, String> sexParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sex", isFemaleSelected ? "0" : "1");
        return params;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // bar_left is handled by super; only bar_right saves.
        if (v.getId() == R.id.bar_right) {
            Map<String, String> params = sexParams();
            // Sends the id for the current sex only, e.g. selectedFemaleId 12 gives "12"; with
            // nothing chosen it is "-1".
            params.put("arrange_id", "" + (isFemaleSelected ? selectedFemaleId : selectedMaleId));
            new ApiTask(this, "set_arrange", params, new ArrangeCallback(true)).execute();
        }
    }

    /** Answers of arrange_techs (fills the list) and of set_arrange (saved: closes). */
    class ArrangeCallback implements ApiTask.Callback {
        /**
         * false makes a good reply fill the list; true makes it confirm the save and close.
         */
        final boolean save;

        ArrangeCallback(boolean save) {
            this.save = save;
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject result = new JSONObject(response);
                int code = result.getInt("statusCode");
                // Error codes are shown the same way for both requests and leave the list and the
                // screen as they are.
                if (code != 1) {
                    ErrorCodeHandler.showError(HomeArrangeHourActivity.this, code, new Throwable(result.optString("message")));
                } else if (save) {
                    ToastUtil.show(HomeArrangeHourActivity.this, R.string.arrange_saved);
                    finish();
                } else {
                    // A reply without a data array throws and is shown as SERVER_ERROR_ALT,
                    // keeping the old rows.
                    JSONArray data = result.getJSONArray("data");
                    adapter.techs.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        // tech_id is required; name and tech_no default to empty strings.
                        ArrangeTech tech = new ArrangeTech(o.getInt("tech_id"), o.optString("name"), o.optString("tech_no"));
                        tech.setSelected(o.optBoolean("selected"));
                        // Each technician marked selected overwrites the stored id, so if several
                        // are marked the last one wins; if none is, the id keeps its previous
                        // value, -1 on the first load.
                        if (tech.isSelected()) {
                            if (isFemaleSelected) {
                                selectedFemaleId = tech.getId();
                            } else {
                                selectedMaleId = tech.getId();
                            }
                        }
                        adapter.techs.add(tech);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                ErrorCodeHandler.showError(HomeArrangeHourActivity.this, ErrorCodeHandler.SERVER_ERROR_ALT, e);
            }
        }

        @Override
        public void onFailure() {
            ErrorCodeHandler.showError(HomeArrangeHourActivity.this, ErrorCodeHandler.SERVER_ERROR, new Throwable());
        }
    }

    /**
     * One row: a fixed id and labels, plus the selected flag that decides the row's check icon.
     */
    static class ArrangeTech {
        private final int id;
        final String name;
        final String techNo;
        private boolean selected;

        ArrangeTech(int id, String name, String techNo) {
            this.id = id;
            this.name = name;
            this.techNo = techNo;
        }

        int getId() { return id; }
        boolean isSelected() { return selected; }
        void setSelected(boolean selected) { this.selected = selected; }
    }

    /**
     * Static, so it holds the activity explicitly; techs is filled by ArrangeCallback and read by
     * getView.
     */
    static class HourAdapter extends BaseAdapter {
        final HomeArrangeHourActivity activity;
        final List<ArrangeTech> techs = new ArrayList<>();
        private final LayoutInflater inflater;

        HourAdapter(HomeArrangeHourActivity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return techs.size();
        }

        @Override
        public Object getItem(int i) {
            return techs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_arrange_hour, parent, false);
            }
            ArrangeTech tech = techs.get(position);
            ((TextView) convertView.findViewById(R.id.item_arrange_name)).setText(tech.name);
            ((TextView) convertView.findViewById(R.id.item_arrange_no)).setText(tech.techNo);
            ((ImageView) convertView.findViewById(R.id.item_arrange_check))
                    .setImageResource(tech.isSelected() ? R.drawable.icon_checked : R.drawable.icon_unselected);
            // A new listener is set on each bind so a recycled row acts for its current position,
            // not the one it was first built for.
            convertView.setOnClickListener(new HourSelectClickListener(this, position, position));
            return convertView;
        }
    }
}
