/*
 * Full-screen popup that lets the user pick a year, month and day on three wheels and reports the
 * choice as strings. The constructor stores the preset date and calls initView. initView shows the
 * window, builds the year list from 2015 to the current year, sizes the day list for the preset
 * month and year, and points each wheel at its preset entry. The package's wheel listeners keep
 * yearIndex, monthIndex and dayIndex current and swap the day adapter when the month length
 * changes. The confirm listener turns the three indexes back into text for DateSelectedCallback.
 * Fields those listeners read or write are package-private.
 */
package com.torroren.technician.pop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

public class DatePopupWindow extends PopupWindow {

    /**
     * The month and year listeners use this to build replacement DayAdapters.
     */
    Context context;
    DateSelectedCallback callback;

    /**
     * These hold the preset date until the confirm handler overwrites them with the chosen texts.
     */
    String selectedYear = "";
    String selectedMonth = "";
    String selectedDay = "";

    private List years;
    private List months;
    /**
     * This is the current day list. It is replaced rather than edited whenever the day count
     * switches between 28, 29, 30 and 31.
     */
    List days;

    private String[] monthsArray;

    /**
     * The offered years run from startYear to endYear, the current year, inclusive; a year outside
     * that range cannot be preselected.
     */
    private final int startYear = 2015; // 起始年份
    /**
     * initView sets this from the device clock.
     */
    private int endYear;                // 结束年份

    /**
     * Only yearFormat is used. It turns the current date into year text, which is then parsed into
     * endYear.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");  // 日期格式
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");  // 日期格式
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");  // 日期格式

    private WheelView yearWheel;
    private WheelView monthWheel;
    /**
     * The month and year listeners reach this wheel directly to give it a new adapter.
     */
    WheelView dayWheel;

    YearAdapter yearAdapter;
    MonthAdapter monthAdapter;
    /**
     * The listeners reassign this whenever the day count changes. The size of its items list tells
     * them which day array is loaded.
     */
    DayAdapter dayAdapter;

    /**
     * These are wheel positions that the scroll listeners update when scrolling stops. They index
     * into years, months and days.
     */
    int yearIndex;
    int monthIndex;
    int dayIndex;

    /**
     * Cached so the listeners can load the day arrays.
     */
    Resources resources;

    private String title;


    /**
     * Receives the confirmed year, month and day as list texts, not as numbers.
     */
    public interface DateSelectedCallback {
        void onDateSelected(String year, String month, String day);
    }


    /**
     * year, month and day must match entries of the lists that initView builds. month must parse
     * as an integer, and so must year when month is 2.
     */
    public DatePopupWindow(Context context, View v, String title, String year, String month, String day, DateSelectedCallback callback) {
        this.context = context;
        this.callback = callback;
        this.title = title;
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
        // initView reads the fields set above, so it runs last.
        initView(v);
    }


    private void initView(View v) {
        View view = View.inflate(context, R.layout.choice_birth_popwindows, null);
        Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(fade);
        // The window covers the whole screen. The pop_birth_parent container inside it gets a
        // dismiss handler below.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);

        // A background drawable is set together with outside touch; PopupWindow on older platform
        // versions handles outside touches and back presses only when it has a background.
        setBackgroundDrawable(new BitmapDrawable());

        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);

        // The window is shown first, and the wheels are filled in afterward on the content that is
        // already showing.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        update();

        TextView mCancle = (TextView) view.findViewById(R.id.tv_choice_birth_cancle);
        TextView mTitle = (TextView) view.findViewById(R.id.tv_choice_birth_title);
        mTitle.setText(title);

        mCancle.setOnClickListener(new DateCancelClickListener(this));

