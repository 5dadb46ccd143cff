/*
 * Turns a list of time blocks into grid cells. Each cell is coloured and labelled by whether its
 * block overlaps an order, a leave range, a pause, or none, tested in that order. getView works
 * out the state for each position from the four lists last passed to updateData, and attaches a
 * BlockClickListener only to free and paused cells. That listener sends a cancel or set request
 * through ApiTask and, as the request's callback, handles the reply itself. The adapter never
 * edits its lists, so cells change only when updateData is called again.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.pop.TimePopupWindow;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.model.MessageEvent;
import app.model.StopTimeRange;
import app.model.TimeRange;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The half-hour blocks of one day: booked (orders), on leave (offs), paused (stops) or free. A free
 * block sets a pause from its start until the time picked in TimePopupWindow; a paused block
 * cancels its pause. Either change posts event 209, which reloads the grid shown.
 */
public class AttendanceLumpAdapter extends BaseAdapter {

    /**
     * The state codes double as indexes into COLORS and LABELS, so they must stay 0 to 3 in the
     * same order as those arrays.
     */
    public static final int FREE = 0, ORDER = 1, STOP = 2, OFF = 3;
    /**
     * Indexed by state, so entry order must match FREE, ORDER, STOP, OFF; LABELS follows the same
     * rule.
     */
    private static final int[] COLORS = {R.color.attendance_free, R.color.attendance_order,
            R.color.attendance_stop, R.color.attendance_off};
    private static final int[] LABELS = {R.string.attendance_free, R.string.attendance_order,
            R.string.attendance_stop, R.string.attendance_off};

    private Context context;
    private LayoutInflater inflater;
    /**
     * slots holds the TimeRange blocks shown, and the other three hold ranges tested against them.
     * A stops entry that overlaps a free or paused block is cast to StopTimeRange in getView, so
     * stops must hold that subclass.
     */
    private ArrayList slots, orders, stops, offs;

