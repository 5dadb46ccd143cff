/*
 * Full-screen popup with an hour wheel and a minute wheel whose chosen texts go to
 * TimeSelectedCallback. The constructor takes the starting hour as a list index rather than text,
 * stores it and calls initView. initView shows the window, fills both wheels from the hours and
 * minite string arrays, and sets them to that hour and the first minute. HourChangeListener and
 * MinuteChangeListener keep hourIndex and minuteIndex current. TimeConfirmClickListener reads the
 * texts at those indexes, calls the callback and closes the window, while cancel and the outer
 * container only close it.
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

import java.util.Arrays;
import java.util.List;

public class TimePopupWindow extends PopupWindow {

    private Context context;
    TimeSelectedCallback callback;

    /**
     * These stay empty until the confirm handler fills them.
     */
    String selectedHour = "";
    String selectedMinute = "";

    private List hourList;
    private List minuteList;

    private String[] hoursArray;
    private String[] minutesArray;

    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * The confirm handler reads the chosen texts through these adapters.
     */
    HourAdapter hourAdapter;
    MinuteAdapter minuteAdapter;

    /**
     * Positions in hourList and minuteList. hourIndex starts from the constructor argument and
     * minuteIndex from 0.
     */
    int hourIndex;
    int minuteIndex;

    private Resources resources;
    private String title;


    public interface TimeSelectedCallback {
        void onTimeSelected(String hour, String minute);
    }


    /**
     * hourindex must be a valid position in the hours array. It is passed to setCurrentItem as
     * given.
     */
    public TimePopupWindow(Context context, View v, int hourindex, String title, TimeSelectedCallback callback) {
        this.context = context;
        this.callback = callback;
        this.hourIndex = hourindex;
        this.title = title;
        // initView reads hourIndex and title, so it runs after they are set.
        initView(v);
    }


    private void initView(View v) {
        // The time layout uses the same view ids as the date popup for its title, cancel, confirm
        // and outer container.
        View view = View.inflate(context, R.layout.choice_time_popwindows, null);
        Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(fade);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);

        setBackgroundDrawable(new BitmapDrawable());

        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);

        // The window is shown before the wheels are filled, and the rest of initView works on the
        // content that is already showing.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        update();

        TextView mCancle = (TextView) view.findViewById(R.id.tv_choice_birth_cancle);
        TextView mTitle = (TextView) view.findViewById(R.id.tv_choice_birth_title);
        mTitle.setText(title);

        mCancle.setOnClickListener(new TimeCancelClickListener(this));

        TextView mSure = (TextView) view.findViewById(R.id.tv_choice_birth_sure);
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.pop_birth_parent);
        parent.setOnClickListener(new TimeOutsideClickListener(this));

        hourWheel = (WheelView) view.findViewById(R.id.time_pop_hour);
        minuteWheel = (WheelView) view.findViewById(R.id.time_pop_minute);

        Resources resources = context.getResources();

        this.resources = context.getResources();

        hoursArray = resources.getStringArray(R.array.hours);
        minutesArray = resources.getStringArray(R.array.minite);

        // Both lists are fixed-size views over the resource arrays.
        hourList = Arrays.asList(hoursArray);
        minuteList = Arrays.asList(minutesArray);
        hourAdapter = new HourAdapter(context, hourList);
        minuteAdapter = new MinuteAdapter(context, minuteList);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);
        hourWheel.addScrollingListener(new HourChangeListener(this));
        minuteWheel.addScrollingListener(new MinuteChangeListener(this));
        // The minute wheel always starts at the first entry, since no preset minute is accepted.
        minuteIndex = 0;
        hourWheel.setCurrentItem(hourIndex);
        minuteWheel.setCurrentItem(minuteIndex);

        mSure.setOnClickListener(new TimeConfirmClickListener(this));
    }


    /**
     * Inflates wheel_view_layout through the base class and shows the list text in its textView.
     * The confirm handler reads getItemText.
     */
    class HourAdapter extends AbstractWheelAdapter implements WheelAdapter {
        public List items;

        protected HourAdapter(Context context, List items) {
            super(context, R.layout.wheel_view_layout, 0);
            this.items = items;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            // Items must be CharSequences. The string arrays supply Strings.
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
     * Works the same way as HourAdapter, over the minute list.
     */
    class MinuteAdapter extends AbstractWheelAdapter implements WheelAdapter {
        public List items;

        protected MinuteAdapter(Context context, List items) {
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

}
