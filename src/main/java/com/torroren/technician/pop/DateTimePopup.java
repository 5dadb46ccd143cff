/*
 * Date-and-time picker shown as a full-screen popup with five wheels for year, month, day, hour
 * and minute. The constructor stores the starting values and the callback. setupView then inflates
 * the layout, shows the window at the bottom of the parent, fills each wheel from a string list
 * and moves each wheel to the entry that matches its starting text. The package-visible fields are
 * the state shared with the listener classes. The scroll listeners write the index fields, and the
 * month and year listeners replace days, dayAdapter and the day wheel's adapter. The confirm
 * handler turns the indexes back into text for the callback.
 */
package com.torroren.technician.pop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.view.wheelview.AbstractWheelAdapter;
import com.torroren.technician.view.wheelview.WheelAdapter;
import com.torroren.technician.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 年月日功能
 */
public class DateTimePopup extends PopupWindow {

    Context context;
    /**
     * Receives the five chosen strings only when the confirm text is clicked; cancel and
     * background clicks dismiss without calling it.
     */
    DateTimeCallback callback;

    /**
     * Hold the constructor arguments at first, and are overwritten with the wheels' item text on
     * confirm.
     */
    String year = "";
    String month = "";
    String day = "";
    String hour = "";
    String minute = "";

    private String title;

    /**
     * The year wheel runs from 1960 up to maxYear, the current year read from the device clock in
     * setupView; in 1965 the list would hold six entries, 1960 to 1965.
     */
    private final int minYear = 1960;
    private int maxYear;
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

    Resources resources;

    /**
     * Package-visible so the listeners can read item text and, for days, swap in a new adapter.
     */
    TextWheelAdapter yearAdapter;
    TextWheelAdapter monthAdapter;
    TextWheelAdapter dayAdapter;
    TextWheelAdapter hourAdapter;
    TextWheelAdapter minuteAdapter;

    private String[] monthNames;
    private String[] day31Names;
    private String[] hourNames;
    private String[] minuteNames;

    private List years;
    private List months;
    /**
     * The current day list; the month and year listeners replace it when the month length changes,
     * and their checks compare its size with the length needed.
     */
    List days;
    private List hours;
    private List minutes;

    /**
     * Position of each wheel. They are set here from the starting values, and the scroll listeners
     * update them only when a scroll finishes.
     */
    int yearIndex;
    int monthIndex;
    int dayIndex;
    int hourIndex;
    int minuteIndex;

    private WheelView yearWheel;
    private WheelView monthWheel;
    WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    public interface DateTimeCallback {
        void onDateSelected(String year, String month, String day, String hour, String minute);
    }

    /**
     * month and year must be numeric text, because setupView parses them. All five values should
     * exactly equal entries of their lists, because their positions are found by string equality.
     */
    public DateTimePopup(Context context, View parent, String title, String year, String month,
                         String day, String hour, String minute, DateTimeCallback callback) {
        this.context = context;
        this.callback = callback;
        this.title = title;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        setupView(parent);
    }

