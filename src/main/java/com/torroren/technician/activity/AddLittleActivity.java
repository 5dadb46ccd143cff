/*
 * Screen for editing the small extra items of one order. onCreate sets up the list, then asks
 * shop_goods for the goods, and goodsListener fills the adapter's list from the answer. Row
 * buttons change counts in that list, and submit sends the whole list to save_goods. saveListener
 * then posts event 201 and closes the screen. The adapter's goods list is the only state shared by
 * loading, editing and saving.
 */
package com.torroren.technician.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.CountItem;
import app.model.MessageEvent;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.MoneyUtil;
import app.util.ToastUtil;

/**
 * 加小项: the shop's goods with this technician's counts for the order (int extra "orderId"); + and -
 * within each good's limits; submit saves them and the order details reload (event 201).
 */
public class AddLittleActivity extends BaseActivity {

    /**
     * Read from the launching intent; 0 when the extra is missing.
     */
    int orderId;
    AddLittleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_little);
        // initViews runs before the request so that adapter exists when goodsListener fills it.
        initViews();
        orderId = getIntent().getIntExtra("orderId", 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId + "");
        new ApiTask(this, "shop_goods", params, goodsListener).execute();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText("加小项");
        titleRightView.setText("确定");
        // The activity itself handles the click, routed through onClick below.
        titleRightView.setOnClickListener(this);
        adapter = new AddLittleAdapter(this);
        ((ListView) findViewById(R.id.add_little_list)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other clicks are left to BaseActivity's onClick, called above.
        if (v.getId() == R.id.bar_right) {
            submit();
        }
    }

    /** Sends every good with its count; the stand-in keeps those above 0. */
    void submit() {
        try {
            JSONArray goods = new JSONArray();
            // Each entry looks like {"good_id":3,"good_num":2}; the count is cast to int before it
            // goes in.
            for (CountItem item : adapter.goods) {
                goods.put(new JSONObject().put("good_id", item.getGoodId()).put("good_num", (int) item.getCount()));
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", orderId + "");
            params.put("goods", goods.toString());
            new ApiTask(this, "save_goods", params, saveListener).execute();
        } catch (Exception e) {
            ErrorCodeHandler.showError(this, ErrorCodeHandler.SERVER_ERROR, e);
        }
    }

    ApiTask.Callback goodsListener = new ApiTask.Callback() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("statusCode");
                // Any code other than 1 shows the server's message and keeps the current list.
                if (code != 1) {
                    ErrorCodeHandler.showError(AddLittleActivity.this, code, new Throwable(obj.getString("message")));
                    return;
                }
                JSONArray array = obj.getJSONArray("data");
                // Cleared first so that a repeated load replaces the list instead of appending to
                // it.
                adapter.goods.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject g = array.getJSONObject(i);
                    CountItem item = new CountItem();
                    item.setGoodId(g.getInt("good_id"));
                    item.setName(g.getString("name"));
                    // img, price, min, max and limit_type are optional and default to empty, 0, 0,
                    // 0 and 0; good_id, name and good_num must be present or the parse fails.
                    item.setImg(g.optString("img"));
                    item.setPrice(g.optDouble("price", 0));
                    item.setCount(g.getInt("good_num"));
                    item.setMinCount(g.optInt("min"));
                    item.setMaxCount(g.optInt("max"));
                    item.setLimitType(g.optInt("limit_type"));
                    adapter.goods.add(item);
                }
                // Needed for the ListView to redraw after the list changed.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                ErrorCodeHandler.showError(AddLittleActivity.this, ErrorCodeHandler.SERVER_ERROR_ALT, e);
            }
        }

        @Override
        public void onFailure() {
            ErrorCodeHandler.showError(AddLittleActivity.this, ErrorCodeHandler.SERVER_ERROR_RETRY, null);
        }
    };

    ApiTask.Callback saveListener = new ApiTask.Callback() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("statusCode");
                if (code == 1) {
                    ToastUtil.show(AddLittleActivity.this, "加小项成功");
                    // Event 201 is posted before finish, so the order details screen reloads as
                    // this one closes.
                    EventBus.getDefault().post(new MessageEvent(201));
                    finish();
                } else {
                    ErrorCodeHandler.showError(AddLittleActivity.this, code, new Throwable(obj.getString("message")));
                }
            } catch (Exception e) {
                ErrorCodeHandler.showError(AddLittleActivity.this, ErrorCodeHandler.SERVER_ERROR_ALT, e);
            }
        }

        @Override
        public void onFailure() {
            ErrorCodeHandler.showError(AddLittleActivity.this, ErrorCodeHandler.SERVER_ERROR_RETRY, null);
        }
    };

    /**
     * Static nested class, so its only link to the screen is the activity field; goods is filled
     * by goodsListener and read by submit.
     */
    static class AddLittleAdapter extends BaseAdapter {

        /**
         * Used only to inflate row layouts.
         */
        final Context activity;
        final ArrayList<CountItem> goods = new ArrayList<>();

        AddLittleAdapter(Context activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; items carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field and listener is set again below, since the
            // row may have shown another good.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_add_little, parent, false);
            }
            // Price is shown with two decimals, for example 8.5 as ￥8.50, and the count as a whole
            // number.
            CountItem item = goods.get(position);
            ((TextView) convertView.findViewById(R.id.item_add_little_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.item_add_little_price)).setText("￥" + MoneyUtil.format(2, item.getPrice()));
            ((TextView) convertView.findViewById(R.id.item_add_little_count)).setText((int) item.getCount() + "");
            // New listeners carry this row's position and replace those from the row's earlier
            // use.
            convertView.findViewById(R.id.item_add_little_minus).setOnClickListener(new DecreaseCountListener(this, position));
            convertView.findViewById(R.id.item_add_little_plus).setOnClickListener(new IncreaseCountListener(this, position));
            return convertView;
        }
    }
}
