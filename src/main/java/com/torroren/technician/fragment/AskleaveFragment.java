/*
 * Builds a leave request that starts at the current minute and ends at a time the user picks.
 * onCreateView fixes startTime and startDateMillis once. Tapping the end field opens a date popup
 * in day mode or a date-time popup in hour mode, each listener being handed this fragment, and the
 * day count is redrawn when the popup closes. submit posts start, end and, in day mode, days to
 * leave_apply, and on success posts MessageEvent 205 on the EventBus.
 */
package com.torroren.technician.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.pop.DatePopupWindow;
import com.torroren.technician.pop.DateTimePopup;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.model.MessageEvent;
import app.net.ApiTask;
import app.util.DateUtil;
import app.util.ErrorCodeHandler;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * 请假申请：从现在开始，按天（结束日期，到店铺下班时间）或按小时（结束时间）请假。
 */
public class AskleaveFragment extends BaseFragment {

    /** 1970-01-12 00:00 China time: the day the stand-in's shop closing time (serverEnd) is dated on. */
    static final long SERVER_DAY = 921600000L;

    TextView tvStart;
    TextView tvEnd;
    TextView tvDays;
    RadioButton byDay;

    /** The leave starts now (to the minute); startDateMillis is the start of that day. */
    long startTime;
    long startDateMillis;
    long endDateMillis;
    /**
     * endTime, endDateMillis and days start at 0 and nothing in this class writes them, so any
     * other value comes from code outside it, such as the popup listeners that receive this
     * fragment.
     */
    long endTime;
    /** Shop closing time dated on SERVER_DAY, from leave_list; until then the end of the day. */
    long serverEnd = SERVER_DAY + 24 * 60 * 60 * 1000L;
    int days;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActivity();
        View view = inflater.inflate(R.layout.fragment_askleave, container, false);
        tvStart = (TextView) view.findViewById(R.id.askleave_start);
        tvEnd = (TextView) view.findViewById(R.id.askleave_end);
        tvDays = (TextView) view.findViewById(R.id.askleave_days);
        byDay = (RadioButton) view.findViewById(R.id.askleave_by_day);
        tvEnd.setOnClickListener(this);
        view.findViewById(R.id.askleave_submit).setOnClickListener(this);
        String now = DateUtil.formatTime(System.currentTimeMillis());
        // Formatting and then parsing back drops whatever the format leaves out, so startTime
        // matches the text shown in tvStart.
        startTime = DateUtil.parseDateTime(now).getTime();
        // The first ten characters of the same formatted text are parsed as a date, giving the
        // start of that day.
        startDateMillis = DateUtil.parseDate(now.substring(0, 10)).getTime();
        tvStart.setText(now);
        return view;
    }

    /** The shop's closing time as leave_list gives it. */
    public void setServerEnd(long serverEnd) {
        // Replaces the end-of-day default set in the field initializer.
        this.serverEnd = serverEnd;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.askleave_end:
                showEndPicker(v);
                break;
            case R.id.askleave_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void showEndPicker(View v) {
        // Until an end later than the start has been chosen, the picker opens at the start time.
        Date shown = new Date(endTime > startTime ? endTime : startTime);
        // Splits into year, month, day, hour and minute; the day popup uses only the first three.
        String[] f = new SimpleDateFormat("yyyy MM dd HH mm", Locale.CHINA).format(shown).split(" ");
        PopupWindow popup;
        if (byDay.isChecked()) {
            popup = new DatePopupWindow(activity, v, "结束日期", f[0], f[1], f[2], new AskleaveDateListener2(this));
        } else {
            popup = new DateTimePopup(activity, v, "结束时间", f[0], f[1], f[2], f[3], f[4], new AskleaveTimeListener(this));
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss; in hour mode, or with a count of 0 or less, the text is
                // cleared.
                tvDays.setText(byDay.isChecked() && days > 0 ? "共" + days + "天" : "");
            }
        });
    }

    private void submit() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("start", startTime + "");
        params.put("end", endTime + "");
        // Hour mode sends no days key at all.
        if (byDay.isChecked()) params.put("days", days + "");
        new ApiTask(activity, "leave_apply", params, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("statusCode");
                    if (code == 1) {
                        ToastUtil.show(activity, "请假申请已提交");
                        EventBus.getDefault().post(new MessageEvent(205));
                    } else {
                        ErrorCodeHandler.showError(activity, code, new Throwable(obj.optString("message")));
                    }
                } catch (Exception e) {
                    // A response that fails to parse uses SERVER_ERROR_ALT, unlike onFailure
                    // below, which uses SERVER_ERROR.
                    ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR_ALT, e);
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }
}
