/*
 * Shows the withdrawable balance, a withdrawal form, and a paged list of past withdrawals.
 * RecordLoadTask fetches cash_records and fills records, page, the balance, the hint and the more
 * button. It runs once on create, on the more button with page + 1, and on MessageEvent 210 as a
 * full reload. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 * withdraw posts the typed amount; on success it clears the field and passes the same response to
 * GetCashRecordCallback.
 */
package com.torroren.technician.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.CashRecordAdapter;
import app.model.CashRecord;
import app.model.MessageEvent;
import app.net.ApiTask;
import app.net.SysParamTask;
import app.util.ErrorCodeHandler;
import app.util.PrefsUtil;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * 提现记录：余额、提现申请，以及分页加载的提现记录。事件 210（推送 32）重新加载。
 */
public class GetCashDetailsGetCashRecordFragment extends BaseFragment {

    /**
     * Rows per page; a refresh asks for page 1 with page × PAGE_SIZE rows, to cover everything
     * loaded so far.
     */
    static final int PAGE_SIZE = 10;

    /** The last page loaded; a reload fetches pages 1..page again. */
    int page = 1;
    /**
     * Raw list shared with CashRecordAdapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    List records = new ArrayList();
    CashRecordAdapter adapter;
    TextView balanceText;
    TextView hintText;
    TextView moreText;
    EditText moneyEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so each instance is registered exactly once
        // over its life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_get_cash_record, container, false);
        initActivity();
        balanceText = (TextView) mView.findViewById(R.id.get_cash_balance);
        hintText = (TextView) mView.findViewById(R.id.get_cash_hint);
        moreText = (TextView) mView.findViewById(R.id.get_cash_more);
        moneyEdit = (EditText) mView.findViewById(R.id.get_cash_money);
        ListView listView = (ListView) mView.findViewById(R.id.get_cash_list);
        // The empty view shows whenever records is empty, including before the first load returns.
        listView.setEmptyView(mView.findViewById(R.id.get_cash_empty));
        adapter = new CashRecordAdapter(activity, records);
        listView.setAdapter(adapter);
        moreText.setOnClickListener(this);
        mView.findViewById(R.id.get_cash_submit).setOnClickListener(this);
        // Tasks run one after another, so the parameters are stored before the hint is drawn.
        new SysParamTask(activity, "DrawRate", "MerchantWithdrawals").execute();
        // page is still 1 here, so the first load asks for page 1 with 10 rows.
        new RecordLoadTask(page, true).execute();
        return mView;
    }

    /**
     * EventBus calls this on the main thread for every MessageEvent; only type 210 reloads, and
     * the reload keeps the number of pages already shown.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.getType() == 210) {
            new RecordLoadTask(page, true).execute();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_cash_more:
                // Asks for the next page only; page itself advances when the response arrives.
                new RecordLoadTask(page + 1, false).execute();
                break;
            case R.id.get_cash_submit:
                withdraw();
                break;
            default:
                break;
        }
    }

    /** Asks for a withdrawal to the bound account; on success the records are reloaded. */
    void withdraw() {
        // Only emptiness is checked here; the amount is sent as typed, after trimming.
        String money = moneyEdit.getText().toString().trim();
        if ("".equals(money)) {
            ToastUtil.show(activity, "请输入提现金额");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("money", money);
        new ApiTask(activity, "withdraw", params, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("statusCode");
                    // A status other than 1 shows the server message and returns before the field
                    // is cleared, so the amount stays for another try.
                    if (code != 1) {
                        ErrorCodeHandler.showError(activity, code, new Throwable(json.optString("message")));
                        return;
                    }
                } catch (Exception e) {
                    ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, e);
                    return;
                }
                // Reached only when statusCode is 1.
                moneyEdit.setText("");
                ToastUtil.show(activity, "提现申请已提交");
                new GetCashRecordCallback(GetCashDetailsGetCashRecordFragment.this).onSuccess(response);
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }

    /**
     * Loads one page of records and appends it; with refresh, replaces the list by pages 1..page.
     */
    class RecordLoadTask extends AsyncTask<Void, Void, String> {

        private final int loadPage;
        private final boolean refresh;

        RecordLoadTask(int page, boolean refresh) {
            this.loadPage = page;
            this.refresh = refresh;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", refresh ? "1" : loadPage + "");
            // Example: a reload with loadPage 3 sends page 1 and size 30; a more request with
            // loadPage 4 sends page 4 and size 10.
            params.put("size", (refresh ? loadPage * PAGE_SIZE : PAGE_SIZE) + "");
            // The blocking post runs off the main thread; a null result is reported as a server
            // error in onPostExecute.
            return ApiTask.post(activity, "cash_records", params);
        }

        @Override
        protected void onPostExecute(String response) {
            if (response == null) {
                ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, null);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                int code = json.getInt("statusCode");
                if (code != 1) {
                    ErrorCodeHandler.showError(activity, code, new Throwable(json.optString("message")));
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // Cleared only after the status check passes, so a failed reload keeps the old
                // rows on screen.
                if (refresh) {
                    records.clear();
                }
                JSONArray array = data.getJSONArray("records");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    CashRecord record = new CashRecord();
                    record.setType(o.getInt("type"));
                    record.setStatus(o.getInt("status"));
                    record.setTime(o.getLong("time"));
                    record.setMoney(o.getDouble("money"));
                    record.setReal(o.getDouble("real"));
                    records.add(record);
                }
                page = loadPage;
                balanceText.setText("可提现余额：" + data.getString("balance") + "元");
                // Reads the values SysParamTask stored in preferences under these keys.
                hintText.setText("最低提现" + PrefsUtil.getString("MerchantWithdrawals") + "元，手续费率"
                        + PrefsUtil.getString("DrawRate"));
                // The button shows while fewer rows are loaded than total: with total 25, two
                // pages give 20 rows and it stays; the third brings 25 and hides it.
                moreText.setVisibility(records.size() < data.getInt("total") ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Bad JSON or a missing field in any record ends up here as a server error.
                ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, e);
            }
        }
    }
}
