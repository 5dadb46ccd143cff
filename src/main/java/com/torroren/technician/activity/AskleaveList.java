/*
 * Shows the technician's leave records below the leave form fragment and lets a pending one be
 * cancelled. loadLeaves fetches leave_list, hands the server's end value to the form and refills
 * leaves, the list LeaveAdapter reads directly, so the adapter is notified after every refill.
 * confirmRequest sends leave_cancel for the record at selectedPosition and reloads on success.
 * Both requests answer through Reply, which unwraps statusCode and routes failures to
 * ErrorCodeHandler. EventBus registration lasts from onCreate to onDestroy.
 */
package com.torroren.technician.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.fragment.AskleaveFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.LeaveRecord;
import app.model.MessageEvent;
import app.net.ApiTask;
import app.util.DateUtil;
import app.util.ErrorCodeHandler;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * 请假：上方申请（AskleaveFragment），下方请假记录；长按待审核的请假申请可取消，事件 205 刷新。
 */
public class AskleaveList extends BaseActivity {

    /**
     * Shared with LeaveAdapter, which reads it for the count and each row; loadLeaves clears and
     * refills it in place rather than replacing it.
     */
    List<LeaveRecord> leaves = new ArrayList<LeaveRecord>();
    /**
     * Index into leaves that confirmRequest cancels; it must point at an existing row when that
     * method runs.
     */
    int selectedPosition;
    private LeaveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askleave_list);
        initViews();
        titleText.setText("请假");
        ListView listView = (ListView) findViewById(R.id.askleave_list);
        listView.setEmptyView(findViewById(R.id.askleave_empty));
        adapter = new LeaveAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AskleaveLongClickListener(this));
        // Registered only after the adapter exists, since event 205 runs loadLeaves, whose reply
        // notifies the adapter.
        EventBus.getDefault().register(this);
        loadLeaves();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from keeping and calling this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers posted MessageEvents to a method of this name on the main thread; every
     * type other than the one checked is ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.getType() == 205) {
            loadLeaves();
        }
    }

    void loadLeaves() {
        new ApiTask(this, "leave_list", new HashMap<String, String>(), new Reply() {
            @Override
            void ok(JSONObject data) throws Exception {
                // The fragment is looked up at reply time, not cached. The end value is read
                // before the list is touched, so a reply without end throws here and the old
                // records stay shown.
                AskleaveFragment form = (AskleaveFragment) getFragmentManager().findFragmentById(R.id.askleave_fragment);
                form.setServerEnd(data.getLong("end"));
                JSONArray list = data.getJSONArray("list");
                leaves.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    LeaveRecord r = new LeaveRecord();
                    // id uses getInt, so a record without it throws and Reply shows
                    // SERVER_ERROR_ALT; the other fields use opt variants and default to 0, which
                    // the adapter shows as type 请假 and state 待审核.
                    r.setId(o.getInt("id"));
                    r.setType(o.optInt("type"));
                    r.setIsPass(o.optInt("is_pass"));
                    r.setIsReject(o.optInt("is_reject"));
                    r.setStartTime(o.optLong("start_time"));
                    r.setEndTime(o.optLong("end_time"));
                    r.setCreateTime(o.optLong("create_time"));
                    leaves.add(r);
                }
                adapter.notifyDataSetChanged();
            }
        }).execute();
    }

    /**
     * The negative button has no listener, so it only closes the dialog.
     */
    void showConfirmDialog() {
        new AlertDialog.Builder(this).setTitle("申请提示").setMessage("确定取消这条请假申请吗？")
                .setPositiveButton("确定", new AskleaveDialogConfirmListener(this))
                .setNegativeButton("取消", null).show();
    }

    /** Cancels the record at selectedPosition, then reloads. */
    void confirmRequest() {
        Map<String, String> params = new HashMap<String, String>();
        // The id is sent as a decimal string, e.g. id 42 becomes "42"; selectedPosition outside
        // leaves makes get throw.
        params.put("id", leaves.get(selectedPosition).getId() + "");
        new ApiTask(this, "leave_cancel", params, new Reply() {
            @Override
            void ok(JSONObject data) {
                ToastUtil.show(AskleaveList.this, "已取消请假");
                // Reloading shows the server's new state of the cancelled record instead of
                // editing leaves locally.
                loadLeaves();
            }
        }).execute();
    }

    /** statusCode 1 hands data on; other codes go to ErrorCodeHandler. */
    abstract class Reply implements ApiTask.Callback {
        /**
         * Receives the data object of a statusCode 1 reply, null when the reply has none; anything
         * it throws is caught in onSuccess and shown as SERVER_ERROR_ALT.
         */
        abstract void ok(JSONObject data) throws Exception;

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("statusCode");
                if (code == 1) {
                    ok(obj.optJSONObject("data"));
                } else {
                    // The server's message is wrapped in a Throwable and passed with the code.
                    ErrorCodeHandler.showError(AskleaveList.this, code, new Throwable(obj.optString("message")));
                }
            } catch (Exception e) {
                // Catches both an unparsable response and exceptions thrown from ok.
                ErrorCodeHandler.showError(AskleaveList.this, ErrorCodeHandler.SERVER_ERROR_ALT, e);
            }
        }

        @Override
        public void onFailure() {
            ErrorCodeHandler.showError(AskleaveList.this, ErrorCodeHandler.SERVER_ERROR, null);
        }
    }

    class LeaveAdapter extends BaseAdapter {
        private final Context context;

        LeaveAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return leaves.size();
        }

        @Override
        public Object getItem(int position) {
            return leaves.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so rows have no stable id across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_askleave, null);
            }
            LeaveRecord r = leaves.get(position);
            ((TextView) convertView.findViewById(R.id.item_askleave_type)).setText(r.getType() == 0 ? "请假" : "店铺安排");
            // is_pass wins over is_reject: is_pass 1 gives 已通过 whatever is_reject is; is_pass 0
            // with is_reject 1 gives 已拒绝; both 0 give 待审核.
            String state = r.getIsPass() == 1 ? "已通过" : r.getIsReject() == 1 ? "已拒绝" : "待审核";
            ((TextView) convertView.findViewById(R.id.item_askleave_state)).setText(state);
            ((TextView) convertView.findViewById(R.id.item_askleave_time)).setText(
                    DateUtil.formatTime(r.getStartTime()) + " 至 " + DateUtil.formatTime(r.getEndTime()));
            return convertView;
        }
    }
}