    private void setupView(View view) {
        // The window is shown before the wheels are filled, but all of this runs inside the
        // constructor, so the popup is complete when construction returns.
        View contentView = View.inflate(context, R.layout.choice_datetime_popwindows, null);
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        this.update();
        TextView tv_cancle = (TextView) contentView.findViewById(R.id.tv_choice_birth_cancle);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_choice_birth_title);
        tv_title.setText(title);
        tv_cancle.setOnClickListener(new CancelClickListener(this));
        TextView tv_select = (TextView) contentView.findViewById(R.id.tv_choice_birth_sure);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.pop_birth_parent);
        // Clicks on this layout dismiss the popup without saving or reporting anything.
        layout.setOnClickListener(new ParentClickListener(this));
        this.yearWheel = (WheelView) contentView.findViewById(R.id.year);
        this.monthWheel = (WheelView) contentView.findViewById(R.id.month);
        this.dayWheel = (WheelView) contentView.findViewById(R.id.day);
        this.hourWheel = (WheelView) contentView.findViewById(R.id.hour);
        this.minuteWheel = (WheelView) contentView.findViewById(R.id.minute);
        resources = context.getResources();
        monthNames = resources.getStringArray(R.array.months);
        day31Names = resources.getStringArray(R.array.days_31);
        hourNames = resources.getStringArray(R.array.hours);
        minuteNames = resources.getStringArray(R.array.minite2);

        Date date = new Date();
        String thisYear = yearFormat.format(date);
        // Parsing the four-digit year text gives the upper bound of the year list.
        maxYear = Integer.parseInt(thisYear);// 当前年份

        years = new ArrayList();
        // Years are stored as strings through i + "", so indexOf can find the year text passed in
        // and later casts of getItemText to String hold.
        for (int i = minYear; i <= maxYear; i++)
            years.add(i + "");

        months = Arrays.asList(monthNames);
        hours = Arrays.asList(hourNames);
        minutes = Arrays.asList(minuteNames);

        // The length of the first day list follows the starting month. Months 1, 3, 5, 7, 8, 10
        // and 12 get the 31-day list, month 2 gets 28 or 29 days by the leap-year rule, and any
        // other number, including values outside 1 to 12, gets the 30-day list.
        int monthInt = Integer.parseInt(month);
        if (monthInt == 1 || monthInt == 3 || monthInt == 5 || monthInt == 7 || monthInt == 8
                || monthInt == 10 || monthInt == 12)
            days = Arrays.asList(resources.getStringArray(R.array.days_31));
        else if (monthInt == 2) {
            // Example: month 2 in year "1960" loads the 29-day list, because 1960 is divisible by
            // 4 and not by 100.
            if (isLeapYear(year))
                days = Arrays.asList(resources.getStringArray(R.array.days_29));
            else
                days = Arrays.asList(resources.getStringArray(R.array.days_28));
        } else
            days = Arrays.asList(resources.getStringArray(R.array.days_30));

        yearAdapter = new TextWheelAdapter(context, years);
        monthAdapter = new TextWheelAdapter(context, months);
        dayAdapter = new TextWheelAdapter(context, days);
        hourAdapter = new TextWheelAdapter(context, hours);
        minuteAdapter = new TextWheelAdapter(context, minutes);

        this.yearWheel.setViewAdapter(yearAdapter);
        this.monthWheel.setViewAdapter(monthAdapter);
        this.dayWheel.setViewAdapter(dayAdapter);
        this.hourWheel.setViewAdapter(hourAdapter);
        this.minuteWheel.setViewAdapter(minuteAdapter);

        // List.indexOf returns -1 when a starting value has no exactly equal entry, for example a
        // month given in a different text form from the months array.
        yearIndex = years.indexOf(year);
        monthIndex = months.indexOf(month);
        dayIndex = days.indexOf(day);
        hourIndex = hours.indexOf(hour);
        minuteIndex = minutes.indexOf(minute);

        yearWheel.setCurrentItem(yearIndex);
        monthWheel.setCurrentItem(monthIndex);
        dayWheel.setCurrentItem(dayIndex);
        hourWheel.setCurrentItem(hourIndex);
        minuteWheel.setCurrentItem(minuteIndex);

        // Each listener holds this popup and writes into its fields when its wheel stops
        // scrolling.
        yearWheel.addScrollingListener(new YearWheelListener(this));
        monthWheel.addScrollingListener(new MonthWheelListener(this));
        dayWheel.addScrollingListener(new DayWheelListener(this));
        hourWheel.addScrollingListener(new HourWheelListener(this));
        minuteWheel.addScrollingListener(new MinuteWheelListener(this));

        // The confirm handler is wired last, after every adapter and index it reads has been set.
        tv_select.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * Non-static inner adapter over a List of strings. The listeners create new ones with
     * owner.new and read items.size() to learn the current list length. Entries are cast to
     * CharSequence, so the list must hold text.
     */
    class TextWheelAdapter extends AbstractWheelAdapter implements
            WheelAdapter {
        public List items;
        protected TextWheelAdapter(Context context, List items) {
            super(context, R.layout.wheel_view_layout, 0);
            this.items = items;
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView tv = (TextView) view.findViewById(R.id.textView);
            tv.setText((CharSequence) items.get(index));
            return view;
        }
        @Override
        public int getItemsCount() {
            return items.size();
        }
        /**
         * The listeners cast this result to String, which holds because every list passed in here
         * contains Strings.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return (CharSequence) items.get(index);
        }
    }

    /**
     * Behaves like TextWheelAdapter: each row's textView shows the list entry at its index, and
     * the count is the list size.
     */
    private class ListWheelAdapter extends AbstractWheelAdapter implements
            WheelAdapter {
        public List items;
        protected ListWheelAdapter(Context context, List items) {
            super(context, R.layout.wheel_view_layout, 0);
            this.items = items;
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView tv = (TextView) view.findViewById(R.id.textView);
            tv.setText((CharSequence) items.get(index));
            return view;
        }
        @Override
        public int getItemsCount() {
            return items.size();
        }
        @Override
        protected CharSequence getItemText(int index) {
            return (CharSequence) items.get(index);
        }
    }

    /**
     * Same behaviour as TextWheelAdapter and ListWheelAdapter, over a List whose entries must be
     * text.
     */
    private class ValueWheelAdapter extends AbstractWheelAdapter implements
            WheelAdapter {
        public List items;
        protected ValueWheelAdapter(Context context, List items) {
            super(context, R.layout.wheel_view_layout, 0);
            this.items = items;
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView tv = (TextView) view.findViewById(R.id.textView);
            tv.setText((CharSequence) items.get(index));
            return view;
        }
        @Override
        public int getItemsCount() {
            return items.size();
        }
        @Override
        protected CharSequence getItemText(int index) {
            return (CharSequence) items.get(index);
        }
    }

    /**
     * Gregorian leap-year rule on year text; Integer.parseInt throws NumberFormatException if the
     * text is not a whole number.
     */
    public static boolean isLeapYear(String year) {
        int y = Integer.parseInt(year);
        // && binds tighter than ||, so this reads as (divisible by 4 and not by 100) or divisible
        // by 400: 1900 gives false and 2000 gives true.
        return y % 4 == 0 && y % 100 != 0 || y % 400 == 0;
    }
}