    public AttendanceLumpAdapter(Context context, ArrayList slots, ArrayList orders, ArrayList stops, ArrayList offs) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Routing through updateData sets all four lists in one place.
        updateData(slots, orders, stops, offs);
    }

    public void updateData(ArrayList slots, ArrayList orders, ArrayList stops, ArrayList offs) {
        this.slots = slots;
        this.orders = orders;
        this.stops = stops;
        this.offs = offs;
        // Every cell's state depends on all four lists, so any change redraws the whole grid. None
        // of the lists may be null, because getCount and overlap use them without a check.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public Object getItem(int i) {
        return slots.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across updateData.
        return i;
    }

    /** The first range of the list that overlaps the block, or null. */
    private static TimeRange overlap(ArrayList ranges, TimeRange block) {
        // A linear scan in list order, so when several ranges overlap the block, the earliest
        // listed one is returned.
        for (Object o : ranges) {
            TimeRange r = (TimeRange) o;
            // A half-open test, so touching at an endpoint is not overlap. For a block from 10:00
            // to 10:30, a range from 9:30 to 10:00 fails because its end, 10:00, is not after
            // 10:00, while a range from 9:30 to 10:01 passes.
            if (r.getStartTime() < block.getEndTime() && r.getEndTime() > block.getStartTime()) {
                return r;
            }
        }
        return null;
    }

    /**
     * Order beats leave and leave beats pause. A block that overlaps both an order and a pause
     * reads ORDER, gets no listener, and its pause cannot be cancelled from that cell.
     */
    public int getState(int position) {
        TimeRange block = (TimeRange) slots.get(position);
        if (overlap(orders, block) != null) {
            return ORDER;
        }
        if (overlap(offs, block) != null) {
            return OFF;
        }
        return overlap(stops, block) != null ? STOP : FREE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as is; only a fresh cell is inflated.
            convertView = inflater.inflate(R.layout.item_attendance_lump, parent, false);
        }
        TimeRange block = (TimeRange) slots.get(position);
        // The time label formats the block start as HH:mm in the device's default time zone, so a
        // block starting at 14:30 local time shows 14:30.
        int state = getState(position);
        ((TextView) convertView.findViewById(R.id.item_attendance_time))
                .setText(new SimpleDateFormat("HH:mm").format(block.getStartTime()));
        ((TextView) convertView.findViewById(R.id.item_attendance_state)).setText(LABELS[state]);
        convertView.setBackgroundResource(COLORS[state]);
        // Order and leave cells get a null listener, which also clears one left on a recycled
        // view. A FREE cell always passes a null stop, since getState returns FREE only when no
        // stop overlaps, and that null is how onClick tells a set from a cancel.
        convertView.setOnClickListener(state == FREE || state == STOP
                ? new BlockClickListener(block, (StopTimeRange) overlap(stops, block)) : null);
        return convertView;
    }

    /**
     * One instance per bound cell, acting as click handler, picker callback and API callback, so
     * the block and stop captured at bind time decide both the request and the success message.
     */
    class BlockClickListener implements View.OnClickListener, TimePopupWindow.TimeSelectedCallback, ApiTask.Callback {
        final TimeRange block;
        final StopTimeRange stop;

        BlockClickListener(TimeRange block, StopTimeRange stop) {
            this.block = block;
            this.stop = stop;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> params = new HashMap<>();
            if (stop != null) {
                // The pause is identified to the server only by its off id; its times are not
                // sent.
                params.put("off_id", "" + stop.getOffId());
                new ApiTask(context, "cancel_pause", params, this).execute();
                // Returning here keeps the time picker from opening when cancelling.
                return;
            }
            // The picker opens at the block's hour; a block starting at 14:30 opens it at 14.
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(block.getStartTime());
            new TimePopupWindow(context, v, start.get(Calendar.HOUR_OF_DAY),
                    context.getString(R.string.attendance_pause_until), this);
        }

        /** The pause runs from the block's start to the picked time of the block's day. */
        @Override
        public void onTimeSelected(String hour, String minute) {
            // Starting from the block's start keeps its date, seconds and milliseconds, and only
            // the hour and minute change. For a block at 14:30, picking "16" and "00" gives an end
            // of 16:00 on the same day. Integer.parseInt throws on non-numeric text.
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(block.getStartTime());
            end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            end.set(Calendar.MINUTE, Integer.parseInt(minute));
            Map<String, String> params = new HashMap<>();
            // Both times are sent as epoch milliseconds written as decimal text.
            params.put("start_time", "" + block.getStartTime());
            params.put("end_time", "" + end.getTimeInMillis());
            new ApiTask(context, "set_pause", params, this).execute();
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject result = new JSONObject(response);
                // statusCode 1 means success. A missing key or a non-JSON body throws inside the
                // try and is reported through the catch below.
                int code = result.getInt("statusCode");
                if (code == 1) {
                    // stop being non-null shows which request this listener sent, and so which
                    // message fits.
                    ToastUtil.show(context, stop != null ? R.string.attendance_pause_cancelled : R.string.attendance_pause_set);
                    // Only posts the event; the cells stay as they are until updateData gets new
                    // lists.
                    EventBus.getDefault().post(new MessageEvent(209));
                } else {
                    // Any other code is passed through together with the server's message text.
                    ErrorCodeHandler.showError(context, code, new Throwable(result.optString("message")));
                }
            } catch (Exception e) {
                // Parse failures use a different code from onFailure, so the two cases can be told
                // apart.
                ErrorCodeHandler.showError(context, ErrorCodeHandler.SERVER_ERROR_ALT, e);
            }
        }

        @Override
        public void onFailure() {
            // Reached when the request itself fails, with no response to read.
            ErrorCodeHandler.showError(context, ErrorCodeHandler.SERVER_ERROR, new Throwable());
        }
    }
}