        TextView mSure = (TextView) view.findViewById(R.id.tv_choice_birth_sure);
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.pop_birth_parent);
        parent.setOnClickListener(new DateOutsideClickListener(this));

        yearWheel = (WheelView) view.findViewById(R.id.year);
        monthWheel = (WheelView) view.findViewById(R.id.month);
        dayWheel = (WheelView) view.findViewById(R.id.day);

        resources = context.getResources();
        monthsArray = resources.getStringArray(R.array.months);

        Date date = new Date();
        endYear = Integer.parseInt(yearFormat.format(date)); // 当前年份
        years = new ArrayList();
        // Years are stored as strings so that indexOf can match the year text passed in. This
        // gives "2015" through the current year.
        for (int year = startYear; year <= endYear; year++) {
            years.add("" + year);
        }
        // Arrays.asList gives a fixed-size list backed by monthsArray.
        months = Arrays.asList(monthsArray);
        int month = Integer.parseInt(selectedMonth);
        // The preset month picks the day array. For example, month "2" with year "2016" gives the
        // 29-day array, and with "2015" the 28-day array.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            days = Arrays.asList(resources.getStringArray(R.array.days_31));
        } else if (month == 2) {
            if (isLeapYear(selectedYear)) {
                days = Arrays.asList(resources.getStringArray(R.array.days_29));
            } else {
                days = Arrays.asList(resources.getStringArray(R.array.days_28));
            }
        } else {
            // Months 4, 6, 9 and 11, and any other number, get 30 days.
            days = Arrays.asList(resources.getStringArray(R.array.days_30));
        }
        yearAdapter = new YearAdapter(context, years);
        monthAdapter = new MonthAdapter(context, months);
        dayAdapter = new DayAdapter(context, days);
        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);

        // Each preset is found by exact text match, and indexOf returns -1 for text the list does
        // not contain. That value is passed straight to setCurrentItem.
        yearIndex = years.indexOf(selectedYear);
        monthIndex = months.indexOf(selectedMonth);
        dayIndex = days.indexOf(selectedDay);
        yearWheel.setCurrentItem(yearIndex);
        monthWheel.setCurrentItem(monthIndex);
        dayWheel.setCurrentItem(dayIndex);

        yearWheel.addScrollingListener(new DateYearChangeListener(this));
        monthWheel.addScrollingListener(new DateMonthChangeListener(this));
        dayWheel.addScrollingListener(new DateDayChangeListener(this));

        mSure.setOnClickListener(new DatePopupConfirmListener(this));
    }


    /**
     * Wheel adapter that inflates wheel_view_layout through the base class and writes the list
     * item into its textView. The three adapters here differ only in name.
     */
    class YearAdapter extends AbstractWheelAdapter implements WheelAdapter {
        public List items;

        protected YearAdapter(Context context, List items) {
            super(context, R.layout.wheel_view_layout, 0);
            this.items = items;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            // Items are cast to CharSequence, so the list must hold strings or other
            // CharSequences.
            textView.setText((CharSequence) items.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        /**
         * The listeners call this to read the selected text and cast it to String.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return (CharSequence) items.get(index);
        }
    }

    /**
     * Works the same way as YearAdapter, over the months resource array.
     */
    class MonthAdapter extends AbstractWheelAdapter implements WheelAdapter {
        public List items;

        protected MonthAdapter(Context context, List items) {
            super(context, R.layout.wheel_view_layout, 0);
            this.items = items;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText((CharSequence) items.get(index));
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
     * Its public items list lets the listeners compare the loaded day count against 28, 29, 30 or
     * 31.
     */
    class DayAdapter extends AbstractWheelAdapter implements WheelAdapter {
        public List items;

        protected DayAdapter(Context context, List items) {
            super(context, R.layout.wheel_view_layout, 0);
            this.items = items;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText((CharSequence) items.get(index));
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
     * Applies the Gregorian rule: divisible by 4 but not by 100, or divisible by 400. For example,
     * 2016 gives true, 1900 false and 2000 true. Non-numeric text throws NumberFormatException.
     */
    public static boolean isLeapYear(String year) {
        int y = Integer.parseInt(year);
        return (y % 4 == 0 && y % 100 != 0) || (y % 400 == 0);
    }

}
