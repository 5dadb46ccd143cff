/*
 * Shows one day's half-hour schedule as a four-column grid for the day chosen by dayOffset.
 * onCreateView builds the grid, registers with EventBus and starts an AttendanceTask. onSuccess
 * parses the reply into order, stop and off ranges plus the shop's hours, and fillTimeSlots cuts
 * the day into 30-minute blocks and hands all four lists to an AttendanceLumpAdapter. reload, and
 * event 209 while this grid is not hidden, repeat the request, and both onSuccess and onFailure
 * report to the RefreshCallback so the parent can stop its spinner.
 */
package com.torroren.technician.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torroren.technician.R;
import adapter.AttendanceLumpAdapter;
import app.model.MessageEvent;
import app.model.StopTimeRange;
import app.model.TimeRange;
import app.net.AttendanceTask;
import app.util.DensityUtil;
import app.util.ErrorCodeHandler;
import com.torroren.technician.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class AttentanceLumpOfTimeFragment extends BaseFragment
        implements AttendanceTask.AttendanceCallback {

    /**
     * The number of days fillTimeSlots adds to the current date.
     */
    public static final int DAY_TODAY = 0;
    public static final int DAY_TOMORROW = 1;
    public static final int DAY_AFTER_TOMORROW = 2;

    int padding = 0;

    MyGridView gridView;

    AttendanceLumpAdapter adapter;

    ArrayList timeSlots;     // 根据营业时间切分后的半小时块
    ArrayList orderRanges;   // 预约时间段
    ArrayList stopRanges;    // 设置的暂停钟时间段
    ArrayList offRanges;     // 请假时间段
    /**
     * One of the DAY_ constants; it stays 0, meaning today, when the empty constructor is used.
     */
    private int dayOffset = 0;

    /**
     * The empty constructor a fragment must have. Main does not let the system recreate its
     * fragments, so each grid is built with the constructor below, its callback and its day.
     */
    public AttentanceLumpOfTimeFragment() {

    }

    public AttentanceLumpOfTimeFragment(RefreshCallback refreshCallback,
                                        int dayOffset) {
        callback = refreshCallback;
        this.dayOffset = dayOffset;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActivity();

        padding = DensityUtil.dip2px(activity, 10.0F);
        EventBus.getDefault().register(this);
        new AttendanceTask(activity, this, true).execute();

        gridView = new MyGridView(activity);
        gridView.setNumColumns(4);
        gridView.setFocusable(false);
        gridView.setSelector(R.color.white);

        return gridView;
    }

    @Override
    protected void initActivity() {
        super.initActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onFailure() {
        if (callback != null) {
            callback.onRefreshFinished();
        }
    }

    /**
     * The callback runs before parsing, so the spinner stops even when the reply is an error or
     * cannot be parsed. Only statusCode 1 reads the four fields. Any other code is shown with the
     * server's message, and a missing key or bad value ends in the catch and is shown as
     * SERVER_ERROR_ALT.
     */
    @Override
    public void onSuccess(String message) {
        if (callback != null) {
            callback.onRefreshFinished();
        }
        try {
            JSONObject resultObject = new JSONObject(message);
            int statusCode = resultObject.getInt("statusCode");
            if (statusCode == 1) {
                JSONArray orderArray = resultObject.getJSONArray("orderdata");
                JSONArray stopArray = resultObject.getJSONArray("stopdata");
                JSONArray offArray = resultObject.getJSONArray("offdata");
                JSONObject timeObject = resultObject.getJSONObject("shopdata");


                // The lists are reused across loads and fillTimeSlots only appends, so clearing
                // here keeps blocks and ranges from an earlier load out of the grid.
                if (timeSlots == null) {
                    this.timeSlots = new ArrayList();
                } else {
                    timeSlots.clear();
                }
                if (orderRanges == null) {
                    this.orderRanges = new ArrayList();
                } else {
                    orderRanges.clear();
                }
                if (stopRanges == null) {
                    this.stopRanges = new ArrayList();
                } else {
                    stopRanges.clear();
                }
                if (offRanges == null) {
                    this.offRanges = new ArrayList();
                } else {
                    offRanges.clear();
                }
                System.gc();
                // Stop entries carry start_time, end_time and off_id, while orders and offs carry
                // only start_time and end_time.
                for (int index = 0; index < stopArray.length(); index++) {
                    StopTimeRange stopTimeRange = new StopTimeRange(
                            stopArray.getJSONObject(index).getLong("start_time"),
                            stopArray.getJSONObject(index).getLong("end_time"),
                            stopArray.getJSONObject(index).getInt("off_id"));
                    this.stopRanges.add(stopTimeRange);
                }

                for (int index = 0; index < orderArray.length(); index++) {
                    TimeRange order_time = new TimeRange(
                            orderArray.getJSONObject(index).getLong("start_time"),
                            orderArray.getJSONObject(index).getLong("end_time"));
                    orderRanges.add(order_time);
                }

                for (int index = 0; index < offArray.length(); index++) {
                    TimeRange off_time = new TimeRange(
                            offArray.getJSONObject(index).getLong("start_time"),
                            offArray.getJSONObject(index).getLong("end_time"));
                    offRanges.add(off_time);
                }

                long shopStartTime = timeObject.getLong("start_time");
                long shopEndTime = timeObject.getLong("end_time");

                fillTimeSlots(orderRanges, stopRanges, offRanges,
                        shopStartTime, shopEndTime);

            } else {
                ErrorCodeHandler.showError(activity, statusCode,
                        new Throwable(resultObject.getString("message")));
            }
        } catch (Exception e) {
            ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR_ALT, e);
        }
    }

    /**
     * 重新调用接口加载数据
     */
    public void reload() {
        new AttendanceTask(activity, this, false).execute();
    }

    private void fillTimeSlots(ArrayList orders, ArrayList stops, ArrayList offs,
                               long shopStart, long shopEnd) {
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        startTime.setTimeInMillis(shopStart);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        // Today starts now, but no earlier than the opening hour: at 08:15 with a 09:30 opening
        // the time becomes 09:30, and at 14:10 it stays unchanged.
        if (dayOffset == DAY_TODAY) {
            if (now.get(Calendar.HOUR_OF_DAY) < startTime.get(Calendar.HOUR_OF_DAY)) {
                now.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
            }
            now.set(Calendar.HOUR_OF_DAY, Math.max(now.get(Calendar.HOUR_OF_DAY),
                    startTime.get(Calendar.HOUR_OF_DAY)));
        } else if (dayOffset == DAY_TOMORROW) {
            now.add(Calendar.DAY_OF_YEAR, 1);
            now.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
            now.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
        } else if (dayOffset == DAY_AFTER_TOMORROW) {
            now.add(Calendar.DAY_OF_YEAR, 2);
            now.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
            now.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
        }

        // Moves the opening time onto the target date while keeping its hour and minute; endTime
        // adds the opening span's length, so a span that runs past midnight ends on the next day.
        startTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
        startTime.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));

        endTime.setTimeInMillis(startTime.getTimeInMillis() + (shopEnd - shopStart));

        // Rounds down to the half hour, so 14:10 becomes 14:00 and 09:30 stays 09:30.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        if (now.get(Calendar.MINUTE) >= 30) {
            now.set(Calendar.MINUTE, 30);
        } else {
            now.set(Calendar.MINUTE, 0);
        }

        // Blocks start every 30 minutes while before closing, so the last block may run past it;
        // 09:30 to 22:00 gives 25 blocks, from 14:00 it gives 16, and after closing it gives none.
        while (now.before(endTime)) {
            TimeRange block = new TimeRange(now.getTimeInMillis(), now.getTimeInMillis() + 30 * 60 * 1000);
            timeSlots.add(block);
            now.add(Calendar.MINUTE, 30);
        }

        // The first load creates the adapter and attaches it to gridView; later loads pass the new
        // lists to updateData.
        if (adapter == null) {
            adapter = new AttendanceLumpAdapter(activity, timeSlots, orders, stops, offs);
            gridView.setAdapter(adapter);
        } else {
            adapter.updateData(timeSlots, orders, stops, offs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreateView, so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted MessageEvent; only type 209 starts a
     * fresh load, and only while this grid is not hidden.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.getType() == 209 && !hidden) {
            new AttendanceTask(activity, this, true).execute();
        }
    }

    /**
     * Set only by the second constructor, so it is null after the empty one, which is why both
     * result handlers check it.
     */
    RefreshCallback callback;

    public static interface RefreshCallback {
        public void onRefreshFinished();
    }

    /**
     * Set by onHiddenChanged, both when the parent's transaction hides or shows this grid and when
     * the parent forwards its own state.
     */
    boolean hidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

}
